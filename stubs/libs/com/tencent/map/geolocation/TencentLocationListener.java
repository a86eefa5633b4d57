// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocationListener.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    /** Status of a location source (onStatusUpdate). */
    int STATUS_DISABLED = 0;
    int STATUS_ENABLED = 1;

    /** A fix (error == TencentLocation.ERROR_OK) or a failure with its reason. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    /** A location source (name "gps" / "network") was switched on or off. */
    void onStatusUpdate(String name, int status, String desc);
}
