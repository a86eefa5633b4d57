/*
 * Changes the account's bound mobile number. It loads the profile to prefill the current number,
 * requests SMS codes for the current and the new number, and then posts both numbers and both
 * codes together. Each request runs on OkHttp's background thread. Its callback parses the body
 * with fastjson into a shared field, then posts a message code to the handler. On the main thread,
 * the handler shows a toast, starts the matching 60-second resend countdown, or closes the screen.
 * The profile and bind requests send the token saved under "saveInfo", which falls back to an
 * empty string when nothing was stored. Both countdowns are cancelled on success and on destroy.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.example.mamizhiyi.bean.UserInfoBean;
import com.example.mamizhiyi.utils.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BindPhonePageActivity extends Activity {
    private EditText et_phone,et_code,et_phone2,et_code2;
    private TextView tv_send,tv_send2;
    /**
     * Each timer locks only its own send button, so the two codes can be requested independently,
     * each with its own 60-second wait.
     */
    private MyCountDownTimer myCountDownTimer;
    private MyCountDownTimer2 myCountDownTimer2;
    /**
     * bean is written by both code-send callbacks, so the 0 and 200 toasts show whichever response
     * was parsed last. loginBean holds only the bind result.
     */
    private DefBean bean,loginBean;
    /**
     * Holds the profile response; the handler reads it for the prefilled number (111) or the error
     * text (222).
     */
    private UserInfoBean userBean;
    private String user_id="";

    /**
     * Looks up the views, installs the click handlers and creates both timers. It then starts the
     * profile fetch, which may finish later and overwrite the first phone field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphonepage);
        et_phone=findViewById(R.id.et_phone);
        et_code=findViewById(R.id.et_code);
        TextView tv_bind=findViewById(R.id.tv_bind);
        tv_send=findViewById(R.id.tv_send);
        et_phone2=findViewById(R.id.et_phone2);
        et_code2=findViewById(R.id.et_code2);
        tv_send2=findViewById(R.id.tv_send2);
        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        user_id=getIntent().getStringExtra("user_id");
        // Both timers run 60000 ms with 1000 ms ticks; each tick shows the remaining whole seconds
        // on the button.
        myCountDownTimer=new MyCountDownTimer(60000,1000);
        myCountDownTimer2=new MyCountDownTimer2(60000,1000);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty gives "please enter a phone number", and any length
                // other than 11 gives "please enter a correct number". Only the length is checked,
                // so 11 letters would still send.
                if(!et_phone.getText().toString().isEmpty()){
                    if(et_phone.getText().toString().length()==11){
                        sendInfo();
                    }else {
                        Toast.makeText(BindPhonePageActivity.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(BindPhonePageActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_send2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!et_phone2.getText().toString().isEmpty()){
                    if(et_phone2.getText().toString().length()==11){
                        sendInfo2();
                    }else {
                        Toast.makeText(BindPhonePageActivity.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(BindPhonePageActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the new number and its code are validated here. The current number and its
                // code go into the request exactly as typed, even when empty.
                if(!et_phone2.getText().toString().isEmpty()&&!et_code2.getText().toString().isEmpty()){
                    if (et_phone2.getText().toString().length()==11){
                        bindPhone();
                    }else {
                        Toast.makeText(BindPhonePageActivity.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(BindPhonePageActivity.this,"手机号和验证码不可为空",Toast.LENGTH_SHORT).show();
                }
            }
        });
        getInfo();
    }
    /**
     * Posts the number change. A 2xx status with a parsed body whose code is 200 sends message 7;
     * any other response sends 8. A network failure is only logged, so the user gets no toast.
     */
    private void bindPhone(){
        SharedPreferences sp3= getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token=sp3.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        MediaType MEDIA_TYPE_JSON
                = MediaType.parse("application/json; charset=utf-8");
        // The four values are concatenated into the query string as typed: new_mobile and new_code
        // from the second row, code and mobile from the first. The body is an empty JSON-typed
        // payload.
        Request request = new Request.Builder()
                .url(Constants.updateMobile+"?new_mobile="+et_phone2.getText().toString()+"&new_code="+et_code2.getText().toString()+"&code="+et_code.getText().toString()+"&mobile="+et_phone.getText().toString())
                .addHeader("token",token)
                .post(RequestBody.create(MEDIA_TYPE_JSON, ""))
                .build();
        Log.e("请求路径",Constants.updateMobile+"?new_mobile="+et_phone2.getText().toString()+"&new_code="+et_code2.getText().toString()+"&code="+et_code.getText().toString()+"&mobile="+et_phone.getText().toString());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure："+e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.e("登录返回",""+data);
                // A body that isn't valid JSON leaves loginBean null, so message 8 falls back to
                // the generic "request failed" text.
                try { loginBean= JSON.parseObject(data,DefBean.class); } catch (JSONException e) { loginBean = null; }
                if (loginBean != null && response.code() >= 200 && response.code()<300) {
                    if (loginBean.getCode()==200){
                        Message msg = handler.obtainMessage(7);
                        handler.sendMessage(msg);
                    }else {
                        Message msg = handler.obtainMessage(8);
                        handler.sendMessage(msg);
                    }
                }else {
                    Message msg = handler.obtainMessage(8);
                    handler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * Requests a code for the current number. Message 1 starts the first countdown; message 0
     * shows the server's message. An IOException is only logged.
     */
    private void sendInfo(){
        OkHttpClient client = new OkHttpClient();
        MediaType MEDIA_TYPE_JSON
                = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.send+"?mobile="+et_phone.getText().toString())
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
                // On a parse failure, bean is set to null so the case-0 toast uses its fallback
                // text instead of a stale message.
                try { bean= JSON.parseObject(data,DefBean.class); } catch (JSONException e) { bean = null; }
                if (bean != null && response.code() >= 200 && response.code()<300) {
                    Log.e("TAG",""+bean.getMsg());
                    if (bean.getCode()==200){
                        Message msg = handler.obtainMessage(1);
                        handler.sendMessage(msg);
                    }else {
                        Message msg = handler.obtainMessage(0);
                        handler.sendMessage(msg);
                    }
                }else {
                    Message msg = handler.obtainMessage(0);
                    handler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * Same endpoint as sendInfo, but for the new number, reporting through 100/200 so the second
     * countdown is the one started.
     */
    private void sendInfo2(){
        OkHttpClient client = new OkHttpClient();
        MediaType MEDIA_TYPE_JSON
                = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.send+"?mobile="+et_phone2.getText().toString())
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
                try { bean= JSON.parseObject(data,DefBean.class); } catch (JSONException e) { bean = null; }
                if (bean != null && response.code() >= 200 && response.code()<300) {
                    Log.e("TAG",""+bean.getMsg());
                    if (bean.getCode()==200){
                        Message msg = handler.obtainMessage(100);
                        handler.sendMessage(msg);
                    }else {
                        Message msg = handler.obtainMessage(200);
                        handler.sendMessage(msg);
                    }
                }else {
                    Message msg = handler.obtainMessage(200);
                    handler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * Network callbacks run on OkHttp's worker thread, so every UI change is posted here as a
     * message code and handled on the main thread this field is created on. Pairs by caller: 1/0
     * first code send, 100/200 second code send, 7/8 binding, 111/222 profile.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes not listed here fall through silently.
            switch (msg.what) {
                case 0:
                    try {
                        // bean may be null after a parse failure; the conditional supplies
                        // "request failed" in that case.
                        Toast.makeText(BindPhonePageActivity.this,bean!=null?bean.getMsg():"请求失败",Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;
                case 1:
                    // The countdown starts only after the server confirms the send, so a failed
                    // request leaves the button clickable for a retry.
                    myCountDownTimer.start();
                    Toast.makeText(BindPhonePageActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    // Both timers are stopped before finish() so neither keeps ticking against a
                    // closing screen.
                    myCountDownTimer.cancel();
                    myCountDownTimer2.cancel();
                    Toast.makeText(BindPhonePageActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 8:
                    try {
                        Toast.makeText(BindPhonePageActivity.this,loginBean!=null?loginBean.getMsg():"请求失败",Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;
                case 100:
                    myCountDownTimer2.start();
                    Toast.makeText(BindPhonePageActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                    break;
                case 111:
                    // Prefills the first row with the number the profile reports for this account.
                    String nanny_mobile=userBean.getData().getNanny_mobile();
                    et_phone.setText(nanny_mobile);
                    et_phone.setClickable(false);
                    break;
                case 200:
                    try {
                        // Shares bean with case 0, since both sends write the same field.
                        Toast.makeText(BindPhonePageActivity.this,bean!=null?bean.getMsg():"请求失败",Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;
                case 222:
                    try {
                        // userBean may be null after a parse failure, hence the fallback text.
                        Toast.makeText(BindPhonePageActivity.this,userBean!=null?userBean.getMsg():"请求失败",Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;
            }
        }
    };
    /**
     * Fetches the profile with the stored token to find the current number.
     */
    private void getInfo() {
        SharedPreferences sp3= getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token=sp3.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        MediaType MEDIA_TYPE_JSON
                = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.profile)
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
                try { userBean=JSON.parseObject(data, UserInfoBean.class); } catch (JSONException e) { userBean = null; }
                if (userBean != null && response.code() >= 200 && response.code()<300) {
                    Log.e("TAG",""+userBean.getMsg());
                    // Either signal is enough: a message of exactly "success" or a code of 200. A
                    // response with code 200 but another message still counts as success.
                    if("success".equals(userBean.getMsg())||userBean.getCode()==200){
                        Message msg = handler.obtainMessage(111);
                        handler.sendMessage(msg);
                    }else {
                        Message msg = handler.obtainMessage(222);
                        handler.sendMessage(msg);
                    }
                }else {
                    Message msg = handler.obtainMessage(222);
                    handler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * Cancelling here stops pending onTick/onFinish calls from touching views after the activity
     * is gone. Requests already in flight are not cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myCountDownTimer.cancel();
        myCountDownTimer2.cancel();
    }
    /**
     * Drives tv_send's label: a seconds countdown while locked, then a retry label once the wait
     * ends.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Called on every tick, so the button stays unclickable for the whole countdown, even
            // if something re-enabled it.
            tv_send.setClickable(false);
            // Integer division drops the fraction; for example, 59400 ms remaining shows "59秒".
            tv_send.setText(millisUntilFinished / 1000+"秒");
        }
        @Override
        public void onFinish() {
            // Restores the button with the text "get again" so the user can request another code.
            tv_send.setText("重新获取");
            tv_send.setClickable(true);
        }
    }
    /**
     * Same countdown as MyCountDownTimer, but bound to tv_send2 for the new number's code.
     */
    private class MyCountDownTimer2 extends CountDownTimer {
        public MyCountDownTimer2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            tv_send2.setClickable(false);
            // 12800 ms remaining shows "12秒", because the division truncates.
            tv_send2.setText(millisUntilFinished / 1000+"秒");
        }
        @Override
        public void onFinish() {
            tv_send2.setText("重新获取");
            tv_send2.setClickable(true);
        }
    }
}
