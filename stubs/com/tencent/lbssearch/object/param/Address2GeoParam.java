/*
 * Stand-in for the Tencent search SDK's geocoding request (com.tencent.lbssearch), written from
 * WeekendsMapForTencentActivity: the address to find, optionally within a region.
 */
package com.tencent.lbssearch.object.param;

public class Address2GeoParam {

    private String address;
    private String region;

    public Address2GeoParam address(String address) {
        this.address = address;
        return this;
    }

    public Address2GeoParam region(String region) {
        this.region = region;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public String getRegion() {
        return region;
    }
}
