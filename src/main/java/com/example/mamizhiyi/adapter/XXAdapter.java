/*
 * A RecyclerView adapter that shows one row per item with its date, title and an unread marker,
 * and hands taps to the caller's OnItemClickListener. Tapping a row whose status is not 0 first
 * enqueues a POST to the server through setRead, then calls the listener. The OkHttp callback runs
 * off the main thread, so it posts its outcome to the handler field, which shows the server's msg
 * as a toast when the call did not succeed. The row count comes from the constructor's count, not
 * from the list, so binding guards against positions past the list's end.
 */
package com.example.mamizhiyi.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.example.mamizhiyi.DefBean;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.bean.XXBean;
import com.example.mamizhiyi.utils.Constants;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XXAdapter extends RecyclerView.Adapter<XXAdapter.ItemClickListViewHolder> {
    private Context mContext;
    private final LayoutInflater mLayoutInflater;
    //刷新内容
    List<XXBean.Datas> content ;
    /**
     * Returned as-is by getItemCount and never compared with content.size(), so it may be larger
     * or smaller than the list.
     */
    int count = 0;
    private OnItemClickListener mListener;
    private DefBean bean;
    String name;

    /**
     * The list and count are stored as given, so later changes to the list only show after the
     * caller triggers a rebind.
     */
    public XXAdapter(Context context, List<XXBean.Datas> content,int count, OnItemClickListener mListener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.content = content;
        this.count = count;
        this.mListener = mListener;
    }

    @Override
    public ItemClickListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemClickListViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_xx, null));
    }

    @Override
    public void onBindViewHolder(ItemClickListViewHolder holder, final int position) {
        //控制越界
        if (position > content.size() - 1) {
            // Needed because getItemCount returns count, not content.size(): with count 10 and 8
            // items, positions 8 and 9 return here and their views are left unbound.
            return;
        }
        final XXBean.Datas data = content.get(position);

        String create_time = data.getCreate_time();
        // A null or empty create_time shows "-" instead.
        if (!TextUtils.isEmpty(create_time)){
            holder.tv_date.setText(create_time);
        }else {
            holder.tv_date.setText("-");
        }
        holder.tv_content.setText(data.getTitle());
        // Both branches set a new click listener because holders are reused, and each bind must
        // replace the listener left by the row bound before.
        if (content.get(position).getStatus() == 0){
            //已读
            holder.v_show.setVisibility(View.GONE);
            holder.ll_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onClick(data);
                }
            });
        }else {
            //未读
            holder.v_show.setVisibility(View.VISIBLE);
            holder.ll_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setRead only enqueues the request, so the listener runs before the server
                    // answers; data's status is not changed here.
                    setRead(data);
                    mListener.onClick(data);
                }
            });

        }
    }

    /**
     * Builds a new OkHttpClient for each call and POSTs an empty JSON body to Constants.read, with
     * the item's id as the query parameter and the stored token as a header.
     */
    private void setRead(XXBean.Datas data) {
        // A missing token is sent as an empty header.
        SharedPreferences preferences = mContext.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "");


        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestmyBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        Request.Builder requestBuilder = new Request.Builder().url(Constants.read+"?id="+data.getId()).addHeader("token", token)
                .post(requestmyBody);
        okHttpClient.newCall(requestBuilder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //联网失败调用
                Log.d("TAG222", "onFailure：" + e.toString());

            }
            //联网成功调用

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获得字符串
                String getResponse = response.body().string();
                Log.e("已读",""+getResponse);

                // bean belongs to this response alone and goes with its message, so a newer
                // response cannot change the toast. A body that is not JSON leaves it null.
                DefBean bean;
                try { bean = JSON.parseObject(getResponse,DefBean.class); } catch (JSONException e) { bean = null; }
                // Success needs both a 2xx status and a parsed bean whose msg is "success" or
                // whose code is 200; any other case sends what 0 carrying the bean, which may be
                // null.
                if(response.code()>=200 && response.code()<300){
                    if (bean != null && ("success".equals(bean.getMsg()) || bean.getCode() == 200)){
                        // what 1 has no branch in handleMessage, so a successful mark-read shows
                        // nothing.
                        Message message = handler.obtainMessage(1);
                        handler.sendMessage(message);
                }else {
                        Message message = handler.obtainMessage(0, bean);
                        handler.sendMessage(message);
                    }
                }else {
                    Message message = handler.obtainMessage(0, bean);
                    handler.sendMessage(message);
                }

            }
        });
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter; only
     * what == 0 does anything, toasting the msg of the bean the message carries.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what ==0)  {
                try {
                    // When obj is null, getMsg throws and the empty catch absorbs it, so no toast
                    // appears.
                    Toast.makeText(mContext, ((DefBean) msg.obj).getMsg(), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {

                }
            }
        }
    } ;


    @Override
    public int getItemCount() {
        return count;
    }


    /**
     * Looks up each view once when the row is inflated, so binding only sets text and visibility.
     */
    class ItemClickListViewHolder extends RecyclerView.ViewHolder {
        private  final QMUIRadiusImageView iv_photo;
        private  final LinearLayout ll_home;
        private  final TextView tv_date;
        private  final TextView tv_content;
        private  final View v_show;

        public ItemClickListViewHolder(Context context, View itemView) {
            super(itemView);
            iv_photo = (QMUIRadiusImageView)itemView.findViewById(R.id.iv_photo);
            v_show = (View)itemView.findViewById(R.id.v_show);
            tv_content = (TextView)itemView.findViewById(R.id.tv_content);
            tv_date = (TextView)itemView.findViewById(R.id.tv_date);
            ll_home= (LinearLayout)itemView.findViewById(R.id.ll_home);


        }
    }

    //先定义Item的点击事件
    public interface OnItemClickListener {
        /**
         * Receives the bound row's data item; for rows with a nonzero status it runs right after
         * setRead has enqueued its request.
         */
        void onClick(XXBean.Datas res);
    }

}
