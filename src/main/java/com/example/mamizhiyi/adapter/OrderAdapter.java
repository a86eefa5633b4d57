/*
 * Lists interview orders as RecyclerView rows from item_order and turns each order's interview
 * status into which action labels are visible and what the map icon does. onBindViewHolder fills
 * the address, contact, time and remark text, then branches on status 1 to 7. The accept and
 * refuse labels ask for confirmation in an AlertDialog before passing the order id to the
 * OnItemClickListener given at construction. The call label opens the dialer, and the map icon
 * opens LocationActivity with the address data. The row count is the count argument, not the list
 * size.
 */
package com.example.mamizhiyi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.mamizhiyi.LocationActivity;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.bean.OrderBean;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ItemClickListViewHolder> {
	private final LayoutInflater mLayoutInflater;
	List<OrderBean.Data> content;
	/**
	 * Row count returned by getItemCount. It is fixed at construction, so it can differ from
	 * content.size().
	 */
	int count=0;
	String name;
	private Context mContext;
	/**
	 * Must be non-null whenever a row can show tv_ty or tv_jj, because the dialogs' confirm
	 * buttons call it directly.
	 */
	private OnItemClickListener mListener;
	/**
	 * Each callback receives the order id turned into a string with +"" and fires only after the
	 * user presses the dialog's confirm button.
	 */
	public interface OnItemClickListener {
		void onTYClick(String id);
		void onJJClick(String id);
	}
	/**
	 * The context starts activities and builds AlertDialogs, so it should be an Activity; the
	 * intents here add no new-task flag.
	 */
	public OrderAdapter(Context context, List<OrderBean.Data> content, int count, OnItemClickListener listener) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.content = content;
		this.count = count;
		this.mListener = listener;
	}

	@Override
	public ItemClickListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemClickListViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_order, null));
	}

	@Override
	public void onBindViewHolder(ItemClickListViewHolder holder, int position) {
		// Positions past the list occur when count is larger than content.size(). For example, 3
		// orders with count 5 leave rows 3 and 4 unbound, so they show whatever a recycled holder
		// last held.
		if (position > content.size() - 1) {
			return;
		}

		// Declared final so the anonymous listeners below can capture it. Each click acts on this
		// order, and the next bind replaces the listeners with ones for the new order.
		final OrderBean.Data item = content.get(position);
		// Province, city, region and detail address are joined with no separator, so parts "A",
		// "B", "C" and "D" show as "ABCD". With no address, both the address line and the contact
		// line fall back to "-".
		if(item.getUser_address()!=null) {
			holder.tv_address.setText(item.getUser_address().getProvince_text()+
					item.getUser_address().getCity_text()+
					item.getUser_address().getRegion_text()+
					item.getUser_address().getAddress());
			holder.tv_content.setText("面试信息："+item.getUser_address().getContacts());
		}else {
			holder.tv_address.setText("-");
			holder.tv_content.setText("面试信息："+"-");

		}
		holder.tv_date.setText("面试时间："+item.getInterview_time());
		// Null and empty remarks both show "-", so a recycled row never keeps an earlier order's
		// remark.
		if(item.getRemarks()!=null&&!item.getRemarks().equals("")) {
			holder.tv_bz.setText(item.getRemarks());
		}else {
			holder.tv_bz.setText("-");
		}
		// Every status branch sets the visibility of all five action views so a recycled holder
		// does not show another state's buttons. Statuses 2, 4 and 6 show tv_out and a tv_no label
		// with the nodh icon, which opens nothing. Statuses 1, 3, 5 and 7 show the dingwei icon,
		// which opens LocationActivity. A status outside 1–7 leaves every other view as it was.
		holder.iv_dh.setOnClickListener(null);
		// tv_no's text is set only in the branches that show it; statuses 1 and 5 hide it and
		// leave its old text in place.
		if(item.getInterview_status()==2){
			holder.tv_out.setVisibility(View.VISIBLE);
			holder.tv_no.setVisibility(View.VISIBLE);
			holder.tv_no.setText("拒绝面试");
			holder.tv_jj.setVisibility(View.GONE);
			holder.tv_ty.setVisibility(View.GONE);
			holder.tv_call.setVisibility(View.GONE);
			// Glide loads the local drawable into iv_dh and shows the error image if loading
			// fails. dontAnimate skips the fade, so a recycled row switches icons at once.
			Glide.with(mContext).load(R.drawable.nodh).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_dh);
		}else if(item.getInterview_status()==1){//已经同意面试
			holder.tv_out.setVisibility(View.GONE);
			holder.tv_no.setVisibility(View.GONE);
			holder.tv_jj.setVisibility(View.GONE);
			holder.tv_ty.setVisibility(View.GONE);
			holder.tv_call.setVisibility(View.VISIBLE);
			if(item.getUser_address()!=null){
				// The mobile number comes from the same address object that tv_call's click dials,
				// so the number shown matches the number dialed.
				holder.tv_call.setText("已同意（雇主电话："+item.getUser_address().getMobile()+"）");
			}else {
				holder.tv_call.setText("已同意（雇主电话："+"-"+"）");

			}
			Glide.with(mContext).load(R.drawable.dingwei).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_dh);
			holder.iv_dh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The lat, lng, detail and addressname extras are added only when the order
					// has an address; otherwise LocationActivity starts with none of them.
					// Statuses 3, 5 and 7 build the same intent.
					Intent intent = new Intent(mContext, LocationActivity.class);
					if(item.getUser_address()!=null) {
						intent.putExtra("lat",item.getUser_address().getLat());
						intent.putExtra("lng",item.getUser_address().getLng());
						intent.putExtra("detail",item.getUser_address().getAddress());
						intent.putExtra("addressname",item.getUser_address().getProvince_text()+
								item.getUser_address().getCity_text()+
								item.getUser_address().getRegion_text()+
								item.getUser_address().getAddress());
					}
					mContext.startActivity(intent);
				}
			});

		}else if(item.getInterview_status()==3){
			holder.tv_out.setVisibility(View.GONE);
			holder.tv_no.setVisibility(View.VISIBLE);
			holder.tv_no.setText("面试通过");
			holder.tv_jj.setVisibility(View.GONE);
			holder.tv_ty.setVisibility(View.GONE);
			holder.tv_call.setVisibility(View.GONE);
			Glide.with(mContext).load(R.drawable.dingwei).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_dh);
			holder.iv_dh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, LocationActivity.class);
					if(item.getUser_address()!=null) {
						intent.putExtra("lat",item.getUser_address().getLat());
						intent.putExtra("lng",item.getUser_address().getLng());
						intent.putExtra("detail",item.getUser_address().getAddress());
						intent.putExtra("addressname",item.getUser_address().getProvince_text()+
								item.getUser_address().getCity_text()+
								item.getUser_address().getRegion_text()+
								item.getUser_address().getAddress());
					}
					mContext.startActivity(intent);
				}
			});

		}else if(item.getInterview_status()==4){
			holder.tv_out.setVisibility(View.VISIBLE);
			holder.tv_no.setVisibility(View.VISIBLE);
			holder.tv_no.setText("取消面试");
			holder.tv_jj.setVisibility(View.GONE);
			holder.tv_ty.setVisibility(View.GONE);
			holder.tv_call.setVisibility(View.GONE);
			Glide.with(mContext).load(R.drawable.nodh).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_dh);
		}else if(item.getInterview_status()==5){//等待用户确认
			holder.tv_out.setVisibility(View.GONE);
			holder.tv_no.setVisibility(View.GONE);
			// Status 5 is the only branch that makes tv_jj and tv_ty visible.
			holder.tv_jj.setVisibility(View.VISIBLE);
			holder.tv_ty.setVisibility(View.VISIBLE);
			holder.tv_call.setVisibility(View.GONE);
			Glide.with(mContext).load(R.drawable.dingwei).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_dh);
			holder.iv_dh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, LocationActivity.class);
					if(item.getUser_address()!=null) {
						intent.putExtra("lat",item.getUser_address().getLat());
						intent.putExtra("lng",item.getUser_address().getLng());
						intent.putExtra("detail",item.getUser_address().getAddress());
						intent.putExtra("addressname",item.getUser_address().getProvince_text()+
								item.getUser_address().getCity_text()+
								item.getUser_address().getRegion_text()+
								item.getUser_address().getAddress());
					}
					mContext.startActivity(intent);
				}
			});
		}else if(item.getInterview_status()==6){
			holder.tv_out.setVisibility(View.VISIBLE);
			holder.tv_no.setVisibility(View.VISIBLE);
			holder.tv_no.setText("面试未通过");
			holder.tv_jj.setVisibility(View.GONE);
			holder.tv_ty.setVisibility(View.GONE);
			holder.tv_call.setVisibility(View.GONE);
			Glide.with(mContext).load(R.drawable.nodh).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_dh);
		}else if(item.getInterview_status()==7){
			holder.tv_out.setVisibility(View.GONE);
			holder.tv_no.setVisibility(View.VISIBLE);
			holder.tv_no.setText("已支付");
			holder.tv_jj.setVisibility(View.GONE);
			holder.tv_ty.setVisibility(View.GONE);
			holder.tv_call.setVisibility(View.GONE);
			Glide.with(mContext).load(R.drawable.dingwei).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_dh);
			holder.iv_dh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, LocationActivity.class);
					if(item.getUser_address()!=null) {
						intent.putExtra("lat",item.getUser_address().getLat());
						intent.putExtra("lng",item.getUser_address().getLng());
						intent.putExtra("detail",item.getUser_address().getAddress());
						intent.putExtra("addressname",item.getUser_address().getProvince_text()+
								item.getUser_address().getCity_text()+
								item.getUser_address().getRegion_text()+
								item.getUser_address().getAddress());
					}
					mContext.startActivity(intent);
				}
			});
		}
		// This listener is set on every bind, whatever the status, so a tap always acts on the
		// order currently bound. The dialog's positive button passes the id to onJJClick; the
		// negative button only closes the dialog.
		holder.tv_jj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);//创建弹出框
				builder.setTitle("提示");
				builder.setMessage("是否确认拒绝面试？");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onJJClick(item.getId()+"");
					}
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();

			}
		});
		// Follows the same confirmation flow as tv_jj, but for accepting: the positive button
		// reports the id through onTYClick.
		holder.tv_ty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);//创建弹出框
				builder.setTitle("提示");
				builder.setMessage("是否确认同意面试？");
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onTYClick(item.getId()+"");
					}
				});
				builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						}
				});
				builder.show();

			}
		});

		holder.tv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when the order has no address, because the number is stored on
				// the address object.
				if(item.getUser_address()!=null) {
					callPhone(item.getUser_address().getMobile());
				}
			}
		});

	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and leaves the user to place the
	 * call. For example, "138" becomes the URI tel:138.
	 */
	public void callPhone(String number) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + number));
		mContext.startActivity(callIntent);
	}

	@Override
	public int getItemCount() {
		return count;
	}

	/**
	 * Finds every row view once per inflated layout, so binding only sets text, visibility and
	 * listeners.
	 */
	class ItemClickListViewHolder extends RecyclerView.ViewHolder {
		private final ImageView iv_pic;
		private final TextView tv_date;
		private final TextView tv_content;
		private final ImageView iv_dh;
		private final TextView tv_address;
		private final TextView tv_bz;
		private final TextView tv_jj;
		private final TextView tv_ty;
		private final TextView tv_call;
		private final TextView tv_out;
		private final TextView tv_no;

		public ItemClickListViewHolder(Context context, View view) {
			super(view);
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			iv_dh = (ImageView) view.findViewById(R.id.iv_dh);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_bz = (TextView) view.findViewById(R.id.tv_bz);
			tv_jj = (TextView) view.findViewById(R.id.tv_jj);
			tv_ty = (TextView) view.findViewById(R.id.tv_ty);
			tv_call = (TextView) view.findViewById(R.id.tv_call);
			tv_out = (TextView) view.findViewById(R.id.tv_out);
			tv_no = (TextView) view.findViewById(R.id.tv_no);

		}
	}
}
