/*
 * Shows withdrawal records, one row per entry with the amount, the time and the status. Each field
 * that is null or empty shows a dash in its place; for example, an empty status reads 提现状态：-.
 */
package com.example.mamizhiyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mamizhiyi.R;
import com.example.mamizhiyi.bean.CPXBean;
import com.example.mamizhiyi.bean.CashoutBean;

import java.util.List;

public class CashoutAdapter extends RecyclerView.Adapter<CashoutAdapter.ItemClickListViewHolder> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Row count supplied by the caller rather than taken from the list, so it can differ from
     * content.size().
     */
    int count = 0;
    List<CashoutBean.Datas> content;
    String name;
    private OnItemClickListener mListener;
    public CashoutAdapter(Context context, List<CashoutBean.Datas> content, int count) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.content = content;
        this.count = count;
    }


    @Override
    public ItemClickListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemClickListViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_cashout, null));
    }
    @Override
    public void onBindViewHolder(ItemClickListViewHolder holder, int position) {
        // Guards rows beyond the list when count is larger than it; such rows keep whatever the
        // holder already showed.
        if (position > (content.size() - 1)) {
            return;
        }
        final CashoutBean.Datas datas= content.get(position);
        String price = datas.getWithdrawal_amount();
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the dash. An amount of
        // 12.5 shows as "¥ 12.5".
        if(!TextUtils.isEmpty(price)){
            holder.tv_price.setText("¥ "+price);
        }else{
            holder.tv_price.setText("¥ -");
        }

        String datetime = datas.getCreate_time();
        if(!TextUtils.isEmpty(datetime)){
            holder.tv_date.setText("提现时间："+datetime);
        }else{
            holder.tv_date.setText("提现时间：-");
        }

        // The status text is shown as the server sends it, behind a fixed label.
        String state = datas.getStatus_text();
        if(!TextUtils.isEmpty(state)){
            holder.tv_state.setText("提现状态："+state);
        }else{
            holder.tv_state.setText("提现状态：-");
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    class ItemClickListViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_price;
        private final TextView tv_date;
        private final TextView tv_state;

        public ItemClickListViewHolder(Context context,View itemView) {
            super(itemView);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }

    //回调
    public interface OnItemClickListener {
        void onClick(List<CPXBean> bean);
    }
}
