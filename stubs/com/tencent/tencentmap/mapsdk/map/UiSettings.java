/*
 * Stand-in for the Tencent map SDK's UI settings (com.tencent.tencentmap.mapsdk.map), written from
 * WeekendsMapForTencentActivity. Map rendering is not rebuilt: the settings are kept as set.
 */
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {

    private int logoPosition;
    private int scaleViewPosition;
    private boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setLogoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
    }

    public void setScaleViewPosition(int scaleViewPosition) {
        this.scaleViewPosition = scaleViewPosition;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
    }
}
