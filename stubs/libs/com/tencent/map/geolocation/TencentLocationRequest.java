// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocationRequest: the
// settings of an update request, read by the stand-in TencentLocationManager.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {

    /** Coordinates only. */
    public static final int REQUEST_LEVEL_GEO = 0;
    /** Coordinates and the address line. */
    public static final int REQUEST_LEVEL_NAME = 1;
    /** Coordinates, address line, province and city. */
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;
    /** As ADMIN_AREA (there is no POI source here). */
    public static final int REQUEST_LEVEL_POI = 4;

    long interval = 10000L;
    boolean allowGPS = true;
    String qq;
    int requestLevel = REQUEST_LEVEL_GEO;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** Milliseconds between updates. */
    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** Whether the GPS provider may be used (the network provider always is). */
    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    /** The user's account the request is made for. */
    public TencentLocationRequest setQQ(String qq) {
        this.qq = qq;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
