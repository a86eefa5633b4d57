// Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Moves the camera to the given centre and zoom. */
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
