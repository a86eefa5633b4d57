/*
 * Holds one WeChat API handle shared by the whole app. initWx stores the context and registers the
 * app id. login uses that handle to ask WeChat for an authorisation with the snsapi_userinfo
 * scope.
 */
package com.example.mamizhiyi.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.example.mamizhiyi.utils.WeiXinConstants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: the app registers once (MApplication), and login() asks WeChat for an
 * authorisation code, which comes back to WXEntryActivity.onResp.
 */
public class WxLogin {
    public static IWXAPI mWxApi;
    public static Context mContext;

    /**
     * Must run before login, since login reads mWxApi and mContext, which are set only here.
     */
    public static void initWx(Context context) {
        mContext = context;
        UIUtils.initContext(mContext);
        mWxApi = WXAPIFactory.createWXAPI(mContext, WeiXinConstants.APP_ID, false);
        mWxApi.registerApp(WeiXinConstants.APP_ID);
    }

    public static void login() {
        // With no WeChat installed, only a toast is shown and nothing is sent.
        if (!mWxApi.isWXAppInstalled()) {
            Toast.makeText(mContext, "微信未安装", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The reply carries this state value back with the code.
        req.state = "login";
        mWxApi.sendReq(req);
    }
}
