// Stand-in for the TRTC audio/video calling engine (a device plus Tencent's calling service, not
// available here). It signs a user in with the same UserSig check as the IM service stand-in and
// rings the callees; no remote party exists on this machine, so nobody ever answers: after
// CALL_TIMEOUT_MS each callee is reported as not responding and the call as timed out. Events
// reach the screens through the app's TRTCCallingDelegate, on the main thread.
package com.tencent.liteav.calling;

import android.os.Handler;
import android.os.Looper;

import com.example.mamizhiyi.view.TRTCCallingDelegate;
import com.tencent.qcloud.tim.uikit.ImService;
import com.tencent.qcloud.tim.uikit.TUIKit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallingEngine {
    public static final int TYPE_AUDIO_CALL = 1;
    public static final int TYPE_VIDEO_CALL = 2;
    public static final long CALL_TIMEOUT_MS = 30000;
    public static final int ERR_NOT_LOGGED_IN = -1;
    public static final int ERR_BUSY = -2;

    private static final CallingEngine instance = new CallingEngine();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TRTCCallingDelegate> delegates = new CopyOnWriteArrayList<>();
    private String loginUser;
    private List<String> ringing;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            List<String> missed = ringing;
            ringing = null;
            for (TRTCCallingDelegate delegate : delegates) {
                for (String userId : missed) {
                    delegate.onNoResp(userId);
                }
                delegate.onCallingTimeout();
            }
        }
    };

    public static CallingEngine getInstance() {
        return instance;
    }

    /** 0 when the UserSig is valid for that user, else ImService's error code. */
    public int login(String userId, String userSig) {
        int code = ImService.verifyUserSig(TUIKit.getSdkAppId(), userId, userSig);
        if (code == 0) {
            loginUser = userId;
        }
        return code;
    }

    public void addDelegate(TRTCCallingDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void removeDelegate(TRTCCallingDelegate delegate) {
        delegates.remove(delegate);
    }

    /** Rings the users; type TYPE_AUDIO_CALL or TYPE_VIDEO_CALL. */
    public void call(List<String> userIds, int type) {
        if (loginUser == null) {
            for (TRTCCallingDelegate delegate : delegates) {
                delegate.onError(ERR_NOT_LOGGED_IN, "未登录通话服务");
            }
            return;
        }
        if (ringing != null) {
            for (TRTCCallingDelegate delegate : delegates) {
                delegate.onError(ERR_BUSY, "正在通话中");
            }
            return;
        }
        ringing = new ArrayList<>(userIds);
        handler.postDelayed(timeout, CALL_TIMEOUT_MS);
    }

    public boolean isCalling() {
        return ringing != null;
    }

    /** Ends the call (or stops ringing); delegates get onCallEnd. */
    public void hangup() {
        handler.removeCallbacks(timeout);
        ringing = null;
        for (TRTCCallingDelegate delegate : delegates) {
            delegate.onCallEnd();
        }
    }
}
