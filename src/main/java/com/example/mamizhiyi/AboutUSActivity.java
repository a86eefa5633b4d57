/*
 * Fetches the about-us entries once, when the screen is created, and lists them. getList posts an
 * empty JSON body to Constants.About with the saved token. On OkHttp's worker thread it parses the
 * reply into bean and sends message 1 or 0 to handler. handler runs on the main thread and either
 * fills the RecyclerView or toasts the server's msg. bean is the only state the two threads share.
 */
package com.example.mamizhiyi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.mamizhiyi.adapter.AboutAdapter;
import com.example.mamizhiyi.bean.AboutUsBean;
import com.example.mamizhiyi.utils.Constants;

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
 * 关于我们: lists the about-us entries; AboutAdapter opens AboutUsDetailActivity for a row.
 */
public class AboutUSActivity extends AppCompatActivity {
    private RecyclerView rv_list;
    private LinearLayout ll_nodata;
    /**
     * Holds the last parsed reply; the network callback writes it before sending the message that
     * makes handler read it.
     */
    private AboutUsBean bean;

    /**
     * Created in a field initializer on the main thread, so its messages run there. Views may only
     * be touched from that thread, which is why the OkHttp callback posts codes here: 0 toasts
     * msg, 1 binds the list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // Any exception while building this toast is swallowed, so a reply without
                        // a usable msg just shows nothing.
                        Toast.makeText(AboutUSActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    // A null data list is treated as empty, so the adapter always gets a list and
                    // the no-data view can show.
                    List<AboutUsBean.Data> dataList = bean.getData() == null ? new ArrayList<AboutUsBean.Data>() : bean.getData();
                    rv_list.setLayoutManager(new LinearLayoutManager(AboutUSActivity.this));
                    rv_list.setAdapter(new AboutAdapter(AboutUSActivity.this, dataList, dataList.size()));
                    // The placeholder shows only when there are no rows: size 0 makes it VISIBLE,
                    // size 3 makes it GONE.
                    ll_nodata.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        rv_list = findViewById(R.id.rv_list);
        ll_nodata = findViewById(R.id.ll_nodata);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getList();
    }

    private void getList() {
        SharedPreferences sp = getSharedPreferences("saveInfo", MODE_PRIVATE);
        // This is the token stored under saveInfo; when none is stored, an empty string is sent as
        // the header.
        String token = sp.getString("token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.About)
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; nothing on screen changes.
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                Log.e("关于我们", "" + s);
                bean = JSON.parseObject(s, AboutUsBean.class);
                // Success needs an HTTP 2xx status and either msg "success" or code 200. For
                // example, HTTP 200 with code 500 and msg "error" goes to message 0 and is
                // toasted.
                if (response.code() >= 200 && response.code() < 300
                        && (bean.getMsg().equals("success") || bean.getCode() == 200)) {
                    handler.sendMessage(handler.obtainMessage(1));
                } else {
                    handler.sendMessage(handler.obtainMessage(0));
                }
            }
        });
    }
}
