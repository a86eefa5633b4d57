// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentGeofence: the app only keeps
// lists of this type (MApplication) and calls none of its members.
package com.tencent.map.geolocation;

public interface TencentGeofence {
}
