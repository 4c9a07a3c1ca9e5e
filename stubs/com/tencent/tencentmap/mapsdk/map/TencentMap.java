/*
 * Stand-in for the Tencent map SDK's map (com.tencent.tencentmap.mapsdk.map), written from
 * WeekendsMapForTencentActivity. Map rendering needs the map service's tiles, which this machine
 * cannot reach: the map keeps its centre, zoom and markers, and the map view shows a marker's
 * title as a text label when its info window is shown.
 */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center;
    private int zoom = 10;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Marker.InfoWindowHost() {
            @Override
            public void showInfoWindow(Marker shown) {
                mapView.showLabel(shown);
            }
        });
        markers.add(marker);
        return marker;
    }
}
