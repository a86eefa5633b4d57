/*
 * Lists priced videos. Each row shows the title, the price with 元 appended, and an inline JZ
 * player whose thumbnail is the cover loaded by Glide. Two buttons in each row open
 * VideoDetailActivity and VideoDetailsActivity with the same five extras: the id as a string, the
 * video address, the cover, the title and the price.
 */
package com.example.mamizhiyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.VideoDetailActivity;
import com.example.mamizhiyi.VideoDetailsActivity;
import com.example.mamizhiyi.bean.DRBean;

import java.util.List;

public class DRAdapter extends RecyclerView.Adapter<DRAdapter.ItemClickListViewHolder> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Row count supplied by the caller; rows beyond the list are skipped during binding.
     */
    int count = 0;
    List<DRBean.Datas> content;
    String name;
    private OnItemClickListener mListener;

    public DRAdapter(Context context, List<DRBean.Datas> content, int count) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.content = content;
        this.count = count;
    }


    @Override
    public ItemClickListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemClickListViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_dr, null));
    }
    @Override
    public void onBindViewHolder(ItemClickListViewHolder holder, int position) {
        // Returns early for positions past the list, so count larger than content never indexes
        // out of range.
        if (position > (content.size() - 1)) {
            return;
        }
        final DRBean.Datas datas = content.get(position);

        String price = datas.getPrice();
        // A null or empty price shows only a dash; a price of 30 shows as 30元.
        if(price!=null&&!price.equals("")){
            holder.tv_price.setText(price + "元");
        }else{
            holder.tv_price.setText("-");
        }

        String title = datas.getTitle();
        // The title is set as is, so a null title shows an empty text.
        holder.tv_content.setText(title);

        // Gives the player the video address in normal window mode with an empty title.
        holder.vv_video.setUp(datas.getVideo(), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL,"");
        // FIT_XY stretches the cover to fill the thumbnail, ignoring its aspect ratio. dontAnimate
        // skips the fade so recycled rows swap covers at once, and a failed load shows the error
        // image.
        holder.vv_video.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(mContext)
                .load(datas.getCover())
                .error(R.mipmap.icon_image_error)
                .dontAnimate()
                .into(holder.vv_video.thumbImageView);

        holder.tv_jl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,VideoDetailActivity.class);
                // Both intents carry identical extras and differ only in the target screen, so a
                // change to one extra list belongs in the other as well.
                intent.putExtra("id",""+datas.getId());
                intent.putExtra("url",datas.getVideo());
                intent.putExtra("img",datas.getCover());
                intent.putExtra("title",datas.getTitle());
                intent.putExtra("price",datas.getPrice());
                mContext.startActivity(intent);
            }
        });

        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,VideoDetailsActivity.class);
                intent.putExtra("id",""+datas.getId());
                intent.putExtra("url",datas.getVideo());
                intent.putExtra("img",datas.getCover());
                intent.putExtra("title",datas.getTitle());
                intent.putExtra("price",datas.getPrice());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it needs no call permission and the
     * user still presses call.
     */
    public void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    class ItemClickListViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_content;
        private final TextView tv_pricetext;
        private final TextView tv_price;
        private final TextView tv_jl;
        private final TextView tv_detail;
        private final JZVideoPlayerStandard vv_video;

        public ItemClickListViewHolder(Context context,View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_pricetext = (TextView) itemView.findViewById(R.id.tv_pricetext);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_jl = (TextView) itemView.findViewById(R.id.tv_jl);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            vv_video = (JZVideoPlayerStandard) itemView.findViewById(R.id.vv_video);
        }
    }

    //回调
    public interface OnItemClickListener {
        void onTYClick(String s);
        void onJJClick(String s);
    }
}
