/*
 * Binds a list of service orders to rows of a RecyclerView. Each row gets its address, contact,
 * service dates, pay and reward text, a status icon, an action button and a star rating. The row
 * count comes from the constructor's count, while row data comes from the content list, so
 * onBindViewHolder checks each position against the list before reading it. The action button
 * opens one of two dialogs, and a confirm in either passes the order id and times to the
 * OnItemClickListener given at construction, which does the actual work. Taps on a row can also
 * open the dialer, a location screen or an evaluation detail screen.
 */
package com.example.mamizhiyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mamizhiyi.LocationActivity;
import com.example.mamizhiyi.PJDetailActivity;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.bean.OrderBean2;
import com.example.mamizhiyi.view.CommonDialog;
import com.example.mamizhiyi.view.startOrdDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds the order list and the listener shared by all rows. Each bind reads one entry from content
 * and sets click listeners that capture that entry, so a click acts on the order bound when its
 * listener was set.
 */
public class OrderAdapter2 extends RecyclerView.Adapter<OrderAdapter2.ItemClickListViewHolder> {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater mLayoutInflater;
    /**
     * Used for Glide loads, resource lookups, the two dialogs and every startActivity call made
     * from a row.
     */
    private Context mContext;
    /**
     * Number of rows reported to the RecyclerView. It is set only in the constructor and is not
     * tied to content.size(), so it can exceed the list length; onBindViewHolder leaves those
     * extra rows unbound.
     */
    int count=0;
    /**
     * Order entries read by position. The field keeps the caller's list reference, so changes to
     * that list show up on the next bind.
     */
    List<OrderBean2.Data> content;
    /**
     * Receives confirm and start events from the two dialogs. It is not null-checked, so a null
     * listener throws only when a dialog is confirmed.
     */
    private OnItemClickListener mListener;
    String name;

    /**
     * The count argument fixes getItemCount for the life of this adapter, since no method here
     * changes it.
     */
    public OrderAdapter2(Context context, List<OrderBean2.Data> content, int count, OnItemClickListener listener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.content=content;
        this.count=count;
        this.mListener = listener;

    }

