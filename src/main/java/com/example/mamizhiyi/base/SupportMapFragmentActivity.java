/*
 * An activity that inflates a layout holding a SupportMapFragment with id map_frag, takes its
 * TencentMap and UI settings into protected fields, and moves the camera to a fixed point at zoom
 * 15 with no tilt or rotation. Subclasses can use tencentMap and mapUiSettings once super.onCreate
 * has returned.
 */
package com.example.mamizhiyi.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.example.mamizhiyi.R;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 *
 * 试图在 Activity 中嵌入地图，需在 res/layout/ 目录下创建一个 xml 文件，如在activity_main.xml 中声明一个 SupportMapFragment 对象，
 * 声明格式为：<fragment xmlns:map="http://schemas.android.com/apk/res-auto" />，
 * 其中 android:name 属性定义要在 activity 中实例化的 SupportMapFragment 的类名。
 */
public class SupportMapFragmentActivity extends AppCompatActivity {

    private SupportMapFragment supportMapFragment;
    private FragmentManager fm;
    /**
     * Set only in onCreate, so subclasses must not read these fields before calling
     * super.onCreate.
     */
    protected TencentMap tencentMap;
    protected UiSettings mapUiSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_map_fragment);

        fm = getSupportFragmentManager();
        // The layout must declare a fragment with this id; otherwise the lookup returns null and
        // the getMap call below throws a NullPointerException.
        supportMapFragment = (SupportMapFragment)fm.findFragmentById(R.id.map_frag);
        tencentMap = supportMapFragment.getMap();

        mapUiSettings = tencentMap.getUiSettings(); // 获取 UI 设置器。

        CameraUpdate cameraSigma =
        CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(39.984066,116.307548), 15f, 0f, 0f)); // 设置地图中心点坐标，缩放级别，倾斜角，旋转角。
        // moveCamera applies the position at once, with no animation.
        tencentMap.moveCamera(cameraSigma); // 移动地图至可视区域。
    }
}
