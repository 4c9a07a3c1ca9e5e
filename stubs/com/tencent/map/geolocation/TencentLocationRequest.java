/*
 * Stand-in for the Tencent location SDK's request (com.tencent.map.geolocation), written from
 * StartActivity: how often the location is reported.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private long interval = 10000;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** Milliseconds between two reports. */
    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    long getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        return "TencentLocationRequest{interval=" + interval + "}";
    }
}
