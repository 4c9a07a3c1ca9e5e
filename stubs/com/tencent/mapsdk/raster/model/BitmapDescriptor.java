/*
 * Stand-in for the Tencent map SDK's marker icon (com.tencent.mapsdk.raster.model), the type that
 * BitmapDescriptorFactory.defaultMarker returns to WeekendsMapForTencentActivity. Map rendering is
 * not rebuilt; the icon only names itself.
 */
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {

    private final String name;

    BitmapDescriptor(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
