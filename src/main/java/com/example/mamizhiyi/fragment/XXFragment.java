/*
 * Shows a paged list of pushed messages with pull-to-refresh and load-more. page sets which page
 * getData requests. A successful reply changes dataList on the main thread and then asks handler
 * to rebuild the adapter from it. A failure makes handler show a toast and step page back. Refresh
 * resets page to 1 and replaces the list, while load-more advances page and appends to it. Taps on
 * an item are passed to the listener given at construction.
 */
package com.example.mamizhiyi.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.adapter.XXAdapter;
import com.example.mamizhiyi.base.BaseFragment;
import com.example.mamizhiyi.bean.XXBean;
import com.example.mamizhiyi.utils.Constants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class XXFragment extends BaseFragment implements OnRefreshListener, OnRefreshLoadMoreListener {

    private RecyclerView rv_list;
    private LinearLayout ll_nodata;
    /**
     * Can be replaced with a new list when the first page is empty, so each adapter keeps
     * whichever list object existed when it was built.
     */
    private List<XXBean.Datas> dataList =new ArrayList<>();
    private XXBean bean;
    private OnItemClickListener mListener;
    private SmartRefreshLayout refreshLayout;
    /**
     * The 1-based page number sent as the "page" query parameter; onLoadMore raises it and handler
     * case 0 lowers it again.
     */
    private int page=1;

    /**
     * For the system, which recreates fragments through this constructor; such a fragment has no
     * listener, so a tapped message opens no order tab.
     */
    public XXFragment() {
    }

    public XXFragment( OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_xx;
    }

    @Override
    protected void initViews() {
        rv_list = findViewById(R.id.rv_list);
        ll_nodata = findViewById(R.id.ll_nodata);

        refreshLayout = findViewById(R.id.refresh_layout);
        // One listener handles both gestures: this class implements onRefresh and onLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        getData();
    }

    private void getData() {
        String token= getContext().getSharedPreferences("saveInfo",Context.MODE_PRIVATE).getString("token","");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.getPushList + "?page="+page)//请求的url
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        Call call = okHttpClient.newCall(request);
        //加入队列 异步操作
        call.enqueue(new Callback() {
            //请求错误回调方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                // Setting bean to null makes the toast in handler show "请求失败" instead of a message
                // from an earlier reply.
                bean = null;
                handler.sendMessage(handler.obtainMessage(0));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res=response.body().string();
                Log.e("消息列表", "" + res);
                // A body that is not JSON leaves bean null, which sends the request down the
                // failure branch below.
                try { bean= JSON.parseObject(res,XXBean.class); } catch (JSONException e) { bean = null; }
                if (bean != null && response.code() >= 200 && response.code() < 300) {//请求接口成功
                    Log.e("TAG", "" + bean.getMsg());
                    if ("success".equals(bean.getMsg()) || bean.getCode() == 200) {
                        // Both page-1 branches leave dataList holding exactly the first page,
                        // possibly empty. The list is changed on the main thread, where the
                        // current adapter reads it, before the handler rebuilds the adapter.
                        final XXBean reply = bean;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // page is read when the task runs, not when the request was sent,
                                // so a refresh or load-more in between changes which branch is
                                // taken.
                                if (page == 1) {
                                    dataList.clear();
                                    if (reply.getData().getData().size() == 0) {
                                        dataList = new ArrayList<>();
                                    }else {
                                        dataList.addAll(reply.getData().getData());
                                    }
                                }else {
                                    dataList.addAll(reply.getData().getData());
                                }
                                Message msg = handler.obtainMessage(1);
                                handler.sendMessage(msg);
                            }
                        });
                    }else{
                        Message msg = handler.obtainMessage(0);
                        handler.sendMessage(msg);
                    }

                }else {//请求接口失败
                    Message msg = handler.obtainMessage(0);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (getContext() == null) return; // the fragment has left its activity
            switch (msg.what){
                // Reached on network failure, an unparsable body, a non-2xx status, or a reply
                // whose msg is not "success" and whose code is not 200.
                case 0://错误
                    // The failed page is asked for again by the next load-more.
                    if (page > 1) page -= 1;
                    try {
                        Toast.makeText(getContext(),bean == null || bean.getMsg() == null ? "请求失败" : bean.getMsg(),Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                    }
                    break;
                case 1://查询成功
                    // A new adapter is built for every successful load and given the list together
                    // with its size at this moment.
                    XXAdapter adapter=new XXAdapter(getContext(), dataList,dataList.size(), new XXAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(XXBean.Datas datas) {
                            if (mListener != null) mListener.onClick(datas);
                        }
                    });
                    // A span count of 1 makes the grid show a single column. A later page keeps
                    // the scroll position of the list it extends.
                    GridLayoutManager layoutManager=new GridLayoutManager(getContext(),1);
                    Parcelable scrolled = page > 1 && rv_list.getLayoutManager() != null
                            ? rv_list.getLayoutManager().onSaveInstanceState() : null;
                    if (scrolled != null) layoutManager.onRestoreInstanceState(scrolled);
                    rv_list.setLayoutManager(layoutManager);

                    rv_list.setVisibility(View.VISIBLE);
                    rv_list.setAdapter(adapter);
                    // The empty view is shown only when the list is empty after a load; a failed
                    // load never changes it.
                    if (dataList.size() == 0) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else ll_nodata.setVisibility(View.GONE);
                    break;
            }

        }
    };


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // finishRefresh is called right after the request is queued, so the refresh spinner closes
        // before the reply arrives.
        page =1;
        getData();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page number is advanced before the request; a failure moves it back.
        page +=1;
        getData();
        refreshLayout.finishLoadMore();
    }

    /**
     * Implemented by the host to receive the Datas of the tapped message.
     */
    public interface OnItemClickListener{
        void onClick(XXBean.Datas datas);
    }
}
