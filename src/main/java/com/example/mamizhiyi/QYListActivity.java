/*
 * Loads a paged list of QYOrderBean items from Constants.getOrderList into dataList, using the
 * token saved in "saveInfo". onCreate loads page 1. Pull-to-refresh resets page to 1 and replaces
 * the list, while load-more raises page and appends the next results. Each request runs on an
 * OkHttp thread and then sends what-code 100 on success or 200 on failure to handler.
 */
package com.example.mamizhiyi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.mamizhiyi.bean.QYOrderBean;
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

public class QYListActivity extends AppCompatActivity implements OnRefreshListener, OnRefreshLoadMoreListener {
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static QYListActivity instance = null;
    private RecyclerView rv_list;
    private QYOrderBean qyOrderBean;
    private LinearLayout ll_nodata;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds all pages loaded so far, in page order.
     */
    private List<QYOrderBean.Datas> dataList = new ArrayList<>();
    /**
     * The page number sent with the next getList call; it starts at 1.
     */
    private int page = 1;

    Handler handler =new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_y_list);
        LinearLayout ll_settings = findViewById(R.id.ll_settings);
        rv_list = findViewById(R.id.rv_list);
        ll_nodata = findViewById(R.id.ll_nodata);
        refreshLayout = findViewById(R.id.refresh_layout);
        // This class implements both listener interfaces, so refresh and load-more both come back
        // to onRefresh and onLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        instance = this;
        // Opens OpenActivity in edit mode ("1"). startActivity is used, not
        // startActivityForResult, so the 1288 result that OpenActivity sets is not delivered here.
        ll_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QYListActivity.this, OpenActivity.class);
                intent.putExtra("isedit", "1");
                startActivity(intent);
            }
        });

        getList();
    }

    private void getList() {
        SharedPreferences pref = getSharedPreferences("saveInfo", MODE_PRIVATE);
        String token = pref.getString("token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Request request2 = new Request.Builder()
                .url(Constants.getOrderList+"?page="+page)
                .addHeader("token",token)
                .post(RequestBody.create(JSON, ""))
                .build();
        okHttpClient.newCall(request2).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure："+e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                Log.e("TAG",""+s);
                try { qyOrderBean = JSONObject.parseObject(s, QYOrderBean.class); } catch (JSONException e) { qyOrderBean = null; }
                if (qyOrderBean != null && response.code() >= 200 && response.code() < 300) {
                    // Only a non-"success" msg together with a non-200 code counts as failure.
                    if (!("success".equals(qyOrderBean.getMsg())) && !(qyOrderBean.getCode() == 200)) {
                        Message message = handler.obtainMessage(200);
                        handler.sendMessage(message);
                    } else {
                        // Page 1 replaces the list, so a refresh does not duplicate rows; later
                        // pages append. E.g. 10 items on page 1 and 10 on page 2 give 20 entries,
                        // and a refresh brings it back to 10.
                        if (page == 1) {
                            dataList.clear();
                            // An empty first page leaves dataList empty.
                            if (qyOrderBean.getData().getData().size() == 0) {
                                dataList = new ArrayList<>();
                            }else{
                                dataList.addAll(qyOrderBean.getData().getData());
                            }
                        }else{
                            dataList.addAll(qyOrderBean.getData().getData());
                        }
                        Message message = handler.obtainMessage(100);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(200);
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // finishRefresh runs right after getList enqueues the call, so the refresh indicator stops
        // before the reply arrives.
        page = 1;
        getList();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page advances before the request, so after the first load one load-more asks for page 2.
        page++;
        getList();
        refreshLayout.finishLoadMore();
    }
}
