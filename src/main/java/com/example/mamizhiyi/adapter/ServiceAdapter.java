/*
 * Shows service categories as check boxes and hands the whole list to the listener after every
 * toggle. The tick state lives in each CServiceBean's selected flag, so the caller reads the
 * current choice from the list it receives.
 */
package com.example.mamizhiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mamizhiyi.R;
import com.example.mamizhiyi.bean.CServiceBean;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ItemClickListViewHolder>{
    private Context mContext;
    String name;
    private final LayoutInflater mLayoutInflater;
    List<CServiceBean> content;
    /**
     * Row count from the constructor, returned by getItemCount instead of content.size().
     */
    int count = 0;

    private OnItemClickListener mListener;


    // 定义接口
    public interface OnItemClickListener {
        void onClick(List<CServiceBean> content);
    }

    public ServiceAdapter(Context context,List<CServiceBean> content,int count,OnItemClickListener  mListener){
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.content = content;
        this.count = count;
        this.mListener = mListener;
    }

    @Override
    public ItemClickListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemClickListViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_service,null));
    }

    @Override
    public void onBindViewHolder(final ItemClickListViewHolder itemClickListViewHolder, int position) {
        // Positions past the end of the list, possible when count exceeds its size, are left
        // unbound.
        if(position > content.size()-1){
            return;
        }

        final CServiceBean item=content.get(position);
        itemClickListViewHolder.checkbox.setText(item.getCate_name());
        // The check shows the item's flag; the old listener is removed first so it reports nothing.
        itemClickListViewHolder.checkbox.setOnCheckedChangeListener(null);
        itemClickListViewHolder.checkbox.setChecked(item.isSelected());

        // The listener captures the bound position and writes the new state back to that item
        // before passing the whole list on, so the tick survives recycling when the row is bound
        // again.
        itemClickListViewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    content.get(position).setSelected(true);
                    mListener.onClick(content);
                }else{
                    content.get(position).setSelected(false);
                    mListener.onClick(content);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return count;
    }

    class ItemClickListViewHolder extends RecyclerView.ViewHolder {


        private CheckBox checkbox;

        public ItemClickListViewHolder(Context context, View itemView) {
            super(itemView);

            checkbox = itemView.findViewById(R.id.checkbox);

        }

    }
}
