/*
 * Signs the current chat user into the calling engine, starts a call to the account in the extras
 * and closes itself. The chat profile's user id is used with a signature from GenerateTestUserSig.
 * On a missing id or a failed login it shows a toast and closes without calling.
 */
package com.example.mamizhiyi.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mamizhiyi.TRTCAudioCallActivity;
import com.example.mamizhiyi.model.GenerateTestUserSig;
import com.tencent.liteav.calling.CallingEngine;
import com.tencent.liteav.login.ProfileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 以当前聊天账号登录通话服务，然后呼叫 userAccount：TYPE 1 语音，2 视频
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing TYPE means an audio call.
        int type = getIntent().getIntExtra("TYPE", CallingEngine.TYPE_AUDIO_CALL);
        String userAccount = getIntent().getStringExtra("userAccount");

        // The caller must already be signed in to chat. An empty id stops here.
        String userId = ProfileManager.getInstance().getUserModel().userId;
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(LoginActivity.this, "聊天未登录，无法发起通话", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // login returns 0 on success. Any other code is shown in the toast.
        int code = CallingEngine.getInstance().login(userId, GenerateTestUserSig.genTestUserSig(userId));
        if (code != 0) {
            Toast.makeText(LoginActivity.this, "通话服务登录失败，errCode = " + code, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The user id doubles as the display name, for the caller and for the callee.
        TRTCAudioCallActivity.UserInfo sponsor = new TRTCAudioCallActivity.UserInfo();
        sponsor.userId = userId;
        sponsor.userName = userId;
        List<TRTCAudioCallActivity.UserInfo> callees = new ArrayList<>();
        TRTCAudioCallActivity.UserInfo callee = new TRTCAudioCallActivity.UserInfo();
        // A missing userAccount makes a callee whose id and name are both null.
        callee.userId = userAccount;
        callee.userName = userAccount;
        callees.add(callee);
        // Video goes through startCall with the type. Every other type goes through
        // startCallSomeone.
        if (type == CallingEngine.TYPE_VIDEO_CALL) {
            TRTCAudioCallActivity.startCall(LoginActivity.this, sponsor, callees, type);
        } else {
            TRTCAudioCallActivity.startCallSomeone(LoginActivity.this, sponsor, callees);
        }
        // The activity always closes itself, so pressing back from the call does not return here.
        finish();
    }
}
