/*
 * Runs phone sign-in as a chain of asynchronous OkHttp calls. sendCode and login parse each reply
 * into a field on OkHttp's worker thread, then post a message code to handler. The handler runs on
 * the main thread and reads that field. A successful sign-in stores the token and then calls
 * getInfo, whose reply routes to the next screen. Subclasses change only layoutId and signInUrl,
 * so the rest of the flow is shared.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.mamizhiyi.app.MApplication;
import com.example.mamizhiyi.bean.InfoBean;
import com.example.mamizhiyi.bean.WXLoginBean;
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
 * Sign-in with phone and SMS code, or through WeChat. A sign-in reply carries the token in
 * data.token; it is saved, then details picks the next screen. BindPhoneActivity is the same
 * form with another layout and request.
 */
public class LoginActivity extends Activity {
    /**
     * Protected so a subclass's signInUrl can read the typed values.
     */
    protected EditText et_phone,et_code;
    private TextView tv_send;
    /**
     * One timer is reused for every send; it runs 60 seconds and ticks every second.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Written on the OkHttp thread and read in handler after the matching message; each of these
     * three fields holds only the latest reply.
     */
    private DefBean bean;
    private WXLoginBean loginBean;
    private InfoBean userInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WeChat sign-in success calls MApplication.exit(), which closes this screen.
        MApplication.getInstance().addActivity(this);
        setContentView(layoutId());
        et_phone=findViewById(R.id.et_phone);
        et_code=findViewById(R.id.et_code);
        tv_send=findViewById(R.id.tv_send);
        TextView tv_login=findViewById(R.id.tv_login);
        // 60000 ms in total with a 1000 ms tick; see onTick for how the label is derived.
        myCountDownTimer=new MyCountDownTimer(60000,1000);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!et_phone.getText().toString().isEmpty()){
                    // Only the length is checked: exactly 11 characters.
                    if(et_phone.getText().toString().length()==11){
                        sendCode();
                    }else {
                        Toast.makeText(LoginActivity.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(LoginActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty before the phone length is checked.
                if(!et_phone.getText().toString().isEmpty()&&!et_code.getText().toString().isEmpty()){
                    if (et_phone.getText().toString().length()==11){
                        login();
                    }else {
                        Toast.makeText(LoginActivity.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(LoginActivity.this,"手机号和验证码不可为空",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Only the sign-in layout has the WeChat button.
        View tv_wx=findViewById(R.id.tv_wx);
        if(tv_wx!=null){
            tv_wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // WXEntryActivity signs in (not binds) unless this is "1".
                    BindWeChatActivity.isBindWechat="0";
                    WxLogin.login();
                }
            });
        }
    }

    /**
     * An overriding layout must still contain et_phone, et_code, tv_send and tv_login, because
     * onCreate uses them without null checks.
     */
    protected int layoutId(){
        return R.layout.activity_login;
    }

    /** The sign-in request; its reply carries the token. */
    protected String signInUrl(){
        // Phone and code are read at call time and appended as typed.
        return Constants.login+"?mobile="+et_phone.getText().toString()+"&code="+et_code.getText().toString();
    }

    private void sendCode(){
        // A new client is built for each request.
        OkHttpClient client = new OkHttpClient();
        MediaType MEDIA_TYPE_JSON
                = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.sendCode+"?mobile="+et_phone.getText().toString())
                .post(RequestBody.create(MEDIA_TYPE_JSON, ""))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged: no message is posted, so the countdown does
                // not start and no toast appears.
                Log.d("TAG222", "onFailure："+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in data for logging and parsing.
                String data = response.body().string();
                Log.e("TAG333",""+data);
                bean= JSON.parseObject(data,DefBean.class);
                // Success needs both an HTTP 2xx status and code 200 in the body. For example,
                // HTTP 200 with body code 500 posts 0, which shows the reply's msg.
                if (response.code() >= 200 && response.code()<300 && bean.getCode()==200) {
                    // The Handler was created on the main thread, so handleMessage runs there and
                    // may touch views.
                    handler.sendMessage(handler.obtainMessage(1));
                }else {
                    handler.sendMessage(handler.obtainMessage(0));
                }
            }
        });
    }

    private void login(){
        OkHttpClient client = new OkHttpClient();
        MediaType MEDIA_TYPE_JSON
                = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(signInUrl())
                .post(RequestBody.create(MEDIA_TYPE_JSON, ""))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure："+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.e("登录返回",""+data);
                loginBean= JSON.parseObject(data,WXLoginBean.class);
                // Same two-part success rule as sendCode; 7 leads to saving the token.
                if (response.code() >= 200 && response.code()<300 && loginBean.getCode()==200) {
                    handler.sendMessage(handler.obtainMessage(7));
                }else {
                    handler.sendMessage(handler.obtainMessage(8));
                }
            }
        });
    }

    /**
     * Pairs: 1/0 code sent, 7/8 signed in, 10/20 details.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // Any exception while reading the reply's message is dropped, and then no
                        // toast shows.
                        Toast.makeText(LoginActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;
                case 1:
                    // The countdown starts only after the server confirms the send; onTick then
                    // makes the button unclickable.
                    myCountDownTimer.start();
                    Toast.makeText(LoginActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    // cancel does not call onFinish, so the button stays unclickable and keeps its
                    // last label.
                    myCountDownTimer.cancel();
                    String token=loginBean.getData().getToken();
                    // The token is saved before getInfo so it is already stored when the next
                    // screen opens.
                    saveInfo(token);
                    getInfo(token);
                    break;
                case 8:
                    try {
                        Toast.makeText(LoginActivity.this,loginBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;
                // Routes by agent id and review status. An id of 0 goes to scanning. For any
                // status other than 0 to 3, nothing happens and this screen stays open.
                case 10:
                    int nanny_agent_id=userInfoBean.getData().getNanny_agent_id();
                    if(nanny_agent_id!=0){
                        int status=userInfoBean.getData().getExamine_status();
                        // Status 0 opens UpSuccessActivity, 1 MainActivity, 2 NoSHActivity and 3
                        // SQRZActivity; each of these also closes this screen. For example, id 12
                        // with status 2 opens NoSHActivity with agentid "12".
                        switch (status){
                            case 0:
                                startActivity(new Intent(LoginActivity.this,UpSuccessActivity.class));

                                LoginActivity.this.finish();
                                break;
                            case 1:
                                startActivity(new Intent(LoginActivity.this,MainActivity.class));
                                LoginActivity.this.finish();
                                break;
                            case 2:
                                Intent intent2=new Intent(LoginActivity.this,NoSHActivity.class);
                                // Passed as a String because NoSHActivity reads it with
                                // getStringExtra.
                                intent2.putExtra("agentid",nanny_agent_id+"");
                                startActivity(intent2);
                                finish();
                                break;
                            case 3:
                                Intent intent3=new Intent(LoginActivity.this, SQRZActivity.class);
                                // "codes" is the key SQRZActivity is opened with here and from
                                // NoSHActivity.
                                intent3.putExtra("codes",nanny_agent_id+"");
                                startActivity(intent3);
                                finish();
                                break;
                        }
                    }else{
                        startActivity(new Intent(LoginActivity.this,ScanCodeActivity.class));
                        LoginActivity.this.finish();
                    }
                    break;
                case 20:
                    try {
                        // As in case 0, a failure to read the message just skips the toast.
                        Toast.makeText(LoginActivity.this,userInfoBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;
            }
        }
    };
    /**
     * Loads account details with the given token; on success code 10 picks the next screen from
     * the review status.
     */
    private void getInfo(String token) {
        // Runs right after the token is saved and uses the token passed in, not the stored copy.
        OkHttpClient client = new OkHttpClient();
        MediaType MEDIA_TYPE_JSON
                = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.details)
                .addHeader("token",token)
                .post(RequestBody.create(MEDIA_TYPE_JSON, ""))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure："+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.e("TAG333",""+data);
                userInfoBean= JSON.parseObject(data,InfoBean.class);
                if (response.code() >= 200 && response.code()<300) {
                    // Either a msg of "success" or code 200 counts as success; for example, code 0
                    // with msg "success" still routes.
                    if(userInfoBean.getMsg().equals("success")||userInfoBean.getCode()==200){
                        Message msg = handler.obtainMessage(10);
                        handler.sendMessage(msg);
                    }else {
                        Message msg = handler.obtainMessage(20);
                        handler.sendMessage(msg);
                    }
                }else {
                    Message msg = handler.obtainMessage(20);
                    handler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * commit writes synchronously, so the token is stored before this method returns.
     */
    private void saveInfo(String token){
        // Private preferences file "saveInfo", key "token"; MainActivity reads the token from the
        // same place.
        SharedPreferences sp3= getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor3 = sp3.edit();
        editor3.putString("token",token);
        editor3.commit();
    }
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button unclickable for the whole countdown.
            tv_send.setClickable(false);
            // Integer division gives whole seconds, for example 45500 ms shows "45秒".
            tv_send.setText(millisUntilFinished / 1000+"秒");
        }
        @Override
        public void onFinish() {
            // When the countdown ends, the button can be used again.
            tv_send.setText("重新获取");
            tv_send.setClickable(true);
        }
    }
}
