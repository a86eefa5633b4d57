/*
 * Shows a list of service orders as cards with order number, employer, service time, pay and a
 * status icon, and turns a tap on one of three contact buttons into a chain of three server
 * requests that ends by opening a conversation screen. Each tap records the chosen button in
 * currentType and calls imports; success there leads to friendsAdd, which leads to onLineStatus,
 * and each hop passes the order id through handler. Every request reads the token from the
 * saveInfo preferences and stores its parsed reply in a field that handler reads afterwards. The
 * last step asks for confirmation when the other side is offline, then opens ChatActivity or
 * LoginActivity according to currentType.
 */
package com.example.mamizhiyi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.example.mamizhiyi.DefBean;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.app.MApplication;
import com.example.mamizhiyi.bean.AddFriendBean;
import com.example.mamizhiyi.bean.ChatStateBean;
import com.example.mamizhiyi.bean.QYOrderBean;
import com.example.mamizhiyi.chat.ChatActivity;
import com.example.mamizhiyi.utils.Constants;
import com.example.mamizhiyi.view.LoginActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QYAdapter extends RecyclerView.Adapter<QYAdapter.ItemClickListViewHolder>{
    private Context mContext;
    String name;
    private final LayoutInflater mLayoutInflater;
    List<QYOrderBean.Datas> content;
    /**
     * Number of rows reported to RecyclerView; it comes from the constructor and can differ from
     * content.size().
     */
    int count = 0;
    /**
     * Last parsed replies of the three requests. They are written on OkHttp callback threads and
     * read later by handler, and each new reply replaces the previous one.
     */
    private AddFriendBean addFriendBean;
    private DefBean importBean;
    private ChatStateBean chatStateBean;

    private OnItemClickListener mListener;

    /**
     * Button chosen by the most recent tap: 1 from ll_wz, 2 from ll_video, 3 from ll_audio. It is
     * read only when the final status reply arrives or the dialog is confirmed, so a tap on
     * another row in between changes where an earlier chain ends.
     */
    int currentType = 0;


    // 定义接口
    public interface OnItemClickListener {
        void onTYClick(String id);
        void onJJClick(String id);
    }

    /**
     * count is kept apart from content; positions past the end of content are bound as no-ops in
     * onBindViewHolder.
     */
    public QYAdapter(Context context,List<QYOrderBean.Datas> content,int count){
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.content = content;
        this.count = count;
    }

    @Override
    public ItemClickListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemClickListViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_qy,null));
    }

    @Override
    public void onBindViewHolder(final ItemClickListViewHolder itemClickListViewHolder, int position) {
        int size = content.size();
        // getItemCount returns count rather than the list size, so positions can run past the
        // list: with count 10 and 6 orders, positions 6 to 9 return here and keep whatever their
        // views showed before.
        if(position > size-1){
            return;
        }

        final QYOrderBean.Datas item=content.get(position);
        // Order number and employer name appear only when the order number is present; otherwise
        // both show a dash.
        if(item.getNanny_order_sn() != null){
            itemClickListViewHolder.tv_address.setText("订单编号："+ item.getNanny_order_sn());
            itemClickListViewHolder.tv_content.setText("雇主："+item.getUser().getNickname());
        }else{
            itemClickListViewHolder.tv_address.setText("订单编号："+ "-");
            itemClickListViewHolder.tv_content.setText("雇主："+"-");
        }

        itemClickListViewHolder.tv_servicetime.setText("服务时间："+item.getStart_time()+"至"+item.getEnd_time());
        itemClickListViewHolder.tv_money.setText("服务薪资："+item.getTotal_price()+"元");
        String state = item.getService_status();

        // Both optional rows are hidden first because views are recycled; after the switch only
        // status 2 shows ll_chat and only status 4 shows ll_pj.
        itemClickListViewHolder.ll_chat.setVisibility(View.GONE);
        itemClickListViewHolder.ll_pj.setVisibility(View.GONE);
        // Switching on a String needs a non-null value. Statuses outside 1 to 5 load no icon, so a
        // recycled row keeps its previous image, and statuses 3, 4 and 5 share the same drawable.
        switch (state){
            case "1":
                Glide.with(mContext)
                        .load(R.drawable.dfw)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(itemClickListViewHolder.iv_state);

                break;
            case "2":
                Glide.with(mContext)
                        .load(R.drawable.fwz)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(itemClickListViewHolder.iv_state);
                itemClickListViewHolder.ll_chat.setVisibility(View.VISIBLE);
                break;
            case "3":
                Glide.with(mContext)
                        .load(R.drawable.yok)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(itemClickListViewHolder.iv_state);
                break;
            case "4":
                Glide.with(mContext)
                        .load(R.drawable.yok)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(itemClickListViewHolder.iv_state);
                itemClickListViewHolder.ll_pj.setVisibility(View.VISIBLE);
                break;
            case "5":
                Glide.with(mContext)
                        .load(R.drawable.yok)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(itemClickListViewHolder.iv_state);
                break;
        }
        // Listeners are replaced on every bind and capture this row's item, so a tap acts on the
        // order currently shown.
        itemClickListViewHolder.ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(item.getUser().getMobile());
            }
        });
        itemClickListViewHolder.ll_wz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentType must be set before imports starts, because handler reads it only at
                // the end of the request chain.
                currentType = 1;
                imports(""+item.getId());
            }
        });
        itemClickListViewHolder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = 2;
                imports(""+item.getId());
            }
        });
        itemClickListViewHolder.ll_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = 3;
                imports(""+item.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return count;
    }

    class ItemClickListViewHolder extends RecyclerView.ViewHolder {


        private ImageView iv_pic;
        private ImageView iv_state;
        private TextView tv_state;
        private TextView tv_content;
        private TextView tv_address;
        private TextView tv_servicetime;
        private TextView tv_money;
        private LinearLayout ll_wz;
        private LinearLayout ll_audio;
        private LinearLayout ll_video;
        private LinearLayout ll_phone;
        private LinearLayout ll_chat;
        private RelativeLayout rl_bt;
        private RelativeLayout rl_godetail;
        private LinearLayout ll_pj;

        public ItemClickListViewHolder(Context context, View itemView) {
            super(itemView);

            iv_pic = itemView.findViewById(R.id.iv_pic);
            iv_state = itemView.findViewById(R.id.iv_state);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_servicetime = itemView.findViewById(R.id.tv_servicetime);
            tv_money = itemView.findViewById(R.id.tv_money);
            ll_wz = itemView.findViewById(R.id.ll_wz);
            ll_phone = itemView.findViewById(R.id.ll_phone);
            ll_audio = itemView.findViewById(R.id.ll_audio);
            ll_video = itemView.findViewById(R.id.ll_video);
            ll_chat = itemView.findViewById(R.id.ll_chat);
            rl_bt = itemView.findViewById(R.id.rl_bt);
            rl_godetail = itemView.findViewById(R.id.rl_godetail);
            ll_pj = itemView.findViewById(R.id.ll_pj);
        }

    }

    /**
     * First step of the chain: posts an empty JSON body to imcheck with the order id in the query
     * and the saved token as a header. HTTP 2xx with code 200 sends message 1 carrying the id; any
     * other reply sends message 0, which handleMessage has no branch for, and a network failure is
     * only logged.
     */
    private void imports(String id){
        SharedPreferences sdInputsp = mContext.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String  token = sdInputsp.getString("token", "");
        OkHttpClient client=new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request=new Request.Builder()
                                .url(Constants.imcheck+"?order_id="+id)
                                .addHeader("token",token)
                                .post(RequestBody.create(mediaType, ""))
                                .build();
        Log.e("请求路径",Constants.imcheck+"?order_id="+id);

        // enqueue runs these callbacks on an OkHttp worker thread, so all UI work is posted to
        // handler instead of being done here.
        client.newCall(request).enqueue(new Callback() {
            //请求出错时回调此方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            //请求完成时回调此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and can be called only once per response.
                String result = response.body().string();
                Log.e("导入返回", ""+result);
                // The body is parsed before the HTTP status is checked; one that is not JSON
                // leaves the bean null. The handler later reads the stored bean, so a later
                // request overwrites the result an earlier message refers to.
                try { importBean = JSON.parseObject(result,DefBean.class); } catch (JSONException e) { importBean = null; }
                if(response.code()>=200 && response.code()<300){
                    if(importBean != null && importBean.getCode() == 200){
                        Message message= handler.obtainMessage(1, id);
                        handler.sendMessage(message);
                    }else{
                        Message message= handler.obtainMessage(0);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message= handler.obtainMessage(0);
                    handler.sendMessage(message);
                }
            }
        });
    }


    /**
     * Second step, reached from message 1, with the same request shape against friendsAdd. Success
     * sends message 10 with the order id; anything else sends message 20, which handleMessage has
     * no branch for.
     */
    private void friendsAdd(String id){
        SharedPreferences sdInputsp = mContext.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String  token = sdInputsp.getString("token", "");
        OkHttpClient client=new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request=new Request.Builder()
                .url(Constants.friendsAdd+"?order_id="+id)
                .addHeader("token",token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        Log.e("请求路径",Constants.friendsAdd+"?order_id="+id);

        client.newCall(request).enqueue(new Callback() {
            //请求出错时回调此方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            //请求完成时回调此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("导入返回", ""+result);
                try { addFriendBean = JSON.parseObject(result,AddFriendBean.class); } catch (JSONException e) { addFriendBean = null; }
                if(response.code()>=200 && response.code()<300){
                    if(addFriendBean != null && addFriendBean.getCode() == 200){
                        Message message= handler.obtainMessage(10, id);
                        handler.sendMessage(message);
                    }else{
                        Message message= handler.obtainMessage(20);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message= handler.obtainMessage(20);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Third step, reached from message 10: queries onLineStatus for the order. Success sends
     * message 101 with the id; anything else sends message 202, which has no branch in
     * handleMessage.
     */
    private void onLineStatus(String id){
        SharedPreferences sdInputsp = mContext.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String  token = sdInputsp.getString("token", "");
        OkHttpClient client=new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request=new Request.Builder()
                .url(Constants.onLineStatus+"?order_id="+id)
                .addHeader("token",token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        Log.e("请求路径",Constants.onLineStatus+"?order_id="+id);

        client.newCall(request).enqueue(new Callback() {
            //请求出错时回调此方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            //请求完成时回调此方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("导入返回", ""+result);
                try { chatStateBean = JSON.parseObject(result,ChatStateBean.class); } catch (JSONException e) { chatStateBean = null; }
                if(response.code()>=200 && response.code()<300){
                    if(chatStateBean != null && chatStateBean.getCode() == 200){
                        Message message= handler.obtainMessage(101, id);
                        handler.sendMessage(message);
                    }else{
                        Message message= handler.obtainMessage(202);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message= handler.obtainMessage(202);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter, so the
     * toasts, dialogs and activity starts below run there rather than on OkHttp threads.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String id = (String) msg.obj;
                    // importBean is read again here rather than captured when the message was
                    // sent; a newer imports reply may have replaced it in between.
                    if(importBean.getCode() == 200){
                        friendsAdd(id);
                    }else{
                        Toast.makeText(mContext,"导入好友失败，请使用电话沟通",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 10:
                    AddFriendBean.Data data = addFriendBean.getData();
                    // Only the first result item decides the outcome; result code 0 means the
                    // friend was added and the chain moves on to the status query.
                    int resultCode = data.getResultItem().get(0).getResultCode();
                    String orderId = (String) msg.obj;
                    if(resultCode == 0){
                        onLineStatus(orderId);
                    }else if(resultCode == 30001){
                        if(data.getResultItem().get(0).getResultInfo().equals("Err_SNS_FriendAdd_Friend_Exist")){
                            onLineStatus(orderId);
                        }
                    }else{
                        Toast.makeText(mContext,"添加好友失败，请使用电话沟通",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 101:
                    ChatStateBean.Data chatData = chatStateBean.getData();
                    // Only the first query result decides: state "Offline" asks for confirmation
                    // before continuing, and any other state continues at once through the same
                    // three-way switch on currentType.
                    if(chatData.getQueryResult().get(0).getState().equals("Offline")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("提示");
                        builder.setMessage("当前用户已离线，是否继续去沟通？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (currentType){
                                    case 1:
                                        // Type 1 opens ChatActivity with To_Account as both id and
                                        // displayed name. It starts from the application context,
                                        // which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
                                        // needed.
                                        ChatInfo info = new ChatInfo();
                                        info.setType(1);
                                        info.setId(chatData.getQueryResult().get(0).getTo_Account());
                                        info.setChatName(chatData.getQueryResult().get(0).getTo_Account());
                                        Intent intent = new Intent(MApplication.getInstance(), ChatActivity.class);
                                        intent.putExtra("chatInfo", info);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        MApplication.getInstance().startActivity(intent);
                                        break;
                                    case 2:
                                        // Types 2 and 3 both open LoginActivity with the account:
                                        // currentType 2 passes TYPE 2 and currentType 3 passes
                                        // TYPE 1.
                                        Intent intent1 = new Intent(mContext,LoginActivity.class);
                                        intent1.putExtra("TYPE",2);
                                        intent1.putExtra("userAccount",chatData.getQueryResult().get(0).getTo_Account());
                                        mContext.startActivity(intent1);
                                        break;
                                    case 3:
                                        Intent intent2 = new Intent(mContext,LoginActivity.class);
                                        intent2.putExtra("TYPE",1);
                                        intent2.putExtra("userAccount",chatData.getQueryResult().get(0).getTo_Account());
                                        mContext.startActivity(intent2);
                                        break;
                                }
                            }
                        });
                        // Cancel only dismisses the dialog, which ends the chain.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }else{
                        // Same routing as the confirm button, without asking first.
                        switch (currentType){
                            case 1:
                                ChatInfo info = new ChatInfo();
                                info.setType(1);
                                info.setId(chatData.getQueryResult().get(0).getTo_Account());
                                info.setChatName(chatData.getQueryResult().get(0).getTo_Account());
                                Intent intent = new Intent(MApplication.getInstance(), ChatActivity.class);
                                intent.putExtra("chatInfo", info);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MApplication.getInstance().startActivity(intent);
                                break;
                            case 2:
                                Intent intent1 = new Intent(mContext,LoginActivity.class);
                                intent1.putExtra("TYPE",2);
                                intent1.putExtra("userAccount",chatData.getQueryResult().get(0).getTo_Account());
                                mContext.startActivity(intent1);
                                break;
                            case 3:
                                Intent intent2 = new Intent(mContext,LoginActivity.class);
                                intent2.putExtra("TYPE",1);
                                intent2.putExtra("userAccount",chatData.getQueryResult().get(0).getTo_Account());
                                mContext.startActivity(intent2);
                                break;
                        }
                    }


                    break;
            }
        }
    };

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call; a null
     * phone becomes "tel:null" through string concatenation.
     */
    public void callPhone(String phone){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" +phone);
        intent.setData(data);
        mContext.startActivity(intent);
    }
}
