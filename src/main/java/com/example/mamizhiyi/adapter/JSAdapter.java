/*
 * Shows a list of JSBean.Datas records as RecyclerView rows, each inflated from item_js and filled
 * with the record's creation time and total price behind fixed Chinese labels. The row count comes
 * from a separate count argument, not from the list size, and binding skips any position the list
 * does not reach.
 */
package com.example.mamizhiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mamizhiyi.R;
import com.example.mamizhiyi.bean.JSBean;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class JSAdapter extends RecyclerView.Adapter<JSAdapter.ItemClickListViewHolder> {
	private final LayoutInflater mLayoutInflater;
	List<JSBean.Datas> content;
	/**
	 * Row count reported to RecyclerView. It is fixed at construction, so adding records to
	 * content later adds no rows.
	 */
	int count=0;
	String name;
	private Context mContext;

	public JSAdapter(Context context, List<JSBean.Datas> content, int count) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.content = content;
		this.count = count;
	}

	@Override
	public ItemClickListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemClickListViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_js, null));
	}

	@Override
	public void onBindViewHolder(ItemClickListViewHolder holder, int position) {
		// Handles positions past the list when count exceeds its size. For example, 2 records with
		// count 4 give rows 2 and 3, which keep whatever text the holder already showed.
		if (position > content.size() - 1) {
			return;
		}

		JSBean.Datas item = content.get(position);
		holder.tv_date.setText("时间："+item.getCreate_time());
		holder.tv_price.setText("金额："+item.getTotal_price());

	}

	@Override
	public int getItemCount() {
		return count;
	}

	class ItemClickListViewHolder extends RecyclerView.ViewHolder {
		private final TextView tv_nickname;
		private final TextView tv_date;
		private final TextView tv_price;
		private final QMUIRadiusImageView iv_photo;

		/**
		 * Looks up the row's views once per inflated layout, so each bind only sets text.
		 */
		public ItemClickListViewHolder(Context context, View view) {
			super(view);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			iv_photo = (QMUIRadiusImageView) view.findViewById(R.id.iv_photo);
			tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);

		}
	}
}
