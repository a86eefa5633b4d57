/*
 * Finds the device position through Android's LocationManager and keeps the latest latitude and
 * longitude on a shared instance. getLocations stores the activity and runs initLocation, which
 * picks an enabled provider, asks for location permissions when they are missing, reads the last
 * known fix, and then registers locationListener for updates. Each update overwrites the
 * coordinates and is turned by convertAddress into a country, region and city string for the log.
 * removeLocationManager stops updates and drops the shared instance, and openLocationGPS opens the
 * system location settings.
 */
package com.example.mamizhiyi.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {
    /**
     * Request code for the location-settings screen; the activity sees it in onActivityResult
     * after openLocationGPS starts that screen.
     */
    public static int GPS_REQUEST_CODE = 999;
    /**
     * Counts getLastKnownLocation reads; it is never reset, so all calls on one instance share at
     * most three reads.
     */
    private int count;
    static LocationUtils locationUtils;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private Location location;
    private Activity activity;
    private LocationManager locationManager;
    private static final int REQUEST_LOCATION = 1;
    /**
     * Creates the instance on first call; after removeLocationManager clears it, the next call
     * builds a fresh one with count zero and no location.
     */
    public static LocationUtils getInstance() {
        if (locationUtils == null) {
            locationUtils = new LocationUtils();
        }
        return locationUtils;
    }

    public void getLocations(Activity activity) {
        this.activity = activity;
        initLocation();
    }

    /**
     * Set once a fix is found or updates are removed; while it is true, initLocation does nothing,
     * so no further listener is registered.
     */
    private boolean isHavaLocation;

    /**
     * 请求定位方式，获取经纬度
     */
    private void initLocation() {
        if (!isHavaLocation) {
            try {
                //获取定位服务
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                // getProviders(true) lists only enabled providers, so a provider switched off in
                // settings is never chosen.
                List<String> providers = locationManager.getProviders(true);
                String locationProvider = null;
                // Network is preferred over GPS when both are on; if neither is on,
                // locationProvider stays null and the toast branch runs.
                if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    locationProvider = LocationManager.NETWORK_PROVIDER;//是否为网络位置控制器
                } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    locationProvider = LocationManager.GPS_PROVIDER;//是否为GPS位置控制器
                }
                // requestPermissions is asynchronous, so execution goes on at once; without a
                // grant, getLastKnownLocation throws SecurityException, which the catch below
                // prints.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        requestSetPermissions();

                if(locationProvider != null){
                    // 初次读取一次 获取最后一次成功的坐标
                    while (location == null && count < 3 && !isHavaLocation) {
                        count++;
                        isHavaLocation = false;
                        location = locationManager.getLastKnownLocation(locationProvider);
                    }
                    if (location != null) {
                        isHavaLocation = true;
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                    }
                    // Asks for updates every 100 ms with no minimum distance; callbacks arrive on
                    // the calling thread's Looper, so this must run on a thread that has one, such
                    // as the main thread.
                    locationManager.requestLocationUpdates(locationProvider,100,0,locationListener);
                }else{
                    System.out.println("==================> locationProvider 为null");
                    // isDestroyed exists from API 17, so older devices skip both the check and the
                    // toast.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                        if (!activity.isDestroyed())
                            Toast.makeText(activity, "请打开网络或GPS", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                System.out.println("定位异常:" + e.getMessage());
            }
        }
    }

    //动态权限请求
    private void requestSetPermissions() {
        // Requests both permissions when the coarse one needs no rationale or the fine one does;
        // otherwise nothing is asked. The answer reaches the activity's onRequestPermissionsResult
        // under REQUEST_LOCATION.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_LOCATION, REQUEST_LOCATION);
        }
    }
    private static final String[] PERMISSIONS_LOCATION = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
    public LocationListener locationListener = new LocationListener() {
        /**
         * 位置信息变化时触发
         */
        public void onLocationChanged(Location location) {
            double accuracy = location.getAccuracy();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.e("经纬度", latitude + "--" + longitude);
            // The Geocoder lookup blocks and runs on the listener's thread for every update.
            String convertAddress = convertAddress(activity, latitude, longitude);
            Log.e("经纬度", latitude + "--" + longitude + "-" + convertAddress);
        }

        /**
         * GPS状态变化时触发
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        /**
         * GPS开启时触发
         */
        public void onProviderEnabled(String provider) {

        }

        /**
         * GPS禁用时触发
         */
        public void onProviderDisabled(String provider) {

        }
    };
    /**
     * Stops updates, drops the shared instance so getInstance builds a new one, and marks this
     * object as located so a later getLocations on it does nothing.
     */
    public void removeLocationManager() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (locationUtils != null) {
            locationUtils = null;
        }
        isHavaLocation = true;
    }
    /**
     * 功能 打开定位设置
     *
     * @param activity
     */
    public void openLocationGPS(Activity activity) {
        // A null activity is ignored; otherwise the settings screen opens and its return is
        // reported under GPS_REQUEST_CODE.
        if (activity != null) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(intent, GPS_REQUEST_CODE);//此为设置完成后返回到获取界面
        }
    }

    /**
     * 功能 拍摄的位置信息的修改监听回调
     */
    public interface OnWritePictureExifInfoListener {
        /**
         * 功能 拍摄的位置信息的修改结果回调
         *
         * @param isSuccess
         */
        void onWritePictureExifInfo(boolean isSuccess);
    }
    /**
     * 功能 经纬度转化 辅助函数
     *
     * @param data
     * @return
     */
    private static String gpsInfoConvert(double data) {
        String info = "";
        // FORMAT_SECONDS gives degrees:minutes:seconds with a fractional seconds part; Math.abs
        // drops the sign first.
        String[] strList = android.location.Location.convert(Math.abs(data), android.location.Location.FORMAT_SECONDS).split(":");
        String[] xieList = strList[2].split("\\.");

        String xie;
        // Keeps the whole seconds before the dot; the empty-array case falls back to the unsplit
        // seconds text.
        if (xieList.length == 0) {
            xie = strList[2];
        } else {
            xie = xieList[0];
        }

        // Builds degree, minute and second rationals over 1; for example -30.5 gives
        // 30/1,30/1,0/1.
        info = strList[0] + "/1," + strList[1] + "/1," + xie + "/1";
        return info;
    }
    /**
     * Returns the country, admin area and locality of the first Geocoder match, joined by commas.
     * It returns an empty string when there is no match or the lookup throws IOException, and a
     * missing part shows as the text null.
     */
    public String convertAddress(Context context, double latitude, double longitude) {
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        StringBuilder returnAddress = new StringBuilder();
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // 国家
                String countryName = address.getCountryName();
                // 省名
                String adminArea = address.getAdminArea();
                String locality = address.getLocality(); // 市名、县名
                returnAddress.append(countryName).append(", ").append(adminArea).append(", ").append(locality);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnAddress.toString();
    }
}
