/*
 * Stand-in for the Tencent location SDK's listener (com.tencent.map.geolocation), written from
 * StartActivity, which implements it.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
