/*
 * Entry screen that scans a QR code and turns it into a nanny id for the next step, while also
 * showing a head-office phone number. On creation it asks for camera permission and requests the
 * phone number, and a reply fills tv_phone through the handler. The scan screen returns its text
 * with result code 1001; onActivityResult saves it and getInfo fetches it as a URL. The handler
 * then opens SQRZActivity with the nanny id or shows a failure message. codesBean and phoneBean
 * are set in network callbacks and read by the handler on the main thread.
 */
package com.example.mamizhiyi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.example.mamizhiyi.bean.CodesBean;
import com.example.mamizhiyi.bean.PhoneBean;
import com.example.mamizhiyi.utils.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ScanCodeActivity extends Activity {
    private long firstTime = 0;
    private CodesBean codesBean;
    private TextView tv_phone;
    private PhoneBean phoneBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scancode);
        TextView tv_go = findViewById(R.id.tv_go);
        tv_phone = findViewById(R.id.tv_phone);
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scanning needs the camera. Without permission this tap only asks for it and does
                // not open the scanner; a later tap opens it once permission is granted.
                int cameraPermission = ActivityCompat.checkSelfPermission(ScanCodeActivity.this, Manifest.permission.CAMERA);
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ScanCodeActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                    return;
                } else {
                    Intent intent = new Intent(ScanCodeActivity.this, ScanActicity.class);
                    // Request code 1 is sent, but onActivityResult checks only for result code
                    // 1001.
                    startActivityForResult(intent, 1);
                }
            }
        });
        // Permission is asked for as soon as the screen opens. Both branches make the same request
        // whether or not a rationale would be shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
        getPhone();
    }

    /**
     * Fetches the head-office number with an empty JSON post and no token. Network errors are only
     * logged, so tv_phone keeps its layout text. A parsed 2xx reply with msg "success" or code 200
     * sends message 2, and anything else sends message 3.
     */
    private void getPhone() {
        OkHttpClient client = new OkHttpClient();
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request requestin = new Request.Builder()
                .url(Constants.mobile)
                .post(RequestBody.create(mediaType, ""))
                .build();
        client.newCall(requestin).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String rest = response.body().string();
                Log.e("总部电话", rest + "");
                try { phoneBean = JSON.parseObject(rest, PhoneBean.class); } catch (JSONException e) { phoneBean = null; }
                if (phoneBean != null && response.code() >= 200 && response.code() < 300) {// 是否响应成功
                    if ("success".equals(phoneBean.getMsg()) || phoneBean.getCode() == 200) {
                        Message msg = handler.obtainMessage(2);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(3);
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(3);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Runs on the main thread, because it is created with no Looper while the activity is built,
     * and applies results. Codes: 0 scan lookup failed, 1 scan lookup succeeded, 2 phone number
     * ready, 3 phone lookup failed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // Shows the server's message when one was parsed, else a generic failure
                        // text.
                        Toast.makeText(ScanCodeActivity.this, codesBean != null && codesBean.getMsg() != null ? codesBean.getMsg() : "请求失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    break;
                case 1:
                    Intent intent = new Intent(ScanCodeActivity.this, SQRZActivity.class);
                    // getInfo sends message 1 only when codesBean has data. This passes the nanny
                    // id to the join form and closes the scanner screen.
                    intent.putExtra("codes", codesBean.getData().getNanny_id());
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    // If the reply has no number, a dash is shown and the text stays unclickable;
                    // otherwise tapping the number opens the dialer with it.
                    if (phoneBean.getData() != null && phoneBean.getData().getMobile() != null) {
                        String phone = phoneBean.getData().getMobile();
                        tv_phone.setText(phone);
                        tv_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callPhone(phone);
                            }
                        });
                    } else {
                        tv_phone.setText("-");
                    }
                    break;
                case 3:
                    try {
                        Toast.makeText(ScanCodeActivity.this, phoneBean != null && phoneBean.getMsg() != null ? phoneBean.getMsg() : "请求失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };

    /**
     * Back needs two presses within 2000 ms to close the screen. The first press only shows a hint
     * and is consumed by returning true.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(ScanCodeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001 carries a scan, read from the "codes" extra. The raw text is saved
        // under "codesign" with commit(), which writes synchronously, before it is looked up.
        if (resultCode == 1001) {
            Bundle bundle = data.getExtras();
            String codes = bundle.getString("codes");
            Log.e("扫描结果", codes);
            SharedPreferences prefer = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefer.edit();
            edit.putString("codesign", codes);
            edit.commit();
            getInfo(codes);
        }
    }

    /**
     * Treats the scanned text as a URL and GETs it with a fixed AppCodeSign header. Text that
     * HttpUrl cannot parse, such as plain words, fails at once through message 0 without any
     * request.
     */
    private void getInfo(String url) {
        SharedPreferences preferences = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        // The stored token goes only to the app's own backend, never to another host a scanned code names.
        String token = url.startsWith(Constants.HOME_URL) ? preferences.getString("token", "") : "";
        if (HttpUrl.parse(url) == null) {// 不是网址的二维码
            codesBean = null;
            handler.sendMessage(handler.obtainMessage(0));
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request requestin = new Request.Builder()
                .url(url)
                .addHeader("token", token)
                .addHeader("AppCodeSign", "AppCodeSign")
                .get()
                .build();

        client.newCall(requestin).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                codesBean = null;
                Message msg = handler.obtainMessage(0);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String rest = response.body().string();
                Log.e("TAG333", rest + "");
                // An unparsable body leaves codesBean null, so message 0 then shows the generic
                // text.
                try { codesBean = JSON.parseObject(rest, CodesBean.class); } catch (JSONException e) { codesBean = null; }
                if (codesBean != null && response.code() >= 200 && response.code() < 300) {// 是否响应成功
                    // Without data there is no nanny id to go on with, so that reply fails too.
                    if (("success".equals(codesBean.getMsg()) || codesBean.getCode() == 200) && codesBean.getData() != null) {
                        Message msg = handler.obtainMessage(1);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(0);
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(0);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call, so no call
     * permission is needed.
     */
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }
}
