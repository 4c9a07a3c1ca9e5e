/*
 * Stand-in for the Tencent map SDK's marker (com.tencent.mapsdk.raster.model), written from
 * WeekendsMapForTencentActivity. Map rendering is not rebuilt: showInfoWindow shows the marker's
 * title as a label on the map view (see TencentMap).
 */
package com.tencent.mapsdk.raster.model;

public class Marker {

    /** Shows a marker's title on the map; given by the map that made the marker. */
    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);
    }

    private final LatLng position;
    private final String title;
    private final InfoWindowHost host;

    public Marker(MarkerOptions options, InfoWindowHost host) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.host = host;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
