/*
 * Shows each CQXBean as a check box labelled with its cate_name, using the same item_px row as
 * PXAdapter, and stores each check change in the bean's selected flag. After every change the full
 * list is handed to the OnItemClickListener given to the constructor, so the caller always sees
 * every current selection. The row count is the constructor's size argument, and positions the
 * list does not reach are skipped.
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
import com.example.mamizhiyi.bean.CQXBean;

import java.util.List;

public class QXAdapter extends RecyclerView.Adapter<QXAdapter.ItemClickListViewHolder> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * The caller's list itself; the check box listeners set selected flags directly on its beans.
     */
    List<CQXBean> content;
    int count = 0;
    String name;
    private OnItemClickListener mListener;

    public QXAdapter(Context context, List<CQXBean> content, int size, OnItemClickListener listener) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.content = content;
        this.count = size;
        this.mListener = listener;
    }

    @Override
    public ItemClickListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_px, null);
        return new ItemClickListViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final ItemClickListViewHolder holder, final int position) {
        // Returns early for positions at or past content.size(), which occur only when count
        // exceeds the length of the list.
        if (position > content.size() - 1) {
            return;
        }
        CQXBean data = content.get(position);
        // The previous bind's listener is removed first, so setting the checked state from the
        // bean reports through neither that listener nor the one set below.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(data.isSelected());
        holder.checkbox.setText(data.getCate_name());
        // The new listener writes the new state to the bean at the captured position and then
        // passes the whole list on. mListener must not be null, or the first change by the user
        // throws.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    content.get(position).setSelected(true);
                    mListener.onClick(content);
                } else {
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
        private final CheckBox checkbox;

        public ItemClickListViewHolder(Context mContext, View view) {
            super(view);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

    //ITEM的点击事件回调接口
    public interface OnItemClickListener {
        public void onClick(List<CQXBean> cpxBeans);
    }

}
