/*
 * Shows one about-us entry. The title comes straight from the starting intent, and the content
 * comes from a request to Constants.Aboutdetails with the entry's id. The reply is parsed into a
 * generic JSONObject kept in reply, not into a bean. handler reads it on the main thread after the
 * callback posts 1 for success or 0 for failure.
 */
package com.example.mamizhiyi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.mamizhiyi.utils.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One about-us entry: the title handed over by AboutAdapter ("title") and the entry's content
 * from About/details ("id"; reply data {content}).
 */
public class AboutUsDetailActivity extends AppCompatActivity {
    private TextView tv_content;
    /**
     * Set on OkHttp's thread before the message that reads it is sent, so handler always sees the
     * reply that triggered it.
     */
    private JSONObject reply;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        Toast.makeText(AboutUsDetailActivity.this, reply.getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    // A reply without a data object sets empty text instead of throwing on a null
                    // lookup.
                    JSONObject data = reply.getJSONObject("data");
                    tv_content.setText(data == null ? "" : data.getString("content"));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_detail);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing "title" extra yields null, which TextView displays as empty.
        tv_title.setText(getIntent().getStringExtra("title"));
        getInfo(getIntent().getStringExtra("id"));
    }

    private void getInfo(String id) {
        SharedPreferences sp = getSharedPreferences("saveInfo", MODE_PRIVATE);
        String token = sp.getString("token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.Aboutdetails + "?id=" + id)
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                Log.e("关于我们详情", "" + s);
                // Any JSON object is accepted here; the fields are only checked by name below.
                reply = JSON.parseObject(s);
                if (response.code() >= 200 && response.code() < 300
                        && ("success".equals(reply.getString("msg")) || reply.getIntValue("code") == 200)) {
                    handler.sendMessage(handler.obtainMessage(1));
                } else {
                    handler.sendMessage(handler.obtainMessage(0));
                }
            }
        });
    }
}
