/*
 * Shared string keys; CHAT_INFO is the Intent extra key under which ChatActivity is handed a
 * ChatInfo.
 */
package com.example.mamizhiyi.chat;

/**
 * 应用中需要用到的一些常量定义
 */
public class Constants {

    /**
     * 账号
     */
    public static final String ACCOUNT = "account";
    /**
     * 密码
     */
    public static final String PWD = "password";

    /**
     * 是否打开了自动登录开关
     */
    public static final String AUTO_LOGIN = "auto_login";

    /**
     * Values are only key text; changing one changes the key all users must match.
     */
    public static final String LOGOUT = "logout";
    public static final String ROOM = "room";
    public static final String USERINFO = "userInfo";
    public static final String ICON_URL = "icon_url";
    public static final String CHAT_INFO = "chatInfo";

}
