// Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.maps.SupportMapFragment, on androidx
// (the app finds it through an androidx FragmentManager). Its view is the plain stand-in map drawn by
// TencentMap (background, markers as dots with titles, centred on the camera).
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final TencentMap map = new TencentMap();

    public SupportMapFragment() {
    }

    /** The map; usable before the view exists. */
    public TencentMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapCanvas view = new MapCanvas(inflater.getContext(), map);
        map.attach(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.attach(null);
    }

    /** The view the map draws into. */
    static class MapCanvas extends View {
        private final TencentMap map;

        MapCanvas(Context context, TencentMap map) {
            super(context);
            this.map = map;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            map.draw(canvas, getWidth(), getHeight(), getResources().getDisplayMetrics().density);
        }
    }
}
