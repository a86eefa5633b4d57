/*
 * Shows each PayBean.Datas entry as an item_paylist row with its creation time, the paying user's
 * nickname, the total price and the user's avatar. Rows are plain displays with no click handling.
 * The row count is the constructor's size argument, and positions the list does not reach are left
 * unbound.
 */
package com.example.mamizhiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.bean.PayBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class PayListAdapter extends RecyclerView.Adapter<PayListAdapter.ItemClickListViewHolder> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    List<PayBean.Datas> content;
    int count = 0;
    String name;
    private OnItemClickListener mListener;

    public PayListAdapter(Context context, List<PayBean.Datas> content, int size ) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.content = content;
        this.count = size;
    }

    @Override
    public ItemClickListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_paylist, null);
        return new ItemClickListViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final ItemClickListViewHolder holder, int position) {
        // With count 5 and a 3-entry list, positions 3 and 4 return here without setting any view,
        // so those rows show whatever they held before.
        if (position > content.size() - 1){
            return;
        }
        PayBean.Datas data = content.get(position);

        holder.tv_date.setText(data.getCreate_time());
        // The nickname and the price are shown after fixed Chinese labels meaning "User:" and
        // "Payment:"; string concatenation turns the total price into text whatever its type.
        holder.tv_name.setText("用户：" + data.getUser().getNickname());
        holder.tv_price.setText("支付："+data.getTotal_price());

        // Glide loads the avatar URL or path into the rounded image view, shows defpic when the
        // load fails, and dontAnimate swaps the image in without a fade.
        Glide.with(mContext).load(data.getUser().getAvatar()).error(R.drawable.defpic).
                dontAnimate().into(holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        return count;
    }


    class ItemClickListViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_price;
        private final TextView tv_name;
        private final TextView tv_date;
        private final QMUIRadiusImageView iv_photo;

        public ItemClickListViewHolder(Context mContext, View view) {
            super(view);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            iv_photo = (QMUIRadiusImageView) view.findViewById(R.id.iv_photo);
        }
    }

    //ITEM的点击事件回调接口
    public interface OnItemClickListener {
        public void onTYClick(String id);
        public void onJJClick(String id);
    }

}
