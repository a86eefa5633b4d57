/*
 * Shows a list of VideoDetailBean.Datas entries as item_pl rows. Each row has a creation date, the
 * evaluation text, the user's nickname and five star images picked from the entry's evaluate star
 * value. onCreateViewHolder inflates a row, and its holder looks up the views once;
 * onBindViewHolder then fills those cached views from the entry at the row's position. The row
 * count comes from the size given to the constructor, the entries come from the list, and binding
 * skips any position the list does not reach. Star images are loaded through Glide with an error
 * image and no animation.
 */
package com.example.mamizhiyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.bean.CQXBean;
import com.example.mamizhiyi.bean.VideoDetailBean;

import java.util.List;

public class PLAdapter extends RecyclerView.Adapter<PLAdapter.ItemClickListViewHolder> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Entries read by position during binding; the constructor keeps the caller's list itself, so
     * later changes to that list show up the next time a row is bound.
     */
    List<VideoDetailBean.Datas> content;
    /**
     * Number of rows reported to RecyclerView, taken from the constructor's size argument; it is
     * not kept in step with content, so it can be larger than the list.
     */
    int count = 0;
    String name;

    public PLAdapter(Context context, List<VideoDetailBean.Datas> content, int size) {
        this.mContext = context;
        // The inflater is made once here and reused for every row that onCreateViewHolder builds.
        this.mLayoutInflater = LayoutInflater.from(context);
        this.content = content;
        this.count = size;
    }

    @Override
    public ItemClickListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each call builds a fresh item_pl view tree, which RecyclerView then reuses across
        // positions through the holder.
        View view = mLayoutInflater.inflate(R.layout.item_pl, null);
        return new ItemClickListViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final ItemClickListViewHolder holder, int position) {
        // Guards positions the list does not reach when count is larger than the list. With count
        // 10 and 8 entries, positions 8 and 9 return here and their rows keep whatever a previous
        // bind put in them. With an empty list, every position returns.
        if (position > content.size() - 1) {
            return;
        }
        VideoDetailBean.Datas data = content.get(position);

        String create_time = data.getCreate_time();
        // TextUtils.isEmpty is true for both null and an empty string, so either case shows a dash
        // instead of blank text.
        if (!TextUtils.isEmpty(create_time)) {
            holder.tv_date.setText(create_time);
        } else {
            holder.tv_date.setText("-");
        }
        holder.tv_content.setText(data.getEvaluate_content());
        holder.tv_nick.setText(data.getUser().getNickname());
        // Any exception thrown while choosing or loading the star images is caught and dropped, so
        // the date, content and nickname set above stay on the row.
        try {
            if (data != null) {
                // A star value n from 1 to 5 loads xing into the first n images and buxing into
                // the remaining 5 - n. For example, 3 gives xing, xing, xing, buxing, buxing. Any
                // other value, such as 0, a negative number or 6, loads buxing into all five.
                switch (data.getEvaluate_star()) {
                    // Every branch, default included, loads all five image views, so a reused row
                    // never keeps stars left over from the entry it showed before.
                    case 1:
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_one);
                        Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_two);
                        Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_three);
                        Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_four);
                        Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_five);
                        break;
                    case 2:
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_one);
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_two);
                        Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_three);
                        Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_four);
                        Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_five);
                        break;
                    case 3:
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_one);
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_two);
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_three);
                        Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_four);
                        Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_five);
                        break;
                    case 4:
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_one);
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_two);
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_three);
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_four);
                        Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_five);
                        break;
                    case 5:
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_one);
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_two);
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_three);
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_four);
                        Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).
                                dontAnimate().into(holder.iv_five);
                        break;
                    default:
                        // The array only groups the five views so that one loop can give each the
                        // same image.
                        for (ImageView star : new ImageView[]{holder.iv_one, holder.iv_two, holder.iv_three, holder.iv_four, holder.iv_five}) {
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).
                                    dontAnimate().into(star);
                        }
                        break;
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // Returns the size given to the constructor rather than content.size(), so RecyclerView
        // asks to bind count positions whatever the list holds.
        return count;
    }


    /**
     * Holds the eight views of one item_pl row, looked up by id once when the row is created, so
     * binding does not search the view tree again.
     */
    class ItemClickListViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_content;
        private final TextView tv_nick;
        private final TextView tv_date;
        private final ImageView iv_one;
        private final ImageView iv_two;
        private final ImageView iv_three;
        private final ImageView iv_four;
        private final ImageView iv_five;

        public ItemClickListViewHolder(Context mContext, View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_nick = (TextView) view.findViewById(R.id.tv_nick);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            iv_one = (ImageView) view.findViewById(R.id.iv_one);
            iv_two = (ImageView) view.findViewById(R.id.iv_two);
            iv_three = (ImageView) view.findViewById(R.id.iv_three);
            iv_four = (ImageView) view.findViewById(R.id.iv_four);
            iv_five = (ImageView) view.findViewById(R.id.iv_five);
        }
    }

    //ITEM的点击事件回调接口
    public interface OnItemClickListener {
        public void onClick(List<CQXBean> cpxBeans);
    }

}
