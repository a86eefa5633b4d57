/*
 * Shows one address on a map and offers navigation to it, driven only by the launching intent's
 * extras. onCreate reads the extras once and tries to turn lat and lng into latLng. Whether latLng
 * is set decides two things: whether a marker is placed and the camera moved, and which web map
 * URL the navigate button opens later. The click handlers reuse the same final strings read at
 * startup.
 */
package com.example.mamizhiyi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mamizhiyi.base.SupportMapFragmentActivity;
import com.example.mamizhiyi.fragment.MyFragment;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

/**
 * Shows an order's address (extras addressname, detail) with a marker at lat/lng; every extra may
 * be missing. Navigate opens the address in the browser's web map.
 */
public class LocationActivity extends SupportMapFragmentActivity {

    /**
     * Stays null unless both lat and lng parse; the navigate handler checks it again at click
     * time.
     */
    private LatLng latLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class sets the map layout; the title bar and address panel lie over it.
        addContentView(getLayoutInflater().inflate(R.layout.activity_location, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final String addressname = getIntent().getStringExtra("addressname");
        String detail = getIntent().getStringExtra("detail");
        final String lat = getIntent().getStringExtra("lat");
        final String lng = getIntent().getStringExtra("lng");
        try {
            // A missing extra makes parseDouble throw NullPointerException and bad text throws
            // NumberFormatException; the catch below handles both. For example, "31.2" and "121.5"
            // give a point, while a null lat leaves latLng null.
            latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (Exception e) {
            // No or unreadable coordinates: no marker, and navigate searches the address.
            Log.e("无坐标", lat + "," + lng);
        }
        if (latLng != null) {
            tencentMap.addMarker(new MarkerOptions().position(latLng).title(addressname));
            // Centres on the point at zoom 15 with no tilt and no rotation.
            tencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15f, 0f, 0f)));
        }
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_detail = findViewById(R.id.tv_detail);
        // Missing extras show "-" instead of an empty line.
        tv_name.setText(addressname == null ? "-" : addressname);
        tv_detail.setText(detail == null ? "-" : detail);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv_nav = findViewById(R.id.tv_nav);
        tv_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;
                if (latLng != null) {
                    // The raw lat and lng strings are passed, not the parsed doubles. Only the
                    // name is URL-encoded.
                    url = MyFragment.getHtmlAddressDetailUrl(lat, lng, Uri.encode(addressname));
                } else if (addressname != null) {
                    // Without coordinates, the name alone is used as a search.
                    url = MyFragment.getHtmlAddressUrl(Uri.encode(addressname));
                } else {
                    Toast.makeText(LocationActivity.this, "暂无地址信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The URL goes to whatever app handles ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
