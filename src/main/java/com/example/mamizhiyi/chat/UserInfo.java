/*
 * Holds the IM account id and the auto-login flag in memory and in the userInfo SharedPreferences
 * file. Both are loaded once, when the single instance is created. Each setter updates the field
 * and writes it through.
 */
package com.example.mamizhiyi.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.mamizhiyi.app.MApplication;

/**
 * 聊天（IM）用户信息，保存在 SharedPreferences "userInfo" 中
 */
public class UserInfo {
    private static UserInfo sUserInfo;
    private String userId;
    private boolean autoLogin;

    /**
     * Missing keys default to an empty id and auto-login off.
     */
    private UserInfo() {
        SharedPreferences sp = getPreferences();
        userId = sp.getString(Constants.ACCOUNT, "");
        autoLogin = sp.getBoolean(Constants.AUTO_LOGIN, false);
    }

    public static synchronized UserInfo getInstance() {
        if (sUserInfo == null) {
            sUserInfo = new UserInfo();
        }
        return sUserInfo;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * apply() writes to disk in the background, but the getter already returns the new value.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        getPreferences().edit().putString(Constants.ACCOUNT, userId).apply();
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        getPreferences().edit().putBoolean(Constants.AUTO_LOGIN, autoLogin).apply();
    }

    private SharedPreferences getPreferences() {
        return MApplication.getInstance().getSharedPreferences(Constants.USERINFO, Context.MODE_PRIVATE);
    }
}
