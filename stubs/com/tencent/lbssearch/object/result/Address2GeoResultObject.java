/*
 * Stand-in for the Tencent search SDK's geocoding answer (com.tencent.lbssearch), written from
 * WeekendsMapForTencentActivity, which reads result.location.lat and .lng.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class Address2GeoResultObject extends BaseObject {

    public Address2GeoResult result;

    public static class Address2GeoResult {
        public Location location;
    }

    public static class Location {
        public float lat;
        public float lng;

        @Override
        public String toString() {
            return lat + "," + lng;
        }
    }
}
