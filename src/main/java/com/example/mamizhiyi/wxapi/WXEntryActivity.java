/*
 * Receives the WeChat SDK's callback after an authorization or share request and runs the sign-in
 * or account-binding chain that follows it. onCreate and onNewIntent hand the incoming intent to
 * IWXAPI.handleIntent, which calls onReq or onResp. On a successful authorization, the returned
 * code is exchanged for an access token and openid, and then for the user profile, all on OkHttp
 * worker threads. Each network callback reports its outcome by sending a numbered Message to the
 * handlers Handler, whose handleMessage runs on the main thread, updates the views and starts the
 * next request or opens the next screen. Results cross threads through instance fields such as
 * userInfoJsonStr, wxLoginBean and userInfoBean, which are written before the message is sent and
 * read when it is handled.
 */
package com.example.mamizhiyi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.mamizhiyi.BindPhoneActivity;
import com.example.mamizhiyi.BindWeChatActivity;
import com.example.mamizhiyi.DefBean;
import com.example.mamizhiyi.MainActivity;
import com.example.mamizhiyi.NoSHActivity;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.SQRZActivity;
import com.example.mamizhiyi.ScanCodeActivity;
import com.example.mamizhiyi.UpSuccessActivity;
import com.example.mamizhiyi.app.MApplication;
import com.example.mamizhiyi.bean.InfoBean;
import com.example.mamizhiyi.bean.WXLoginBean;
import com.example.mamizhiyi.utils.Constants;
import com.example.mamizhiyi.utils.WeiXinConstants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that handleIntent can call back into onReq and onResp; the
 * activity calls finish() once a result screen has been opened or a closing toast shown.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Compared with BaseResp.getType(): type 1 is treated as a login response and cast to
     * SendAuth.Resp, and type 2 as a share response; any other type passes through the inner
     * switch with no action.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    private IWXAPI mWeixinAPI;
    private TextView id_tv, nickname_tv, sex_tv, tv_message, tv_go;
    private ImageView imageView, iv_icon;
    /**
     * Written by onResp and getUserMesg, the latter on a worker thread, and read by handleMessage;
     * userInfoJsonStr keeps the raw profile JSON so goLogin and goLogin2 can forward it to the
     * server unchanged.
     */
    private String code, nickname, headimgurl, userInfoJsonStr;
    /**
     * Parsed from the profile's "sex" value and shown as a plain number.
     */
    private int sex;
    /**
     * Set only by message 4, after a cancel or denial; it switches onKeyUp to the
     * press-back-twice-to-exit behaviour.
     */
    private boolean isFail = false;

    /**
     * Result of goLogin, read by message cases 5 and 6.
     */
    private WXLoginBean wxLoginBean;
    /**
     * Result of goLogin2, read by cases 8 and 9; keeping it in its own field means the two flows
     * never overwrite each other's response.
     */
    private WXLoginBean wxLoginBean1;
    /**
     * Result of getInfo, read by cases 10 and 20.
     */
    private InfoBean userInfoBean;
    /**
     * Result of bindWechat, read by case 300 for its failure text.
     */
    private DefBean bindBean;
    /**
     * Created in onCreate on the main thread, so it posts to the main looper; only imageUrl uses
     * it, to set the decoded bitmap.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        // These views are touched later only inside handleMessage and imageUrl's posted Runnable,
        // both on the main thread.
        id_tv = findViewById(R.id.id_tv);
        nickname_tv = findViewById(R.id.nickname_tv);
        sex_tv = findViewById(R.id.sex_tv);
        imageView = findViewById(R.id.imageView);
        iv_icon = findViewById(R.id.iv_icon);
        tv_message = findViewById(R.id.tv_message);
        tv_go = findViewById(R.id.tv_go);
        handler=new Handler();

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mWeixinAPI = WXAPIFactory.createWXAPI(this, WeiXinConstants.APP_ID, true);
        // Parses the launching intent; if it carries a WeChat request or response, the SDK
        // dispatches it to onReq or onResp.
        mWeixinAPI.handleIntent(getIntent(), this);

    }

    /**
     * 微信发送的请求将回调到onReq方法
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery, so any later read of the
        // intent sees this response and not the one that created the activity.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        Log.e("-----", "onReq: " + req);
        // Requests sent from WeChat are not processed; the activity just closes.
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法,// app发送消息给微信，处理返回消息的回调
    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("-----", "errStr: " + baseResp.errStr);
        Log.e("-----", "openId: " + baseResp.openId);
        Log.e("-----", "transaction: " + baseResp.transaction);
        Log.e("-----", "errCode: " + baseResp.errCode);
        Log.e("-----", "getType: " + baseResp.getType());
        Log.e("-----", "checkArgs: " + baseResp.checkArgs());
        // Only three error codes are acted on; any other errCode leaves the screen as it is and
        // sends nothing to handlers.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                int type = baseResp.getType();
                switch (type) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到了微信返回的code,立马再去请求access_token
                        String code = ((SendAuth.Resp) baseResp).code;
                        // The local variable shadows the field, so this.code is needed to keep the
                        // value for message 1 to display.
                        this.code = code;
                        // The exchange runs asynchronously and returns at once, so message 1 below
                        // is queued before any network result can send its message.
                        getAccess_token(code);//下一步去获取access_token
                        Log.e("--------", "code: " + code);

                        Message msg = handlers.obtainMessage(1);
                        handlers.sendMessage(msg);
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        UIUtils.runOnUIToast("微信分享成功");
                        finish();
                        break;

                }
                break;
            // Cancel and denial are handled the same way for login and share: only the toast text
            // differs, and message 4 shows the cancelled state in every branch.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    UIUtils.runOnUIToast("分享失败");
                    Message msg = handlers.obtainMessage(4);
                    handlers.sendMessage(msg);
                } else {
                    UIUtils.runOnUIToast("登录失败");
                    Message msg = handlers.obtainMessage(4);
                    handlers.sendMessage(msg);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    UIUtils.runOnUIToast("分享失败");
                    Message msg = handlers.obtainMessage(4);
                    handlers.sendMessage(msg);
                } else {
                    UIUtils.runOnUIToast("登录失败");
                    Message msg = handlers.obtainMessage(4);
                    handlers.sendMessage(msg);
                }
                break;
        }
    }


    /**
     * 获取openid accessToken值用于后期操作
     *
     * @param code 请求码
     */
    private void getAccess_token(final String code) {
        OkHttpClient okHttpClient = new OkHttpClient();
        //请求时的json
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // The appid, authorization code and grant_type are concatenated into the query string
            // as they are; the POST carries an empty JSON body, so all parameters travel in the
            // URL.
            final Request request = new Request.Builder()
                    .url(WeiXinConstants.WEIXIN_URL + "sns/oauth2/access_token?appid=" +
                            WeiXinConstants.APP_ID + "&" +
                            "secret=" + WeiXinConstants.APP_SECRET + "&" +
                            "code=" + code + "&" +
                            "grant_type=authorization_code")
                    .post(RequestBody.create(JSON, ""))
                    .build();
            // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks below run
            // off the main thread and must not touch views directly.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is only logged; no message is sent, so the screen keeps
                    // whatever onResp put there.
                    Log.d("TAG222", "onFailure：" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The response body can be read only once; the string is kept for parsing.
                    String reponseStr = response.body().string();
                    Log.e("-----", "onResponse: " + response.code());
                    try {
                        String open_id, access_token;
                        JSONObject jsonObject = new JSONObject(reponseStr);
                        // getString throws JSONException when a key is absent, such as on an error
                        // reply without openid; the catch below then ends the chain with only a
                        // stack trace and no message.
                        open_id=jsonObject.getString("openid").toString().trim();   //获取openid值
                        access_token=jsonObject.getString("access_token").toString().trim(); //获取access_token值
                        getUserMesg(access_token,open_id);//access_token  和 OpenID 获取用户信息

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
    }

    /**
     * 获得微信用户信息
     *
     * @param access_token
     * @param open_id
     */
    private void getUserMesg(String access_token, String open_id) {
        OkHttpClient okHttpClient = new OkHttpClient();
        //请求时的json
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            // The access_token and open_id from getAccess_token go into the query string; the
            // empty POST body carries nothing.
            Request request = new Request.Builder()
                    .url(WeiXinConstants.WEIXIN_URL + "sns/userinfo?access_token=" + access_token + "&openid=" + open_id)
                    .post(RequestBody.create(JSON, ""))
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("TAG222", "onFailure：" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Stored in a field before parsing, so goLogin and goLogin2 later send exactly
                    // this text.
                    userInfoJsonStr = response.body().string();
                    Log.e("TAG333", "" + userInfoJsonStr);

                    try {
                        JSONObject json = new JSONObject(userInfoJsonStr);
                        nickname = json.getString("nickname");
                        // Using get().toString() accepts sex whether the JSON holds it as a number
                        // or a string; for example, 1 and "1" both parse to 1.
                        sex = Integer.parseInt(json.get("sex").toString());
                        headimgurl= json.getString("headimgurl");
                        String openid = json.getString("openid");
                        Log.e("---","用户基本信息:");
                        Log.e("---","nickname:"+nickname);
                        Log.e("---","headimgurl:"+headimgurl);
                        // Message 0 is sent only after every field above has been parsed, so
                        // handleMessage can read nickname, sex and headimgurl without checking
                        // them.
                        Message msg = handlers.obtainMessage(0);
                        handlers.sendMessage(msg);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // UIUtils posts this toast to the main thread, because the callback runs
                        // on a worker.
                        UIUtils.runOnUIToast("登陆错误,请重新再试");

                    }
                }
            });
    }


    /**
     * Sends the raw WeChat profile JSON to the app server for sign-in; the same text goes both in
     * the user query parameter, which HttpUrl encodes, and in the request body.
     */
    private void goLogin() {
        OkHttpClient okHttpClient = new OkHttpClient();
        //请求时的json
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Request request = new Request.Builder()
                    .url(HttpUrl.parse(Constants.wx_login).newBuilder().addQueryParameter("user", userInfoJsonStr).build())
                    .post(RequestBody.create(JSON, userInfoJsonStr))
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("TAG222", "onFailure：" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String premarks = response.body().string();
                    Log.e("TAG333", "" + premarks);
                    // A fastjson parse error is turned into null, so a malformed body takes the
                    // failure path. Success needs a parsed bean, an HTTP status from 200 to 299,
                    // and a code of 200 inside the body. For example, HTTP 200 with a body code of
                    // 500 sends message 6.
                    try { wxLoginBean = com.alibaba.fastjson.JSON.parseObject(premarks, WXLoginBean.class); } catch (com.alibaba.fastjson.JSONException e) { wxLoginBean = null; }
                    if (wxLoginBean != null && response.code() >= 200 && response.code() < 300) {
                        // 提交成功
                        Log.e("TAG", "" + wxLoginBean.getMsg());
                        if (wxLoginBean.getCode() == 200) {
                            Message msg = handlers.obtainMessage(5);
                            handlers.sendMessage(msg);
                        } else {
                            Message msg = handlers.obtainMessage(6);
                            handlers.sendMessage(msg);
                        }
                    } else {
                        Message msg = handlers.obtainMessage(6);
                        handlers.sendMessage(msg);
                    }
                }
            });
    }

    /**
     * Makes the same request as goLogin and is used when BindWeChatActivity.isBindWechat is "1";
     * it differs only in storing its result in wxLoginBean1 and reporting through messages 8 and
     * 9, which lead to bindWechat instead of sign-in.
     */
    private void goLogin2() {
        OkHttpClient okHttpClient = new OkHttpClient();
        //请求时的json
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Request request = new Request.Builder()
                    .url(HttpUrl.parse(Constants.wx_login).newBuilder().addQueryParameter("user", userInfoJsonStr).build())
                    .post(RequestBody.create(JSON, userInfoJsonStr))
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("TAG222", "onFailure：" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String premarks = response.body().string();
                    Log.e("TAG333", "" + premarks);
                    try { wxLoginBean1 = com.alibaba.fastjson.JSON.parseObject(premarks, WXLoginBean.class); } catch (com.alibaba.fastjson.JSONException e) { wxLoginBean1 = null; }
                    if (wxLoginBean1 != null && response.code() >= 200 && response.code() < 300) {
                        // 提交成功
                        Log.e("TAG", "" + wxLoginBean1.getMsg());
                        if (wxLoginBean1.getCode() == 200) {
                            Message msg = handlers.obtainMessage(8);
                            handlers.sendMessage(msg);
                        } else {
                            Message msg = handlers.obtainMessage(9);
                            handlers.sendMessage(msg);
                        }
                    } else {
                        Message msg = handlers.obtainMessage(9);
                        handlers.sendMessage(msg);
                    }
                }
            });
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always count as more than 2000 ms later.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With isFail set, a first back press shows the hint, records its time and consumes the
        // event, and a second press within 2000 ms finishes. For example, presses at t and t+1500
        // ms close the screen, while presses at t and t+2500 ms show the hint again and restart
        // the window. Without isFail, any back press finishes at once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                if (isFail) {
                    Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    finish();
                }
            } else {
                finish();
            }

        }
        // After finish() the event still reaches super.onKeyUp; only the hint path returns early.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 绑定微信 与 解除绑定
     *
     * @param user_id
     */
    private void bindWechat(int user_id) {
        // Reads the token that saveInfo stored; if none is stored, an empty token header is sent.
        SharedPreferences preferences = getSharedPreferences("saveInfo",
                MODE_PRIVATE);
        final String token = preferences.getString("token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        //请求时的json
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Log.e("解除绑定","");
            //解除绑定
            Request request = new Request.Builder()
                    .url(Constants.weChatEdit + "?user_id=" + user_id)
                    .addHeader("token", token)
                    .post(RequestBody.create(JSON, ""))
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("TAG222", "onFailure：" + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String premarks = response.body().string();
                    Log.e("TAG333", "" + premarks);
                    try { bindBean = com.alibaba.fastjson.JSON.parseObject(premarks, DefBean.class); } catch (com.alibaba.fastjson.JSONException e) { bindBean = null; }
                    if (bindBean != null && response.code() >= 200 && response.code() < 300) {
                        // 提交成功
                        Log.e("TAG", "" + bindBean.getMsg());
                        // Unlike goLogin, either a msg of "success" or a code of 200 counts as
                        // success here; for example, code 0 with msg "success" still sends message
                        // 200.
                        if ("success".equals(bindBean.getMsg()) || bindBean.getCode() == 200) {
                            Message msg = handlers.obtainMessage(200);
                            handlers.sendMessage(msg);
                        } else {
                            Message msg = handlers.obtainMessage(300);
                            handlers.sendMessage(msg);
                        }
                    } else {
                        Message msg = handlers.obtainMessage(300);
                        handlers.sendMessage(msg);
                    }
                }
            });
    }

    /**
     * 获取用户信息数据
     *
     * @param token
     */
    private void getInfo(String token) {
        // Fetches the signed-in user's details with the token passed from case 5; success follows
        // the same msg-or-code rule as bindWechat and leads to message 10 or 20.
        OkHttpClient okHttpClient = new OkHttpClient();
        //请求时的json
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.details)
                .addHeader("token", token)
                .post(RequestBody.create(JSON, ""))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String premarks = response.body().string();
                Log.e("TAG333", "" + premarks);
                try { userInfoBean = com.alibaba.fastjson.JSON.parseObject(premarks, InfoBean.class); } catch (com.alibaba.fastjson.JSONException e) { userInfoBean = null; }
                if (userInfoBean != null && response.code() >= 200 && response.code() < 300) {
                    // 提交成功
                    if ("success".equals(userInfoBean.getMsg()) || userInfoBean.getCode() == 200) {
                        Message msg = handlers.obtainMessage(10);
                        handlers.sendMessage(msg);
                    } else {
                        Message msg = handlers.obtainMessage(20);
                        handlers.sendMessage(msg);
                    }
                } else {
                    Message msg = handlers.obtainMessage(20);
                    handlers.sendMessage(msg);
                }
            }
        });
    }

    /**
     * saveInfo()保存用户信息数据
     *
     * @param token
     */
    private void saveInfo(String token) {
        SharedPreferences.Editor editor = getSharedPreferences("saveInfo",
                MODE_PRIVATE).edit();
        editor.putString("token", token);
        // commit writes synchronously, so any later read of "token", as in bindWechat or case 8,
        // sees the new value.
        editor.commit();
    }

    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so its
     * messages run on the main looper and may update views. Message numbers: 0 profile fetched, 1
     * show code, 4 cancelled, 5/6 goLogin result, 8/9 goLogin2 result, 10/20 getInfo result,
     * 200/300 bindWechat result.
     */
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // isBindWechat is a static String on BindWeChatActivity; "1" selects the
                    // binding flow, and any other value selects the sign-in flow.
                    String isBindWechat=BindWeChatActivity.isBindWechat;
                    Log.e("是isBindWechat",isBindWechat);
                    if (isBindWechat.equals("1")||isBindWechat =="1"){
                        tv_message.setText("授权成功");
                        goLogin2();
                    }else {
                        nickname_tv.setText("nickname:       " + nickname);//用户名字
                        Log.e("---", "sex:       " + sex);
                        sex_tv.setText("sex:       " + sex);
                        tv_go.setVisibility(View.GONE);
                        Glide.with(WXEntryActivity.this).load(headimgurl).error(R.mipmap.icon_image_error).dontAnimate().into(imageView);
                        tv_message.setText("授权成功");
                        Glide.with(WXEntryActivity.this).load(getResources().getDrawable(R.drawable.loginsuccess)).error(R.mipmap.icon_image_error).dontAnimate().into(iv_icon);
                        // Calls exit on the application instance, with any exception swallowed,
                        // before goLogin sends the sign-in request.
                        try {
                            MApplication.getInstance().exit();
                        } catch (Exception e) {
                        }
                        goLogin();
                    }
                    break;
                case 1:
                    id_tv.setText("code:       " + code);
                    break;
                case 4:
                    tv_message.setText("已取消本次授权");
                    isFail = true;
                    tv_go.setVisibility(View.VISIBLE);
                    Glide.with(WXEntryActivity.this).load(getResources().getDrawable(R.drawable.loginfinal)).error(R.mipmap.icon_image_error).dontAnimate().into(iv_icon);
                    tv_go.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    break;
                case 5:
                    // Bind 2 sends the user to BindPhoneActivity with user_id as a string; bind 1
                    // stores the token and checks account status through getInfo; any other value
                    // does nothing, and the screen stays open.
                    int bind = wxLoginBean.getData().getBind();
                    int id = wxLoginBean.getData().getUser_id();
                    if (bind == 2) {
                        //跳转绑定手机号码界面
                        Intent intent = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                        intent.putExtra("user_id", "" + id);
                        startActivity(intent);
                        finish();
                    } else if (bind == 1) {
                        //首页
                        String token = wxLoginBean.getData().getToken();
                        saveInfo(token);
                        //通过token获取信息自行判断首页哪里
                        getInfo(token);
                    }
                    break;
                case 6:
                    try {
                        // wxLoginBean is null when parsing failed, so a fixed message is shown
                        // instead; the activity then closes.
                        Toast.makeText(WXEntryActivity.this, wxLoginBean != null ? wxLoginBean.getMsg() : "请求失败", Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (Exception e) {
                    }
                    break;
                case 8:
                    //根据bind决定绑定当前账号或提示微信已被绑定
                    int bind2 = wxLoginBean1.getData().getBind();
                    int id2 = wxLoginBean1.getData().getUser_id();
                    SharedPreferences preferences = getSharedPreferences("saveInfo",
                            MODE_PRIVATE);
                    String token = preferences.getString("token", "");
                    // Only whether each token is present is logged; any value is masked.
                    Log.e("当前token", token.isEmpty() ? "" : "***");
                    String token2 = wxLoginBean1.getData().getToken();
                    Log.e("新token", token2 == null || token2.isEmpty() ? "" : "***");
                    if (bind2 == 2) {
                        bindWechat(id2);

                    } else if (bind2 == 1) {
                        Toast.makeText(WXEntryActivity.this,"微信已被绑定",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                case 9:
                    //失败
                    try {
                        // Unlike case 6, a failure here leaves the activity open.
                        Toast.makeText(WXEntryActivity.this, wxLoginBean1 != null ? wxLoginBean1.getMsg() : "请求失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case 10:
                    // A nanny_agent_id of 0 sends the user to ScanCodeActivity. Otherwise
                    // examine_status picks the screen, and SQRZActivity or NoSHActivity receives
                    // the agent id as a string extra. An examine_status outside 0 to 3 starts
                    // nothing and leaves this screen open.
                    int nanny_agent_id = userInfoBean.getData().getNanny_agent_id();
                    if (nanny_agent_id == 0) {
                        //扫码授权
                        startActivity(new Intent(WXEntryActivity.this, ScanCodeActivity.class));
                        finish();
                    } else {
                        //还需要判断上级认证状态
                        int examine_status = userInfoBean.getData().getExamine_status();
                        switch (examine_status) {
                            case 0:
                                //跳转等待审核页面
                                startActivity(new Intent(WXEntryActivity.this, UpSuccessActivity.class));
                                finish();
                                break;
                            case 3:
                                //跳转申请认证界面
                                Intent intent = new Intent(WXEntryActivity.this, SQRZActivity.class);
                                intent.putExtra("codes", nanny_agent_id + "");
                                startActivity(intent);
                                finish();
                                break;
                            case 2:
                                //跳转已拒绝界面
                                Intent intent1 = new Intent(WXEntryActivity.this, NoSHActivity.class);
                                intent1.putExtra("agentid", nanny_agent_id + "");
                                startActivity(intent1);
                                finish();
                                break;
                            case 1:
                                //跳转首页
                                startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                                finish();
                                break;
                        }
                    }
                    break;
                case 20:
                    //获取用户信息失败
                    try {
                        // Only a toast is shown; the activity stays open.
                        Toast.makeText(WXEntryActivity.this, userInfoBean != null ? userInfoBean.getMsg() : "请求失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case 200:
                    //解除绑定原微信成功
                    Toast.makeText(WXEntryActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                    // Shown after bindWechat succeeds; the activity then closes.
                    finish();
                    break;
                case 300:
                    //失败
                    try {
                        // bindBean is null when parsing failed, so a fixed message is used; the
                        // activity stays open.
                        Toast.makeText(WXEntryActivity.this, bindBean != null ? bindBean.getMsg() : "请求失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };


    /**
     * 加载图片
     */
    private void imageUrl(final String path) {
        // Downloads the image on a new thread with a GET and a 2000 ms read timeout, decodes it
        // with BitmapFactory and posts the bitmap through handler, because imageView may only be
        // changed on the main thread. A non-200 status or any exception leaves imageView
        // unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn;
                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(2000);
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        InputStream inputStream = conn.getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                       handler.post(new Runnable() {
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
