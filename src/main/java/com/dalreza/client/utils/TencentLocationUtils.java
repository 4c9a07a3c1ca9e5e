package com.dalreza.client.utils;

import com.tencent.map.geolocation.TencentLocationManager;

/**
 * Readable names for the location SDK's values, for the request description StartActivity keeps.
 */
public class TencentLocationUtils {

    private TencentLocationUtils() {
    }

    /** The name of a coordinate system constant of TencentLocationManager. */
    public static String toString(int coordinateType) {
        // Only GCJ-02 has a name; any other value comes back with its number, for example 5 gives
        // "未知坐标系(5)".
        if (coordinateType == TencentLocationManager.COORDINATE_TYPE_GCJ02) {
            return "GCJ-02";
        }
        return "未知坐标系(" + coordinateType + ")";
    }
}
