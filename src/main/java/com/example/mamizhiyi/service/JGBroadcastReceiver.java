/*
 * Handles JPush broadcast intents by reading the push fields from the intent's extras, logging
 * them all, then branching on the action string. Registration, custom-message and
 * notification-received actions are only logged. A tapped notification has its extra JSON parsed
 * for an "orderid" value, and MainActivity is opened whether or not that parsing succeeds.
 */
package com.example.mamizhiyi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.example.mamizhiyi.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JGBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // All fields are read before the action is checked, so any key an action does not carry
        // comes back null and is logged as null.
        Bundle bundle = intent.getExtras();
        String title = bundle.getString("cn.jpush.android.TITLE");
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String notificationTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String content = bundle.getString("cn.jpush.android.ALERT");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        String fileHtml = bundle.getString("cn.jpush.android.HTML_PATH");
        Log.e("onReceive", "--------------------------------------------------");
        Log.e("onReceive", "title : " + title);
        Log.e("onReceive", "notificationTitle : " + notificationTitle);
        Log.e("onReceive", "message: " + message);
        Log.e("onReceive", "content: 测试有值 " + content);
        Log.e("onReceive", "extras: " + extras);
        Log.e("onReceive", "fileHtml: " + fileHtml);
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            //接收Registration Id，仅打印
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d("TAG", "[MyReceiver] 接收 Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d("TAG", "收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d("TAG", "收到了通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            //用户点击通知栏消息
            Log.d("TAG", "用户点击打开了通知");
            // Only a non-empty JSON string is parsed; for example extras {"orderid":"42"} logs 42,
            // while null, "" or "{}" skip parsing and take the else branch.
            if (extras != null && !extras.equals("{}") && !extras.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(extras);
                    // getString throws JSONException when "orderid" is absent or the text is not
                    // JSON; the catch only prints it, so the activity below still starts.
                    String orderId = jsonObject.getString("orderid");
                    //  服务端传的json  自己拿字段值
                    Log.e("阿拉斯加", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ActivityUtils.startActivity(new Bundle(), MainActivity.class);

            }else {
                ActivityUtils.startActivity(new Bundle(), MainActivity.class);
            }

        } else {
            // Any other action reaching this receiver is only logged.
            Log.d("TAG", "Unhandled intent - " + intent.getAction());
        }
    }


}
