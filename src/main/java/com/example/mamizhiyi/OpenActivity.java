/*
 * Lets the user submit a cloud_price value, or switch it off, for the account behind the token
 * stored in "saveInfo". onCreate binds the views, reads the "isedit" extra and calls getInfo to
 * pre-fill the form. The open button calls openService, and the confirmed close dialog calls
 * closeCloud. Each request runs on an OkHttp thread, parses the reply into a shared field (bean2
 * or defBean) and then sends a what-code to handler, which does all UI work on the main thread. A
 * successful open or close sets result code 1288 and finishes the screen one second later.
 */
package com.example.mamizhiyi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.mamizhiyi.bean.InfoBean;
import com.example.mamizhiyi.utils.Constants;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OpenActivity extends AppCompatActivity {
    private EditText et_price;
    private TextView tv_open,tv_close;
    /**
     * The last parsed getInfo reply. It is written on the OkHttp thread before message 0 or 1 is
     * sent, and handler cases 0 and 1 read it.
     */
    private InfoBean bean2;
    private String isedit;
    /**
     * The last parsed reply of openService or closeCloud; both share it, and handler case 200
     * shows its msg.
     */
    private DefBean defBean;
    /**
     * Created during construction on the main thread, so it runs on the main looper. Its
     * what-codes are: 100 open ok, 101 close ok, 200 open or close failed, 0 details loaded, 1
     * details failed.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 100:
                    Toast.makeText(OpenActivity.this,"操作成功", Toast.LENGTH_SHORT).show();
                    // The one-second delay keeps the toast visible before the screen closes. The
                    // task runs on the Timer's own thread, and t.cancel() ends that thread once
                    // its single run is done.
                    Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Intent intent=new Intent();
                            // "200" in the "open" extra reports a successful open; the close path
                            // below sends "100" under the same result code 1288.
                            intent.putExtra("open", "200");
                            setResult(1288,intent);
                            finish();
                            t.cancel();
                        }
                    }, 1000);
                    break;
                case 101:
                    Toast.makeText(OpenActivity.this,"操作成功", Toast.LENGTH_SHORT).show();
                    Timer t2 = new Timer();
                    t2.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Intent intent=new Intent();
                            intent.putExtra("open", "100");
                            setResult(1288,intent);
                            finish();
                            t2.cancel();
                        }
                    }, 1000);
                    break;
                case 200:
                    // Reads defBean, which the callback assigns before it sends this message. Keep
                    // that order. A reply that was not JSON leaves it null; one may also lack msg.
                    Toast.makeText(OpenActivity.this,defBean == null || defBean.getMsg() == null ? "请求失败" : defBean.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // An empty cloud_price means nothing is set up yet: the button gets the
                    // first-time label and the close button stays hidden. A non-empty price
                    // pre-fills the field. A reply without data leaves the form as it is.
                    if (bean2.getData() == null) break;
                    String cloud_price = bean2.getData().getCloud_price();
                    if (!TextUtils.isEmpty(cloud_price)) {
                        et_price.setText(cloud_price);
                    }else{
                        tv_open.setText("开通");
                        tv_close.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // bean2 is null when the reply was not JSON, so the generic text is shown
                    // instead.
                    Toast.makeText(OpenActivity.this,bean2 == null || bean2.getMsg() == null ? "请求失败" : bean2.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open);
        et_price = findViewById(R.id.et_price);
        tv_open = findViewById(R.id.tv_open);
        tv_close = findViewById(R.id.tv_close);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // "1" puts the screen in edit mode: the button gets the save label and the close button is
        // shown. Other values keep the layout's defaults until the getInfo reply possibly changes
        // them.
        isedit = getIntent().getStringExtra("isedit");
        if (isedit.equals("1")) {
            tv_open.setText("保存修改");
            tv_close.setVisibility(View.VISIBLE);
        }

        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a prompt and sends nothing. Any non-empty text goes to
                // openService unchanged, with no number check.
                if (!TextUtils.isEmpty(et_price.getText().toString())) {
                    openService(et_price.getText().toString());
                }else{
                    Toast.makeText(OpenActivity.this, "请输入月薪", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing asks first. Only the positive button calls closeCloud; the negative one
                // just lets the dialog dismiss.
                AlertDialog.Builder builder = new AlertDialog.Builder(OpenActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定要关闭云月嫂服务吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeCloud();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

        // Called last, after the views are bound, because handler case 0 writes into et_price,
        // tv_open and tv_close when the reply arrives.
        getInfo();
    }

    private void closeCloud() {
        // If no token was saved, an empty string is sent in the token header.
        SharedPreferences pref = getSharedPreferences("saveInfo", MODE_PRIVATE);
        String token = pref.getString("token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // A POST with an empty JSON body to Constants.off; the token header is the only input the
        // server gets.
        Request request3 = new Request.Builder()
                .url(Constants.off)
                .addHeader("token",token)
                .post(RequestBody.create(JSON, ""))
                .build();
        okHttpClient.newCall(request3).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged. No message is sent, so the screen shows
                // nothing and stays open.
                Log.d("TAG222", "onFailure："+e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in s for both logging and parsing.
                String s = response.body().string();
                Log.e("TAG",""+s);
                // The body is parsed before the status check, so defBean is replaced on every
                // response, including non-2xx ones (null when the body is not JSON).
                try { defBean = JSONObject.parseObject(s, DefBean.class); } catch (JSONException e) { defBean = null; }
                if (defBean != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG",""+defBean.getMsg());
                    // Failure needs both a msg other than "success" and a code other than 200. So
                    // msg "success" with code 500 leads to 101, and so does msg "ok" with code
                    // 200. Only a case such as msg "fail" with code 400 gives 200.
                    if (!("success".equals(defBean.getMsg())) && !(defBean.getCode() == 200)) {
                        Message message = handler.obtainMessage(200);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(101);
                        handler.sendMessage(message);
                    }
                } else {
                    // A non-2xx status or an unparseable body also reports failure through case
                    // 200.
                    Message message = handler.obtainMessage(200);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Loads the current settings from Constants.details with the same token header. The parsed
     * reply stays in bean2 for handler cases 0 and 1.
     */
    private void getInfo() {
        SharedPreferences pref = getSharedPreferences("saveInfo", MODE_PRIVATE);
        String token = pref.getString("token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Request request2 = new Request.Builder()
                .url(Constants.details)
                .addHeader("token",token)
                .post(RequestBody.create(JSON, ""))
                .build();
        okHttpClient.newCall(request2).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // As in closeCloud, a failure is only logged, so the form keeps its layout
                // defaults.
                Log.d("TAG222", "onFailure："+e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                Log.e("TAG333",""+s);
                try { bean2 = JSONObject.parseObject(s, InfoBean.class); } catch (JSONException e) { bean2 = null; }
                if (bean2 != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG",""+bean2.getMsg());
                    // Same rule as closeCloud: only a non-"success" msg together with a non-200
                    // code counts as failure (message 1). Otherwise message 0 fills the form.
                    if (!("success".equals(bean2.getMsg())) && !(bean2.getCode() == 200)) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(0);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Sends price as the cloud_price query parameter of Constants.translate with an empty POST
     * body. Success sends 100, which returns "200" in the result Intent.
     */
    private void openService(String price) {
        SharedPreferences pref = getSharedPreferences("saveInfo", MODE_PRIVATE);
        String token = pref.getString("token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Request request3 = new Request.Builder()
                .url(Constants.translate+"?cloud_price="+price)
                .addHeader("token",token)
                .post(RequestBody.create(JSON, ""))
                .build();
        okHttpClient.newCall(request3).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure："+e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                Log.e("TAG",""+s);
                try { defBean = JSONObject.parseObject(s, DefBean.class); } catch (JSONException e) { defBean = null; }
                if (defBean != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG",""+defBean.getMsg());
                    if (!("success".equals(defBean.getMsg())) && !(defBean.getCode() == 200)) {
                        Message message = handler.obtainMessage(200);
                        handler.sendMessage(message);
                    } else {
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
}
