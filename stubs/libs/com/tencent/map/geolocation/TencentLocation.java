// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocation: one fix as
// TencentLocationManager (the stand-in) hands it to the listener.
package com.tencent.map.geolocation;

public interface TencentLocation {

    /** Error code of a good fix. */
    int ERROR_OK = 0;
    /** Error code when no fix can be had (no permission, no location provider). */
    int ERROR_UNKNOWN = 404;

    /** Address line ("" when the request level or the geocoder gives none). */
    String getAddress();

    /** Province (admin area), "" when unknown. */
    String getProvince();

    /** City (locality), "" when unknown. */
    String getCity();

    double getLatitude();

    double getLongitude();
}
