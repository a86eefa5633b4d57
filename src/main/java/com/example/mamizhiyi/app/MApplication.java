/*
 * The process-wide Application: onCreate stores itself in static fields and starts the video-cloud
 * licence, TUIKit chat, the Tencent location manager, JPush and WeChat login, in that order. It
 * also keeps a list of activities that exit() finishes together, and static lists of geofence
 * markers, fences and event strings shared by the whole process.
 */
package com.example.mamizhiyi.app;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.example.mamizhiyi.chat.ConfigHelper;
import com.example.mamizhiyi.wxapi.WxLogin;
import com.example.mamizhiyi.model.GenerateTestUserSig;
import com.tencent.map.geolocation.TencentGeofence;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MApplication extends Application {
    /**
     * Both static fields are set to the same object in onCreate, so getContext and getInstance
     * return the same instance, and null before onCreate runs.
     */
    private static MApplication mApplication;
    private static MApplication instance;
    /**
     * Filled by addActivity; exit finishes every non-null entry but does not clear the list, and
     * refresh swaps in an empty list without finishing anything.
     */
    private List<Activity> mList = new ArrayList<Activity>();
    /**
     * These static lists are returned directly by the getters, so callers add to and read from the
     * same shared objects.
     */
    private static ArrayList<Marker> sFenceItems = new ArrayList<>();
    private static ArrayList<TencentGeofence> sFences = new ArrayList<>();
    private static ArrayList<String> sEvents = new ArrayList<>();
    private TencentLocationManager mLocationManager;

//    腾讯视频云播放器sdk视图
    String licenceUrl = "请替换成您的licenseUrl";
    String licenseKey = "请替换成您的licenseKey";
    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        instance = this;
        //视频云
        TXLiveBase.setConsoleEnabled(true);
        TXLiveBase.getInstance().setLicence(this, licenceUrl, licenseKey);

        // 聊天
        TUIKit.init(this, GenerateTestUserSig.SDKAPPID, new ConfigHelper().getConfigs());

        // 定位
        mLocationManager = TencentLocationManager.getInstance(this);
        // Locations are reported in GCJ-02 coordinates.
        mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);

        Log.e("定位来了","");

        // 极光
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // 微信登录
        WxLogin.initWx(this);
    }

    public static synchronized MApplication getInstance() {
        return instance;
    }
    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    // 遍历所有Activity并finish
    public void exit() {
        for (Activity activity : mList) {
            if (activity != null)
                activity.finish();
        }
    }

    public void refresh() {
        mList = new ArrayList<Activity>();
    }

    @Override
    public void onLowMemory() {
        // 低内存的时候执行
        super.onLowMemory();
    }

    /**
     * 获取MApplication对象实例
     */
    public static MApplication getContext() {
        return mApplication;
    }

    /**
     * 判断当前进程是否为主进程
     */
    private boolean isMainProc() {
        return getPackageName().equals("com.example.mamizhiyi");
    }

    public TencentLocationManager getLocationManager() {
        return mLocationManager;
    }
    public static ArrayList<Marker> getFenceItems() {
        return sFenceItems;
    }

    public static ArrayList<TencentGeofence> getFence() {
        return sFences;
    }
    public static TencentGeofence getLastFence() {
        // Returns the most recently added fence, or null when no fence has been added.
        if (MApplication.getFence().isEmpty()) {
            return null;

        } else {
            return MApplication.getFence().get(MApplication.getFence().size() - 1);
        }
    }

    public static ArrayList<String> getEvents() {
        return sEvents;
    }
}
