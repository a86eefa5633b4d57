/*
 * Starts an outgoing call to one or more users and shows its progress until the call engine ends
 * it. startCall packs the call type and a copy of the callee list into the Intent. onCreate reads
 * them back, fills the title, names and avatar, registers this activity as the engine's delegate
 * and then asks the engine to call every callee id. Engine callbacks either rewrite the state text
 * or finish the screen. onDestroy unregisters the delegate and hangs up a call that is still
 * running, so a screen destroyed mid-call also ends that call.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.mamizhiyi.view.TRTCCallingDelegate;
import com.tencent.liteav.calling.CallingEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通话页面：呼叫被叫用户（语音或视频），显示被叫、通话状态和挂断按钮
 */
public class TRTCAudioCallActivity extends AppCompatActivity implements TRTCCallingDelegate {
    /**
     * Kept as fields because engine callbacks rewrite them after onCreate has returned.
     */
    private TextView tv_state, tv_hangup;

    /**
     * Serializable so that a list of these can travel as an Intent extra and be read back with
     * getSerializableExtra.
     */
    public static class UserInfo implements Serializable {
        public String userId;
        public String userAvatar;
        public String userName;
    }

    /**
     * 发起语音通话
     */
    public static void startCallSomeone(Context context, UserInfo sponsor, List<UserInfo> callees) {
        startCall(context, sponsor, callees, CallingEngine.TYPE_AUDIO_CALL);
    }

    /**
     * 发起通话，type：1 语音，2 视频；sponsor 为主叫（当前登录用户）
     */
    public static void startCall(Context context, UserInfo sponsor, List<UserInfo> callees, int type) {
        Intent intent = new Intent(context, TRTCAudioCallActivity.class);
        intent.putExtra("type", type);
        // Copied into an ArrayList because putExtra needs a Serializable value and the List
        // interface is not one; a null callees list throws here.
        intent.putExtra("callees", new ArrayList<>(callees));
        // Android refuses to start an activity from a non-activity context, such as the
        // application, unless a new task is requested.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        ImageView iv_avatar = findViewById(R.id.iv_avatar);
        TextView tv_name = findViewById(R.id.tv_name);
        tv_state = findViewById(R.id.tv_state);
        tv_hangup = findViewById(R.id.tv_hangup);

        // Falls back to an audio call when the Intent carries no type extra.
        int type = getIntent().getIntExtra("type", CallingEngine.TYPE_AUDIO_CALL);
        List<UserInfo> callees = (List<UserInfo>) getIntent().getSerializableExtra("callees");
        tv_title.setText(type == CallingEngine.TYPE_VIDEO_CALL ? "视频通话" : "语音通话");
        List<String> userIds = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        // Builds the id list for the engine and a display string joined by 、. A callee without a
        // name shows its id, so callee A and an unnamed callee u2 read A、u2.
        for (UserInfo callee : callees) {
            userIds.add(callee.userId);
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(TextUtils.isEmpty(callee.userName) ? callee.userId : callee.userName);
        }
        tv_name.setText(names.toString());
        // Only the first callee's avatar is shown. An empty list passes null, which Glide treats
        // as a failed load, so ysdefpic appears.
        String avatar = callees.isEmpty() ? null : callees.get(0).userAvatar;
        Glide.with(this).load(avatar).error(R.drawable.ysdefpic).dontAnimate().into(iv_avatar);
        tv_state.setText("正在呼叫，等待对方接听…");

        // The back icon and the hang-up button share this listener, so neither of them closes the
        // screen directly.
        View.OnClickListener hangup = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 挂断后引擎回调 onCallEnd，页面关闭
                CallingEngine.getInstance().hangup();
            }
        };
        tv_hangup.setOnClickListener(hangup);
        iv_back.setOnClickListener(hangup);

        // The delegate is added before call() so that events from this call reach the screen.
        CallingEngine.getInstance().addDelegate(this);
        CallingEngine.getInstance().call(userIds, type);
    }

    @Override
    protected void onDestroy() {
        // Removed first so that no engine callback reaches an activity being destroyed; a call the
        // engine still reports is then hung up.
        CallingEngine.getInstance().removeDelegate(this);
        if (CallingEngine.getInstance().isCalling()) {
            CallingEngine.getInstance().hangup();
        }
        super.onDestroy();
    }

    /**
     * Invitation and group-list events leave this caller-side screen unchanged.
     */
    @Override
    public void onInvited(String sponsor, List<String> participantList, boolean isFromGroup, int callType) {
    }

    @Override
    public void onGroupCallInviteeListUpdate(List<String> participantList) {
    }

    @Override
    public void onUserEnter(String userId) {
        tv_state.setText("通话中");
    }

    @Override
    public void onUserLeave(String userId) {
        tv_state.setText("对方已离开");
    }

    @Override
    public void onReject(String userId) {
        tv_state.setText("对方已拒绝");
    }

    @Override
    public void onNoResp(String userId) {
        tv_state.setText("对方无应答");
    }

    @Override
    public void onLineBusy(String userId) {
        tv_state.setText("对方忙线中");
    }

    @Override
    public void onCallingCancel() {
        finish();
    }

    @Override
    public void onCallingTimeout() {
        // The screen stays open after a timeout. The button now reads 关闭 and still calls hangup
        // when tapped.
        tv_state.setText("对方无应答，呼叫已结束");
        tv_hangup.setText("关闭");
    }

    @Override
    public void onCallEnd() {
        finish();
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {
    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // finish() leads to onDestroy, which also hangs up if the engine still reports a call.
        Toast.makeText(TRTCAudioCallActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        finish();
    }
}
