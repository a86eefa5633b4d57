/*
 * On every resume, looks up the WeChat nickname bound to the signed-in account and writes the
 * binding state into tv_wechat. Tapping tv_bind raises the static isBindWechat flag and starts
 * WeChat sign-in through WxLogin. getWeChat posts to Constants.weChat with the saved token and
 * keeps the parsed DefBean in bean. It then hands off to handler on the main thread, which toasts
 * msg on failure or updates the label on success.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.mamizhiyi.utils.Constants;
import com.example.mamizhiyi.wxapi.WxLogin;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shows which WeChat account is tied to the signed-in nanny (weChat: data is its nickname, empty
 * when none) and ties another one through WeChat sign-in.
 */
public class BindWeChatActivity extends Activity {
    /** "1" makes WXEntryActivity tie the WeChat user to this account instead of signing in. */
    public static String isBindWechat = "0";
    private TextView tv_wechat;
    /**
     * Last parsed reply, written on OkHttp's thread and read by handler afterwards.
     */
    private DefBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wechat);
        tv_wechat = findViewById(R.id.tv_wechat);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before WxLogin.login so the flag is already in place when WeChat returns.
                // Because it is static, it outlives this activity instance and is visible
                // process-wide.
                isBindWechat = "1";
                WxLogin.login();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on return, so a binding made through WeChat shows.
        getWeChat();
    }

    private void getWeChat() {
        SharedPreferences sp = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        // The token saved under saveInfo, or an empty string if none is stored.
        String token = sp.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.weChat)
                .addHeader("token", token)
                .post(RequestBody.create(MEDIA_TYPE_JSON, ""))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged, so tv_wechat keeps whatever text it had.
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.e("查询微信", "" + data);
                bean = JSON.parseObject(data, DefBean.class);
                // A 2xx status plus either msg "success" or code 200 counts as success; anything
                // else toasts the reply's msg.
                if (response.code() >= 200 && response.code() < 300
                        && (bean.getMsg().equals("success") || bean.getCode() == 200)) {
                    handler.sendMessage(handler.obtainMessage(1));
                } else {
                    handler.sendMessage(handler.obtainMessage(0));
                }
            }
        });
    }

    /**
     * Declared below its use, but field initializers run when the activity is constructed, before
     * onCreate. So it exists before any callback fires, and it is bound to the main thread that
     * constructs the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // Exceptions here are swallowed, so a reply lacking msg shows no toast.
                        Toast.makeText(BindWeChatActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    String name = bean.getData();
                    // A null or empty nickname means no binding. For example, "" shows 未绑定微信,
                    // while "Lily" shows 已绑定微信：Lily.
                    tv_wechat.setText(name == null || name.isEmpty() ? "未绑定微信" : "已绑定微信：" + name);
                    break;
            }
        }
    };
}
