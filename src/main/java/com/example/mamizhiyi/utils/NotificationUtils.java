/*
 * Reports whether the user allows this app's notifications, using NotificationManagerCompat.
 */
package com.example.mamizhiyi.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知帮助类
 */
public class NotificationUtils {
    /**
     * 检查是否允许通知
     */
    public static boolean checkNotifySetting(Context mContext) {
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }

}
