// Stand-in for TUIKit, Tencent's IM UI kit (not served): keeps the app context, SDKAppID and
// configs given at init, and signs the user in to the IM service stand-in (ImService), which
// checks the UserSig. Callbacks arrive on the main thread.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class TUIKit {
    private static Context appContext;
    private static int sdkAppId;
    private static TUIKitConfigs configs = new TUIKitConfigs();

    public static void init(Context context, int appId, TUIKitConfigs kitConfigs) {
        appContext = context.getApplicationContext();
        sdkAppId = appId;
        if (kitConfigs != null) {
            configs = kitConfigs;
        }
    }

    public static void login(final String userId, final String userSig, final IUIKitCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int code = appContext == null ? ImService.ERR_NOT_INITIALIZED
                        : ImService.getInstance().login(sdkAppId, userId, userSig);
                if (code == 0) {
                    callBack.onSuccess(null);
                } else {
                    callBack.onError("ImService", code, ImService.describe(code));
                }
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getSdkAppId() {
        return sdkAppId;
    }

    public static TUIKitConfigs getConfigs() {
        return configs;
    }
}
