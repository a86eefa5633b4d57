/*
 * Shows each CPXBean as a titled check box in an item_px row and writes the user's check changes
 * back into the bean's selected flag. After every change the whole list goes to the
 * OnItemClickListener passed to the constructor, so the caller can read all current selections at
 * once. The row count is the constructor's size argument, and positions past the end of the list
 * are skipped.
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
import com.example.mamizhiyi.bean.CPXBean;

import java.util.List;

public class PXAdapter extends RecyclerView.Adapter<PXAdapter.ItemClickListViewHolder> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * The caller's list itself, not a copy; check changes are written straight into its beans.
     */
    List<CPXBean> content;
    int count = 0;
    String name;
    private OnItemClickListener mListener;

    public PXAdapter(Context context, List<CPXBean> content, int size, OnItemClickListener listener) {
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
        // Positions at or past content.size() return without binding, which happens when count is
        // larger than the list.
        if (position > content.size() - 1) {
            return;
        }
        CPXBean data = content.get(position);
        holder.checkbox.setText(data.getTitle());
        // The check shows the bean's flag; the old listener is removed first so it reports nothing.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(data.getIsSelected());
        // The listener captures this bind's position. On a change it sets that bean's flag to the
        // new state and then reports the full list. mListener must be non-null, or the change
        // throws.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    content.get(position).setIsSelected(true);
                    mListener.onClick(content);
                } else {
                    content.get(position).setIsSelected(false);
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
        public void onClick(List<CPXBean> cpxBeans);
    }

}
