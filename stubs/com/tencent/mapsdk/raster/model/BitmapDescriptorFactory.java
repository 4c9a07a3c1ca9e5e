/*
 * Stand-in for the Tencent map SDK's icon factory (com.tencent.mapsdk.raster.model), written from
 * WeekendsMapForTencentActivity.
 */
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor("default marker");
    }
}
