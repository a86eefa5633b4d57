// Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.maps.TencentMap. The SDK renders
// vector tiles natively; this is a plain stand-in: it keeps the camera and the markers and draws, in the
// SupportMapFragment's view, a plain background with each marker as a dot and its title, placed by Web
// Mercator around the camera's centre at its zoom level.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    // Until moveCamera: Beijing, city level.
    private CameraPosition camera = new CameraPosition(new LatLng(39.908692, 116.397477), 10f, 0f, 0f);
    private View view;

    TencentMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Jumps to the update's position (no animation). */
    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    void attach(View view) {
        this.view = view;
        invalidate();
    }

    private void invalidate() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    /** Draws the map into a width x height view. */
    void draw(Canvas canvas, int width, int height, float density) {
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE4));
        // World size in pixels at this zoom (256dp tiles).
        double world = 256 * density * Math.pow(2, camera.zoom);
        double centreX = mercatorX(camera.target, world);
        double centreY = mercatorY(camera.target, world);
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setColor(Color.rgb(0xE5, 0x39, 0x35));
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setColor(Color.WHITE);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.rgb(0x33, 0x33, 0x33));
        text.setTextSize(12 * density);
        text.setTextAlign(Paint.Align.CENTER);
        for (Marker marker : markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            float x = (float) (width / 2.0 + mercatorX(marker.getPosition(), world) - centreX);
            float y = (float) (height / 2.0 + mercatorY(marker.getPosition(), world) - centreY);
            canvas.drawCircle(x, y, 7 * density, ring);
            canvas.drawCircle(x, y, 5 * density, dot);
            if (marker.getTitle() != null) {
                canvas.drawText(marker.getTitle(), x, y - 10 * density, text);
            }
        }
    }

    private static double mercatorX(LatLng point, double world) {
        return (point.longitude + 180.0) / 360.0 * world;
    }

    private static double mercatorY(LatLng point, double world) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, point.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }
}
