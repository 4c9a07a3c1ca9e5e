/*
 * Stand-in for the Tencent map SDK's marker options (com.tencent.mapsdk.raster.model), written from
 * WeekendsMapForTencentActivity.
 */
package com.tencent.mapsdk.raster.model;

/**
 * Chained setters gather a marker's settings; Marker's constructor reads back only the position
 * and title.
 */
public class MarkerOptions {

    private LatLng position;
    private String title;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private BitmapDescriptor icon;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    LatLng getPosition() {
        return position;
    }

    String getTitle() {
        return title;
    }
}
