/*
 * Holds two package-name constants; isTRTCDemo is true only when the context's package equals
 * PACKAGE_NAME_TRTC_DEMO.
 */
package com.example.mamizhiyi.utils;

import android.content.Context;

public class Utils {
    public static final String PACKAGE_NAME_TRTC_DEMO = "com.example.mamizhiyi";
    public static final String PACKAGE_NAME_LITEAV_DEMO = "com.tencent.liteav.demo";

    public static final boolean isTRTCDemo(Context context) {
        return PACKAGE_NAME_TRTC_DEMO.equals(context.getPackageName());
    }
}
