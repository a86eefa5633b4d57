/*
 * Shows two tabs of orders, each a list loaded page by page from its own server endpoint, plus
 * buttons on each item that change an order's state. Every request reads the saved token, runs on
 * OkHttp, and reports back by sending a numbered message to the shared handler, which shows
 * toasts, rebuilds the lists' adapters and reloads a list after an action succeeds. The fields
 * page, page2 and currentPage are shared by the tab clicks, the refresh gestures and the handler,
 * so a gesture always acts on the tab shown last. Result beans and data lists are also shared
 * fields, written by the callbacks and read by the handler.
 */
package com.example.mamizhiyi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.example.mamizhiyi.DefBean;
import com.example.mamizhiyi.MainActivity;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.SettingsActivity;
import com.example.mamizhiyi.adapter.OrderAdapter;
import com.example.mamizhiyi.adapter.OrderAdapter2;
import com.example.mamizhiyi.base.BaseFragment;
import com.example.mamizhiyi.bean.OrderBean;
import com.example.mamizhiyi.bean.OrderBean2;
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

/**
 * Implements both SmartRefresh listener interfaces so one registration in initViews covers
 * pull-to-refresh and load-more.
 */
public class HomeFragment extends BaseFragment implements OnRefreshListener, OnRefreshLoadMoreListener {
    /**
     * Tab headers: clicking one swaps which content container (ll_view1 or ll_view2) is visible.
     */
    private LinearLayout ll_order1;
    private LinearLayout ll_order2;
    private LinearLayout ll_view1;
    private LinearLayout ll_view2;
    /**
     * Empty-state views, shown by the handler when the matching list has no rows after a load.
     */
    private LinearLayout ll_nodata;
    private LinearLayout ll_nodata2;
    private RecyclerView rv_order1;
    private RecyclerView rv_order2;
    private SmartRefreshLayout refreshLayout;
    /**
     * Parsed replies, written on OkHttp threads and read by the handler, so a failure toast can
     * show the server's own msg; null means no usable reply.
     */
    private OrderBean bean;
    private OrderBean2 bean2;
    private DefBean statusBean;
    private DefBean completeBean;
    private DefBean goServerBean;
    /**
     * Row lists handed to the adapters by reference; page 1 replaces their content and later pages
     * append to it.
     */
    private List<OrderBean.Data> dataList= new ArrayList<>();
    private List<OrderBean2.Data> dataList2= new ArrayList<>();
    /**
     * Next page to ask for on each tab, starting at 1; moved forward by load-more, back by a
     * failed load, and reset to 1 by refresh or a successful action.
     */
    private int page=1;
    private int page2=1;
    /**
     * Which tab is visible (1 or 2), set by the tab clicks and read by onRefresh and onLoadMore.
     */
    private int currentPage=1;
    @Override
    protected int attachLayoutRes() {
        // Layout inflated by BaseFragment, which then calls initViews so findViewById has views to
        // find.
        return R.layout.fragment_home;
    }
    @Override
    protected void initViews() {
        // Finds the views, wires the listeners, and only then starts both loads, so the handler
        // never sees null views when replies arrive.
        ll_order1 = (LinearLayout) findViewById(R.id.ll_ord1);
        ll_order2 = (LinearLayout) findViewById(R.id.ll_ord2);
        ll_view1 = (LinearLayout) findViewById(R.id.ll_view1);
        ll_view2 = (LinearLayout) findViewById(R.id.ll_view2);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        ll_nodata2 = (LinearLayout) findViewById(R.id.ll_nodata2);
        LinearLayout ll_settings = (LinearLayout) findViewById(R.id.ll_settings);
        rv_order1 = (RecyclerView) findViewById(R.id.rv_order1);
        TextView tv_ord1 = (TextView) findViewById(R.id.tv_ord1);
        rv_order2 = (RecyclerView) findViewById(R.id.rv_order2);
        View vv1 = findViewById(R.id.vv1);
        TextView tv_ord2 = (TextView) findViewById(R.id.tv_ord2);
        View vv2 = findViewById(R.id.vv2);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Both refresh and load-more gestures call back into this fragment.
        refreshLayout.setOnRefreshLoadMoreListener(this);


        // Opens settings with the extra "type" set to "2", read by SettingsActivity.
        ll_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SettingsActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
        // Switching tabs changes only visibility, colours and currentPage; it does not reload, so
        // each tab keeps the rows it last loaded.
        ll_order1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_view1.setVisibility(View.VISIBLE);
                ll_view2.setVisibility(View.GONE);
                tv_ord1.setTextColor(getResources().getColor(R.color.pink));
                vv1.setVisibility(View.VISIBLE);

                tv_ord2.setTextColor(getResources().getColor(R.color.black));
                vv2.setVisibility(View.GONE);
                currentPage=1;
            }
        });
        // Mirror of the first tab's click; currentPage 2 makes later refresh and load-more
        // gestures target the second list.
        ll_order2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_view1.setVisibility(View.GONE);
                ll_view2.setVisibility(View.VISIBLE);
                tv_ord1.setTextColor(getResources().getColor(R.color.black));
                vv1.setVisibility(View.GONE);
                tv_ord2.setTextColor(getResources().getColor(R.color.pink));
                vv2.setVisibility(View.VISIBLE);
                currentPage=2;
            }
        });
        // Both lists load at start, whichever tab is shown, so switching tabs shows rows without
        // waiting.
        getInfo();
        getInfo2();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            Log.e("首页显示了","测试"+MainActivity.type);
            // Type 1 selects the first tab, 2 and 3 select the second; any other value leaves the
            // current tab.
            switch (MainActivity.type){
                case 1:
                    ll_order1.performClick();
                    break;
                case 2:
                    ll_order2.performClick();
                    break;
                case 3:
                    ll_order2.performClick();
                    break;
            }

        }
    }

    /**
     * Loads the current page of the first tab's list and hands the result to the handler as
     * message 1 (success) or 0 (failure).
     */
    private void getInfo() {
        SharedPreferences shared = getContext().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        // A missing token gives an empty string, and the request is still sent with it.
        String token = shared.getString("token", "");
        // A new client per call; the body is empty JSON and the page goes in the query string.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(Constants.interview+"?page="+page)
                .addHeader("token",token)
                .post(requestBody)
                .build();
        final int asked = page; // the reply replaces or appends by the page it answers
        // Callbacks run on an OkHttp worker thread, so this code changes no views. It posts the
        // filling of the list and message 1 (success), or posts 0 (failure).
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                bean = null;
                handler.sendMessage(handler.obtainMessage(0));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in st for logging and parsing.
                final String st = response.body().string();
                Log.e("TAG333", "" + st);
                // The body is parsed before the HTTP status is checked, so the failure toast in
                // case 0 can show the server's msg. A body that is not JSON leaves bean null.
                try { bean = JSON.parseObject(st, OrderBean.class); } catch (JSONException e) { bean = null; }
                // Success needs a parsed body and a 2xx status; otherwise message 0.
                if (bean != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG", "" + bean.getMsg());
                    // Either a msg of "success" or a code of 200 counts as success.
                    if ("success".equals(bean.getMsg()) || bean.getCode()==200) {
                        // Page 1 replaces the list and later pages append to it. For example,
                        // after a refresh returns 10 items and one load-more returns 10 more, the
                        // list holds 20. The list is changed on the main thread, where the
                        // current adapter reads it.
                        final OrderBean reply = bean;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Tests the page this reply answers, not the current page, which a
                                // new gesture may already have changed.
                                if (asked==1){
                                    dataList.clear();
                                    if (reply.getData().getData().size()==0){ //刷新之后看有没有新数据
                                        dataList= new ArrayList<>();
                                    }else {
                                        dataList.addAll(reply.getData().getData());
                                    }
                                }else {
                                    dataList.addAll(reply.getData().getData());
                                }
                                // Sent from the runnable, after the list is updated, so case 1
                                // always builds its adapter from the new rows.
                                Message message = handler.obtainMessage(1);
                                handler.sendMessage(message);
                            }
                        });
                    } else {
                        // Parsed reply that the server marks as failed; case 0 shows its msg.
                        Message message = handler.obtainMessage(0);
                        handler.sendMessage(message);
                    }
                } else {
                    // Non-2xx status or unparsable body; case 0 shows bean's msg or the fixed text
                    // when bean is null.
                    Message message = handler.obtainMessage(0);
                    handler.sendMessage(message);
                }


            }
        });
    }
    /**
     * Same flow as getInfo for the second tab: page2, dataList2, bean2, and messages 10 (success)
     * and 20 (failure).
     */
    private void getInfo2() {
        SharedPreferences shared = getContext().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = shared.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(Constants.orderList+"?page="+page2)
                .addHeader("token",token)
                .post(requestBody)
                .build();
        final int asked = page2; // the reply replaces or appends by the page it answers
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                // Clearing bean2 keeps case 20 from showing a stale message.
                bean2 = null;
                handler.sendMessage(handler.obtainMessage(20));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String st = response.body().string();
                Log.e("订单列表12", "" + st);
                // Parsed before the status check, so case 20 can show the server's msg.
                try { bean2 = JSON.parseObject(st, OrderBean2.class); } catch (JSONException e) { bean2 = null; }
                if (bean2 != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG", "" + bean2.getMsg());
                    if ("success".equals(bean2.getMsg()) || bean2.getCode()==200) {
                        // Captured so a later reply cannot change the rows this runnable adds.
                        final OrderBean2 reply = bean2;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 replaces dataList2; later pages append, as in getInfo.
                                if (asked==1){
                                    dataList2.clear();
                                    if (reply.getData().getData().size()==0){ //刷新之后看有没有新数据
                                        dataList2= new ArrayList<>();
                                    }else {
                                        dataList2.addAll(reply.getData().getData());
                                    }
                                }else {
                                    dataList2.addAll(reply.getData().getData());
                                }
                                // Queued after the list change, so case 10 sees the new rows.
                                Message message = handler.obtainMessage(10);
                                handler.sendMessage(message);
                            }
                        });
                    } else {
                        Message message = handler.obtainMessage(20);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(20);
                    handler.sendMessage(message);
                }


            }
        });
    }
    /**
     * Sends the item id with the given value as interview_status; the first tab's adapter passes 2
     * from onJJClick and 1 from onTYClick. Message 3 reloads the first tab from page 1, message 4
     * shows a failure toast.
     */
    private void setJJAndTy(String id, int type) {
        SharedPreferences shared = getContext().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = shared.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, "");
        // id and type go into the query string as they are; the body is empty.
        Request request = new Request.Builder()
                .url(Constants.updateStatus+"?id="+id +"&interview_status="+type)
                .addHeader("token",token)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                // Null makes case 4 show the fixed failure text.
                statusBean = null;
                handler.sendMessage(handler.obtainMessage(4));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String st = response.body().string();
                Log.e("TAG333", "" + st);
                // Each request type writes its own result field (statusBean, completeBean, goServerBean). This
                // way the failure toast for one request shows that request's own message.
                try { statusBean = JSON.parseObject(st, DefBean.class); } catch (JSONException e) { statusBean = null; }
                if (statusBean != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG", "" + statusBean.getMsg());
                    // Same success test as the list loads: msg "success" or code 200.
                    if ("success".equals(statusBean.getMsg()) || statusBean.getCode()==200) {
                        Message message = handler.obtainMessage(3);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(4);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(4);
                    handler.sendMessage(message);
                }


            }
        });
    }
    /**
     * Sends the start and end times the second tab's adapter passes for an order. Message 300
     * reloads the second tab from page 1; message 400 shows goServerBean's msg or the fixed text.
     */
    private void goService(String id,String sT,String eT) {
        SharedPreferences shared = getContext().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = shared.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(Constants.goservice+"?id="+id +"&service_start_time="+sT+"&service_end_time="+eT)
                .addHeader("token",token)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                // Cleared so case 400 does not show an older reply's msg.
                goServerBean = null;
                handler.sendMessage(handler.obtainMessage(400));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String st = response.body().string();
                Log.e("开始服务订单返回", "" + st);
                // A body that is not JSON leaves goServerBean null, which case 400 handles.
                try { goServerBean = JSON.parseObject(st, DefBean.class); } catch (JSONException e) { goServerBean = null; }
                if (goServerBean != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG", "" + goServerBean.getMsg());
                    if ("success".equals(goServerBean.getMsg()) || goServerBean.getCode()==200) {
                        Message message = handler.obtainMessage(300);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(400);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(400);
                    handler.sendMessage(message);
                }


            }
        });
    }
    /**
     * Marks an order complete with the given end time; the order id goes in as order_id. Message
     * 100 reloads the second tab, 200 reports failure.
     */
    private void setComplete(String id,String eT) {
        SharedPreferences shared = getContext().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = shared.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(Constants.complete+"?order_id="+id+"&service_end_time="+eT)
                .addHeader("token",token)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                // Null makes case 200 show the fixed text.
                completeBean = null;
                handler.sendMessage(handler.obtainMessage(200));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String st = response.body().string();
                Log.e("完成订单返回", "" + st);
                // Own result field, so this toast is not mixed up with other requests.
                try { completeBean = JSON.parseObject(st, DefBean.class); } catch (JSONException e) { completeBean = null; }
                if (completeBean != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG", "" + completeBean.getMsg());
                    if ("success".equals(completeBean.getMsg()) || completeBean.getCode()==200) {
                        Message message = handler.obtainMessage(100);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(200);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(200);
                    handler.sendMessage(message);
                }


            }
        });
    }

    /**
     * Single dispatch point for all replies, in success/failure pairs: 1/0 first list, 10/20
     * second list, 3/4 status change, 300/400 start service, 100/200 complete.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getContext() == null) return; // the fragment has left its activity
            switch (msg.what) {
                case 0:
                    // A failed load-more leaves its page to be asked for again.
                    if (page > 1) page -= 1;
                    // Shows the server's msg when a reply was parsed, else a fixed failure text.
                    // For example, if a load-more for page 3 fails, page drops to 2 and the next
                    // load-more asks for page 3 again; page 1 never drops below 1.
                    Toast.makeText(getContext(),bean == null ? "请求失败" : bean.getMsg(),Toast.LENGTH_SHORT).show();
                    break;
                case 200:
                    // Any exception from showing the toast is caught and dropped.
                    try {
                        Toast.makeText(getContext(), completeBean == null ? "请求失败" : completeBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;
                case 20:
                    // Same rollback as case 0 for the second tab's counter.
                    if (page2 > 1) page2 -= 1;
                    try {
                        Toast.makeText(getContext(), bean2 == null ? "请求失败" : bean2.getMsg(), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;
                // The status change worked, so the first list reloads from page 1, and that reply
                // replaces the rows instead of appending them.
                case 3:
                    Toast.makeText(getContext(),"操作成功",Toast.LENGTH_SHORT).show();
                    page=1;
                    getInfo();
                    break;
                // Completing an order reloads the second tab from page 1 so its row shows the new
                // state.
                case 100:
                    Toast.makeText(getContext(),"操作成功",Toast.LENGTH_SHORT).show();
                    page2=1;
                    getInfo2();
                    break;
                // Starting a service also reloads the second tab from page 1.
                case 300:
                    Toast.makeText(getContext(),"操作成功",Toast.LENGTH_SHORT).show();
                    page2=1;
                    getInfo2();
                    break;
                case 400:
                    try {
                        Toast.makeText(getContext(), goServerBean == null ? "请求失败" : goServerBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;
                case 4:
                    try {
                        Toast.makeText(getContext(), statusBean == null ? "请求失败" : statusBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;
                // Builds a new adapter on every load with the list and its size at that moment;
                // item buttons route to setJJAndTy.
                case 1:
                    if (dataList.size() != 0) {
                        ll_nodata.setVisibility(View.GONE);
                        OrderAdapter adapter2 = new OrderAdapter(getContext(), dataList, dataList.size(),
                                new OrderAdapter.OnItemClickListener() {
                                    @Override
                                    public void onJJClick(String id) {
                                        setJJAndTy(id,2);
                                    }
                                    @Override
                                    public void onTYClick(String id) {
                                        setJJAndTy(id,1);
                                    }
                                });
                        // One column, so the grid lays rows out like a vertical list.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
                        // A later page keeps the scroll position of the list it extends.
                        Parcelable scrolled = page > 1 && rv_order1.getLayoutManager() != null
                                ? rv_order1.getLayoutManager().onSaveInstanceState() : null;
                        // State taken from the old manager is restored into the new one before it
                        // is attached. For example, after page 2 arrives the list stays where it
                        // was; on page 1 it starts at the top.
                        if (scrolled != null) gridLayoutManager.onRestoreInstanceState(scrolled);
                        rv_order1.setLayoutManager(gridLayoutManager);
                        rv_order1.setVisibility(View.VISIBLE);
                        rv_order1.setAdapter(adapter2);
                    } else {
                        // An empty list still gets an empty adapter, so rows from an earlier load
                        // disappear behind the no-data view.
                        ll_nodata.setVisibility(View.VISIBLE);
                        OrderAdapter adapter2 = new OrderAdapter(getContext(), dataList, dataList.size(),
                                new OrderAdapter.OnItemClickListener() {
                                    @Override
                                    public void onJJClick(String id) {
                                        setJJAndTy(id,2);
                                    }
                                    @Override
                                    public void onTYClick(String id) {
                                        setJJAndTy(id,1);
                                    }
                                });
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
                        rv_order1.setLayoutManager(gridLayoutManager);
                        rv_order1.setVisibility(View.VISIBLE);
                        rv_order1.setAdapter(adapter2);
                    }
                    break;
                // Second tab's list; its item buttons route to goService and setComplete.
                case 10:
                    if (dataList2.size() != 0) {
                        ll_nodata2.setVisibility(View.GONE);
                        OrderAdapter2 adapter2 = new OrderAdapter2(getContext(), dataList2, dataList2.size(),
                                new OrderAdapter2.OnItemClickListener() {
                                    @Override
                                    public void onStartClick(String id,String sT,String eT) {
                                        goService(id,sT,eT);
                                    }

                                    @Override
                                    public void onConfirmClick(String id, String eT) {
                                        setComplete(id,eT);
                                    }

                                });
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
                        // Keeps the scroll position when page2 is past 1, as in case 1.
                        Parcelable scrolled = page2 > 1 && rv_order2.getLayoutManager() != null
                                ? rv_order2.getLayoutManager().onSaveInstanceState() : null;
                        if (scrolled != null) gridLayoutManager.onRestoreInstanceState(scrolled);
                        rv_order2.setLayoutManager(gridLayoutManager);
                        rv_order2.setVisibility(View.VISIBLE);
                        rv_order2.setAdapter(adapter2);
                    } else {
                        // Empty second list: no-data view shown and an empty adapter attached,
                        // which clears older rows.
                        ll_nodata2.setVisibility(View.VISIBLE);
                        OrderAdapter2 adapter2 = new OrderAdapter2(getContext(), dataList2, dataList2.size(),
                                new OrderAdapter2.OnItemClickListener() {
                                    @Override
                                    public void onStartClick(String id,String sT,String eT) {
                                        goService(id,sT,eT);
                                    }
                                    @Override
                                    public void onConfirmClick(String id, String eT) {
                                        setComplete(id,eT);
                                    }

                                });
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
                        rv_order2.setLayoutManager(gridLayoutManager);
                        rv_order2.setVisibility(View.VISIBLE);
                        rv_order2.setAdapter(adapter2);
                    }
                    break;
            }
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets only the visible tab's counter to 1, so its reply replaces the list; the other
        // tab is left as it is.
        if (currentPage==1){
            page=1;
            getInfo();
        }else {
            page2=1;
            getInfo2();
        }
       // Ends the refresh animation as soon as the request is queued, not when the reply arrives.
       refreshLayout.finishRefresh();
    }

    /**
     * Moves the visible tab's counter forward before the request. A failed request moves it back
     * (cases 0 and 20).
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // For example, with the first tab shown and page at 1, page becomes 2 and page 2's rows
        // are appended to dataList.
        if (currentPage==1){
            page+=1;
            getInfo();
        }else {
            page2+=1;
            getInfo2();
        }
        // Ends the load-more animation right after queuing, as onRefresh does.
        refreshLayout.finishLoadMore();
    }
}
