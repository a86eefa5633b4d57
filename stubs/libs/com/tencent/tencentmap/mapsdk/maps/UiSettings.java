// Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.maps.UiSettings: the map's UI switches.
// The app only fetches it (TencentMap.getUiSettings); the plain stand-in map has no controls to switch.
package com.tencent.tencentmap.mapsdk.maps;

public final class UiSettings {

    UiSettings() {
    }
}