    @NonNull
    @Override
    public OrderAdapter2.ItemClickListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new row gets its own inflated item_order2 view, and the holder looks up its child
        // views once; later binds reuse those references.
        return new ItemClickListViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_order2, null));
    }



    @Override
    public void onBindViewHolder(@NonNull OrderAdapter2.ItemClickListViewHolder holder, int position) {

        // Positions at or past content.size() return without binding, which happens when count is
        // larger than the list. Such a row keeps whatever the layout or an earlier bind left in
        // it.
        if (position> content.size()-1){
            return;
        }
        // Final so the anonymous click listeners can capture it. Each listener reads this entry
        // when clicked, not at bind time.
        final OrderBean2.Data order = content.get(position);
        // With an address, the address line joins province, city, region and detail text with no
        // separators. For example, parts A, B, C and D give 服务地址：ABCD.
        if (content.get(position).getAddress()!=null){
            holder.tv_address.setText("服务地址："+order.getAddress().getProvince_text() + content.get(position).getAddress().getCity_text() + content.get(position).getAddress().getRegion_text() + content.get(position).getAddress().getNanny_order_address());
            holder.tv_content.setText("雇主：" + content.get(position).getAddress().getNanny_order_contacts());
            holder.tv_phone.setText(content.get(position).getAddress().getNanny_order_mobile());

            // The number is read from the order again at click time, then handed to callPhone.
            holder.tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callPhone(order.getAddress().getNanny_order_mobile());

                }
            });

        }else {
            // No number to dial on this path, so the phone listener is cleared.
            holder.tv_phone.setOnClickListener(null);
            holder.tv_address.setText("服务地址："+"-");
            holder.tv_content.setText("雇主：" +"-");
            holder.tv_phone.setText("-");


        }


        //时间
        String starttimestr="";
        String endtimestr="";
        // Both timestamps are in seconds, because formatDate multiplies by 1000. A zero in either
        // one clears both, so a half-set period shows as -至-.
        try {
            long time =order.getService_start_time();
            long time2=order.getService_end_time();
            if (time2==0||time==0){
                starttimestr="";
                endtimestr="";
            }else {
                // longToDate cuts the time back to the start of its day, so formatting it again
                // with yyyy-MM-dd yields that day's date string.
                Date date = longToDate(time);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                starttimestr= format.format(date);

                Date date2 = longToDate(time2);
                SimpleDateFormat format2= new SimpleDateFormat("yyyy-MM-dd");
                endtimestr= format2.format(date2);
            }

        }catch (Exception e){
            // Any failure here, such as longToDate returning null and format throwing, blanks only
            // the end date; a start date already formatted is kept.
            endtimestr="";

        }

        // Empty strings from the zero or failure paths are shown as -, so the period line always
        // has two parts.
        if (starttimestr==null||starttimestr.equals("")){
            starttimestr="-";
        }
        if (endtimestr==null||endtimestr.equals("")){
            endtimestr="-";
        }


        // Built from the strings after the - substitution; for example, two zero timestamps give
        // 服务周期：-至-.
        holder.tv_time.setText("服务周期："+starttimestr+"至"+endtimestr);


        // Both values are appended in their default string form, with no rounding or formatting
        // done here.
        holder.tv_money.setText("服务薪资："+order.getTotal_price()+"元");
        holder.tv_xiaofei.setText("商家打赏："+order.getReward()+"元");



        // Status 1 waits for service, 2 is in service, 3 to 5 are finished states that can carry
        // an evaluation, and 6 shows its own icon. Any other value only hides the button. The
        // button area starts shown and the evaluation hidden, as the layout has them.
        holder.rl_bt.setVisibility(View.VISIBLE);
        // Resetting on every bind matters because holders are recycled. A row that showed stars
        // for a finished order would otherwise keep them visible when rebound to a status 1 order.
        holder.ll_pj.setVisibility(View.GONE);
        int status_id=order.getService_status();
        if (status_id==2){


            // The state icon falls back to icon_image_error if the drawable fails to load.
            // dontAnimate stops Glide's crossfade when a recycled row's icon changes.
            Glide.with(mContext).load(R.drawable.fwz).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_state);

            holder.tv_bt.setBackground(mContext.getResources().getDrawable(R.drawable.blue_bt_slide));
            holder.tv_bt.setTextColor(mContext.getResources().getColor(R.color.blue));
            // Only this branch restyles the button's background and text color; the other branches
            // either hide it or change its text and listener.
            holder.tv_bt.setText("服务完成");
            //点击出提示框，服务完成
            holder.tv_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The timestamp is taken when the button is clicked, not at bind time, and
                    // includes seconds; a click at 2 p.m. gives a time part of 14:00:00.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    String format = formatter.format(date);

                    // initDialog passes this same string to the listener, so the time shown in the
                    // dialog matches the time reported.
                    initDialog(order.getId(),format);

                }
            });


        }else if (status_id==1){
            //待服务
            Glide.with(mContext).load(R.drawable.dfw).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_state);


            // Status 1 shows the start button only when pay_status is 1; any other pay status
            // hides the whole button area.
            if (order.getPay_status()==1){
                holder.tv_bt.setText("开始服务");


                // New locals are needed because starttimestr and endtimestr are reassigned above
                // and so cannot be captured by the anonymous listener. These copies hold the
                // dashed or formatted dates as they were at bind time.
                String starttime=starttimestr;
                String endtime=endtimestr;
                //点击出提示框
                holder.tv_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs both date strings at error level before the dialog opens.
                        Log.e("服务时间",starttime+"--"+endtime);

                        initDialog2(order.getId(),starttime,endtime);

                    }
                });

            }else {
                holder.rl_bt.setVisibility(View.GONE);

            }



        }else if (status_id==3){
            // Status 3 hides the button and shows stars only when an evaluation exists. Any
            // exception while filling them is swallowed, which leaves the row partly filled.
            holder.rl_bt.setVisibility(View.GONE);
            Glide.with(mContext).load(R.drawable.yok).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_state);


            //赋值星星评价

            try {
                if (order.getEvaluate()!=null){

                    holder.ll_pj.setVisibility(View.VISIBLE);
                    // A star count n from 1 to 5 fills the first n of the five images with xing
                    // and the rest with buxing; for example, 3 gives xing, xing, xing, buxing,
                    // buxing. A value outside 1 to 5 matches no case and leaves the images as they
                    // were.
                    int xing=order.getEvaluate().getEvaluate_star();
                    switch (xing){
                        case 1:
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                            break;

                        case 2:
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                            break;

                        case 3:
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                            break;

                        case 4:
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                            break;

                        case 5:
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                            break;
                    }
                }

            }catch (Exception e){


            }


        }else if (status_id==4){

            // Unlike statuses 3 and 5, this branch shows the evaluation block and reads the
            // evaluation with no null check or try. It therefore relies on every status 4 order
            // carrying an evaluation.
            holder.ll_pj.setVisibility(View.VISIBLE);
            holder.rl_bt.setVisibility(View.GONE);
            Glide.with(mContext).load(R.drawable.yok).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_state);


            //赋值星星评价
            int xing=order.getEvaluate().getEvaluate_star();
            // Same star mapping as status 3: a count of n lights the first n images.
            switch (xing){
                case 1:
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                    Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                    Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                    Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                    Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                    break;

                case 2:
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                    Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                    Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                    Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                    break;

                case 3:
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                    Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                    Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                    break;

                case 4:
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                    Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                    break;

                case 5:
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                    Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                    break;
            }




        }else if (status_id==5){
            // Status 5 mirrors status 3 but hides the button after the evaluation work. The button
            // area is therefore hidden even when the try exits early.
            Glide.with(mContext).load(R.drawable.yok).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_state);

            try {
                if (order.getEvaluate()!=null){

                    //赋值星星评价
                    holder.ll_pj.setVisibility(View.VISIBLE);
                    int xing=order.getEvaluate().getEvaluate_star();
                    switch (xing){
                        case 1:
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                            break;

                        case 2:
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                            break;

                        case 3:
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                            break;

                        case 4:
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                            Glide.with(mContext).load(R.drawable.buxing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                            break;

                        case 5:
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_one);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_two);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_three);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_four);
                            Glide.with(mContext).load(R.drawable.xing).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_five);

                            break;
                    }


                }

            }catch (Exception e){

            }


            holder.rl_bt.setVisibility(View.GONE);

        }else if (status_id==6){
            // Status 6 gets its own icon and no button; the evaluation block stays hidden from the
            // reset above.
            Glide.with(mContext).load(R.drawable.dqr).error(R.mipmap.icon_image_error).dontAnimate().into(holder.iv_state);
            holder.rl_bt.setVisibility(View.GONE);

        }else {
            // Unknown status values only hide the button. iv_state keeps the icon from the layout
            // or from an earlier bind.
            holder.rl_bt.setVisibility(View.GONE);
        }


        //LocationActivity
        holder.iv_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an address the location screen still opens, but with no extras, so it
                // has to cope with missing lat, lng and name values.
                Intent intent=new Intent(mContext, LocationActivity.class);
                if (order.getAddress()!=null){
                    intent.putExtra("lat",order.getAddress().getNanny_order_lat());
                    intent.putExtra("lng",order.getAddress().getNanny_order_lng());
                    intent.putExtra("detail",order.getAddress().getNanny_order_address());
                    // addressname uses the same joined form as the visible address line, while
                    // detail carries only the getNanny_order_address value.
                    intent.putExtra("addressname",order.getAddress().getProvince_text()+ order.getAddress().getCity_text()+ order.getAddress().getRegion_text()+ order.getAddress().getNanny_order_address());

                }

                mContext.startActivity(intent);
            }
        });


        //点击跳转评价详情
        holder.rl_godetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every extra comes from the order's evaluation and its user with no null check,
                // so this click assumes the order has an evaluation. xing passes the raw star
                // number.
                Intent intent=new Intent(mContext,PJDetailActivity.class);
                intent.putExtra("username",order.getEvaluate().getUser().getNickname());
                intent.putExtra("photo",order.getEvaluate().getUser().getAvatar());
                intent.putExtra("pics",order.getEvaluate().getEvaluate_images());
                intent.putExtra("time",order.getEvaluate().getCreate_time());
                intent.putExtra("content",order.getEvaluate().getEvaluate_content());
                intent.putExtra("xing",order.getEvaluate().getEvaluate_star());
                mContext.startActivity(intent);
            }
        });






    }



    /**
     * Shows CommonDialog with the completion time. Confirm dismisses the dialog and then reports
     * the id as a decimal string, so id 42 becomes "42". Cancel only dismisses, so nothing is
     * sent.
     */
    private void initDialog(int id ,String time) {
        CommonDialog dialog = new CommonDialog(mContext, time);
        dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();

                Log.e("TAG", "点击确认");

                String orderId=id+"";

                // The update itself is left to the listener, since this adapter never changes an
                // order's status. The row changes only after the caller updates content and
                // refreshes the adapter.
                mListener.onConfirmClick(orderId,time);

            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();


            }
        }).show();
    }

    /**
     * Same flow as initDialog but with startOrdDialog, which is given the start and end strings
     * captured at bind time. These may be - when dates were missing.
     */
    private void initDialog2(int id,String starttimes,String endtimes) {
        startOrdDialog dialog = new startOrdDialog(mContext, starttimes,endtimes);
        dialog.setOnClickBottomListener(new startOrdDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                String orderId=id+"";
                // The strings reach the listener exactly as shown, so a caller may receive -
                // instead of a date.
                mListener.onStartClick(orderId,starttimes,endtimes);

            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();


            }
        }).show();
    }

    /**
     * Both callbacks get the order id as a string. onConfirmClick also gets the click-time
     * timestamp, and onStartClick gets the two service period strings.
     */
    public interface OnItemClickListener {
        void onConfirmClick(String id,String time);

        void onStartClick(String id,String starttime,String endtime);

    }



    @Override
    public int getItemCount() {
        // Reports the constructor's count, not content.size(). If count exceeds the list, the
        // extra rows bind to nothing; if it is smaller, the extra entries never appear.
        return count;
    }


    /**
     * long 时间转 date
     */
    public static Date longToDate(long currentTime) {
        // Takes seconds since the epoch and returns midnight of that day in the default time zone,
        // by formatting to yyyy-MM-dd and parsing back. It returns null if parsing fails, and
        // callers must handle that.
        Date dateOld = null;
        //  如果在时间使用long类型的秒数，必须乘上1000，如果使用long类型的毫秒数，不用乘1000
        String sDateTime = formatDate(currentTime); // 把秒级时间戳转换为string
        try {
            dateOld = formatDate(sDateTime); // 把String类型转换为Date类型
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateOld;
    }

    /**
     * Seconds are multiplied by 1000 in long arithmetic, so 60 becomes 60000 milliseconds. The
     * date is formatted in the device's default time zone.
     */
    private static String formatDate(long currentTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sDateTime = sdf.format(new Date(currentTime * 1000)); // 时间戳转换成时间
        return sDateTime;
    }

    /**
     * Parses in the default time zone, so the Date is midnight of that day there. It throws on
     * text that does not match yyyy-MM-dd.
     */
    private static Date formatDate(String sDateTime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.parse(sDateTime);
    }

    /**
     * Looks up every child view once, when the row is created, so each bind only sets values. All
     * fields are final and tied to this one inflated view.
     */
    class ItemClickListViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv_pic;
        private final TextView tv_date;
        private final TextView tv_content;
        private final TextView tv_phone;
        private final ImageView iv_dh;
        private final TextView tv_address;
        private final ImageView iv_state;
        private final TextView tv_time;
        private final TextView tv_money;

        private final LinearLayout ll_pj;
        private final ImageView iv_one;
        private final ImageView iv_two;
        private final ImageView iv_three;
        private final ImageView iv_four;
        private final ImageView iv_five;


        private final RelativeLayout rl_bt;
        private final TextView tv_xiaofei;
        private final TextView tv_bt;
        private final RelativeLayout rl_godetail;


        /**
         * Each cast assumes item_order2 has a view of that type under the id. A mismatch throws
         * ClassCastException when the row is created.
         */
        public ItemClickListViewHolder(Context context, View view) {
            super(view);

            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            iv_dh = (ImageView) view.findViewById(R.id.iv_dh);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            iv_state = (ImageView) view.findViewById(R.id.iv_state);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            ll_pj = (LinearLayout) view.findViewById(R.id.ll_pj);

            tv_money = (TextView) view.findViewById(R.id.tv_money);


            iv_one = (ImageView) view.findViewById(R.id.iv_one);
            iv_two = (ImageView) view.findViewById(R.id.iv_two);
            iv_three = (ImageView) view.findViewById(R.id.iv_three);
            iv_four = (ImageView) view.findViewById(R.id.iv_four);
            iv_five = (ImageView) view.findViewById(R.id.iv_five);

            rl_bt = (RelativeLayout) view.findViewById(R.id.rl_bt);
            tv_bt = (TextView) view.findViewById(R.id.tv_bt);
            tv_xiaofei = (TextView) view.findViewById(R.id.tv_xiaofei);
            rl_godetail = (RelativeLayout) view.findViewById(R.id.rl_godetail);




        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user. A null number yields the text tel:null through string concatenation.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        mContext.startActivity(intent);
    }




}
