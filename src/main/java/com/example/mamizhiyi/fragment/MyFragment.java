/*
 * Shows the signed-in user's profile screen: it links each row to the screen it opens, loads the
 * profile from the server and handles logout. initViews finds the views and attaches the click
 * handlers, then calls getInfo and initPermission. getInfo posts the saved token and parses the
 * reply on the network thread into the shared bean field. It then sends what 0 or 1 to handler,
 * which on the main thread either shows a toast or fills in the name, avatar and four counts.
 * Logout clears the saved preferences and, one second later, opens the login screen and finishes
 * the host activity.
 */
package com.example.mamizhiyi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.example.mamizhiyi.AboutUSActivity;
import com.example.mamizhiyi.BindPhonePageActivity;
import com.example.mamizhiyi.BindWeChatActivity;
import com.example.mamizhiyi.CashoutActivity;
import com.example.mamizhiyi.DRListActivity;
import com.example.mamizhiyi.JSActivity;
import com.example.mamizhiyi.LoginActivity;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.TRTCAudioCallActivity;
import com.example.mamizhiyi.YJFKActivity;
import com.example.mamizhiyi.base.BaseFragment;
import com.example.mamizhiyi.bean.UserInfoBean;
import com.example.mamizhiyi.utils.Constants;
import com.example.mamizhiyi.utils.WeiXinConstants;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyFragment extends BaseFragment{

    private TextView tv_name,tv_contract,tv_visit_num,tv_talent,tv_score;
    private QMUIRadiusImageView iv_photo;
    private RelativeLayout rl_tx;
    /**
     * Written by the OkHttp callback thread in getInfo and read later by handler on its own
     * thread; it holds only the most recent reply, and is null when that reply was not valid JSON.
     */
    private UserInfoBean bean;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_my;
    }

    /**
     * The view fields must be assigned before getInfo is called, because handler case 1 writes
     * into them once the reply arrives.
     */
    @Override
    protected void initViews() {
        tv_name=findViewById(R.id.tv_name);
        iv_photo=findViewById(R.id.iv_photo);
        tv_visit_num=findViewById(R.id.tv_visit_num);
        tv_contract=findViewById(R.id.tv_contract);
        tv_talent=findViewById(R.id.tv_talent);
        tv_score=findViewById(R.id.tv_score);

        Button btBack=findViewById(R.id.bt_back);
        rl_tx=findViewById(R.id.rl_tx);

        RelativeLayout rl_info=findViewById(R.id.rl_info);
        RelativeLayout rl_yjfk=findViewById(R.id.rl_yjfk);
        RelativeLayout rl_about=findViewById(R.id.rl_about);
        LinearLayout ll_test=findViewById(R.id.ll_test);
        RelativeLayout rl_jsjl=findViewById(R.id.rl_jsjl);

        RelativeLayout rlBindPhone = findViewById(R.id.rl_bindphone);
        rlBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),BindPhonePageActivity.class));
            }
        });

        // Uses the WeChat SDK to open a page of a mini program when the WeChat app is installed;
        // otherwise it only shows a toast.
        rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通过WXAPIFactory工厂，获取IWXAPI的实例
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(),WeiXinConstants.APP_ID, false);
                //判断是否安装微信
                if(api.isWXAppInstalled()){
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINIPROGRAM_ORIGINAL_ID"; //填小程序原始id
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;  /*type:0正式版、1开发板、2体验版*/
                    req.path = "pages/baomaquanzi/baomaquanzi";  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    //调用api接口发送数据到微信
                    api.sendReq(req);
                }else{
                    Toast.makeText(getContext(),"微信未安装",Toast.LENGTH_SHORT).show();
                }
            }
        });

        rl_jsjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),JSActivity.class));
            }
        });

        // The talent count doubles as a link to DRListActivity.
        tv_talent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), DRListActivity.class));
            }
        });
        rl_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),CashoutActivity.class));
            }
        });
        rl_yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),YJFKActivity.class));
            }
        });
        rl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),AboutUSActivity.class));
            }
        });

        RelativeLayout rlWeChatBind = findViewById(R.id.rl_wechatbind);
        rlWeChatBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), BindWeChatActivity.class));
            }
        });

        // Asks for confirmation before logging out; the cancel button only closes the dialog.
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("提示");
                builder.setMessage("是否确认退出登录？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the main thread, and the commit inside it has finished before
                        // the timer is scheduled, so the login screen never sees the old token.
                        clearToken();
                        // The Timer runs its task on its own thread one second (1000 ms) after the
                        // preferences are cleared. That thread then opens the login screen from
                        // the host activity, finishes it (even if the user has left it by then)
                        // and ends the timer.
                        final Activity activity = getActivity();
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                                activity.finish();
                                timer.cancel();
                            }
                        },1000);

                    }
                });
                // An empty listener: the dialog closes and nothing else happens.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();

            }
        });

        // Both run on every initViews call, so the profile is fetched again each time the
        // fragment's views are rebuilt.
        getInfo();
        initPermission();
    }

    /**
     * From API 23 on, asks for the storage, microphone and camera permission groups in one request
     * with no result callback; on older versions nothing is requested.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){//6.0才用动态权限
            //请求多个权限
            PermissionUtils.permission("STORAGE","MICROPHONE","CAMERA").request();
        }
    }

    // 被叫用户列表中可以填写一个或多个用户，列表里的用户均会收到拨打请求。
    private void startCallSomeone() {
        // The sponsor is the calling user; the list passed as the third argument holds a single
        // callee, and each entry in it is rung.
        TRTCAudioCallActivity.UserInfo userInfoSponsor = new TRTCAudioCallActivity.UserInfo();
        userInfoSponsor.userId = "1201";
        userInfoSponsor.userAvatar =
                "https://imgcache.qq.com/qcloud/public/static//avatar9_100.20191230.png";
        userInfoSponsor.userName = "1201";

        List<TRTCAudioCallActivity.UserInfo> userInfoList = new ArrayList<>();
        TRTCAudioCallActivity.UserInfo userInfoCallee = new TRTCAudioCallActivity.UserInfo();
        userInfoCallee.userId = "user_18";
        userInfoCallee.userAvatar =
                "https://imgcache.qq.com/qcloud/public/static//avatar3_100.20191230.png";
        userInfoCallee.userName = "user_18";
        userInfoList.add(userInfoCallee);
        TRTCAudioCallActivity.startCallSomeone(getContext(), userInfoSponsor, userInfoList);
    }

    /**
     * The token is read with "" as the default, so a missing key counts as not logged in and
     * nothing is cleared. Otherwise every value in "saveInfo" is removed, not just the token.
     * commit writes synchronously, so the removal has taken effect before the method returns.
     */
    private void clearToken() {
        String token= getContext().getSharedPreferences("saveInfo",Context.MODE_PRIVATE).getString("token","");
        if(token == null || token.equals("")){//未登录过
        }else{
            getContext().getSharedPreferences("saveInfo",Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that constructs the fragment.
     * what 0 reports an error, and what 1 shows the profile held in bean.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (getContext() == null) return; // the fragment has left its activity
            switch (msg.what){
                case 0://错误
                    // Any exception raised while reading bean is dropped, so in that case the
                    // error shows no toast. A reply that was not JSON shows "请求失败".
                    try {
                        Toast.makeText(getContext(),bean == null ? "请求失败" : bean.getMsg(),Toast.LENGTH_SHORT).show();
                    }catch (Exception e){//json解析出错

                    }
                    break;
                // An empty or null name shows "-". A missing avatar loads the default drawable,
                // which is also used as the error image when a URL fails to load.
                case 1:
                    UserInfoBean.Data data=bean.getData();
                    String name= data.getNanny_name();
                    if(name == null || name.equals("") ){
                        tv_name.setText("-");
                    }else{
                        tv_name.setText(name);
                    }
                    if(data.getNanny_avatar() == null || data.getNanny_avatar().equals("") ){
                        Glide.with(getContext()).load(R.drawable.ysdefpic).error(R.drawable.ysdefpic).dontAnimate().into(iv_photo);
                    }else{
                        Glide.with(getContext()).load(data.getNanny_avatar()).error(R.drawable.ysdefpic).dontAnimate().into(iv_photo);

                    }
                    int visitnum=data.getVisit_num();
                    int contract=data.getContract();
                    int talent=data.getTalent();
                    int score=data.getScore();

                    // Each int is concatenated with "" so that setText gets a CharSequence;
                    // setText(int) would treat the number as a string resource id.
                    tv_contract.setText(""+contract);
                    tv_visit_num.setText(""+visitnum);
                    tv_talent.setText(""+talent);
                    tv_score.setText(""+score);
                    break;
            }

        }
    };

    /**
     * Sends a POST with an empty JSON body and the saved token as a "token" header; with no login
     * the header value is "". The call is asynchronous and its callbacks run on an OkHttp thread,
     * so they reach the views only through handler.
     */
    private void getInfo() {
        String token= getContext().getSharedPreferences("saveInfo",Context.MODE_PRIVATE).getString("token","");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.profile)//请求的url
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        Call call = okHttpClient.newCall(request);
        //加入队列 异步操作
        call.enqueue(new Callback() {
            //请求错误回调方法
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; no message is sent, so the screen keeps
                // whatever it showed before.
                Log.d("TAG222", "onFailure：" + e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body; it can be consumed only once.
                String res=response.body().string();
                Log.e("TAG333", "" + res);
                try { bean= JSON.parseObject(res,UserInfoBean.class); } catch (JSONException e) { bean = null; }
                // Success needs a parsed bean, a 2xx status, and either msg "success" or code 200.
                // For example, HTTP 200 with code 500 and msg "success" reaches case 1, while HTTP
                // 404 with any body reaches case 0.
                if (bean != null && response.code() >= 200 && response.code() < 300) {//请求接口成功
                    Log.e("TAG", "" + bean.getMsg());
                    if ("success".equals(bean.getMsg()) || bean.getCode() == 200) {
                        Message msg = handler.obtainMessage(1);
                        handler.sendMessage(msg);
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

    /**
     * The arguments are inserted verbatim with positional specifiers, and title fills both the
     * title and the content parameters. For example, lat "39.9", lng "116.4" and title "A" give
     * location=39.9,116.4&title=A&content=A.
     */
    public static String getHtmlAddressDetailUrl(String lat,String lng,String title) {
        return String.format("http://api.map.baidu.com/marker?location=%1$s,%2$s&title=%3$s&content=%4$s&output=html", lat, lng, title,title);
    }
    /**
     * The address is inserted as given, with no URL encoding.
     */
    public static String getHtmlAddressUrl(String address) {
        return String.format("http://api.map.baidu.com/geocoder?address=%1$s&output=html", address);
    }
}
