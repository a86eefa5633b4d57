// Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.maps.model.Marker: a marker that
// TencentMap.addMarker put on the map (drawn as a dot with its title).
package com.tencent.tencentmap.mapsdk.maps.model;

public class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
