/*
 * Stand-in for the Tencent location SDK's location (com.tencent.map.geolocation), written from
 * StartActivity. See TencentLocationManager for where the reported location comes from.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    String getAddress();
}
