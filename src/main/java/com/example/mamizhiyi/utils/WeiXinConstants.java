package com.example.mamizhiyi.utils;

public class WeiXinConstants {
    public static final String APP_ID= "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET= "YOUR_WECHAT_APP_SECRET";
    /**
     * A fixed string, independent of APP_ID and APP_SECRET.
     */
    public static final String PACKAGE_VALUE="Sign=WXPay";
    /** WeChat's web API (OAuth access_token, userinfo); the system property "weixin.url" points it elsewhere. */
    public static final String WEIXIN_URL = System.getProperty("weixin.url", "https://api.weixin.qq.com/");


}
