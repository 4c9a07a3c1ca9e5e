/*
 * Stand-in for the Tencent search SDK's geocoder (com.tencent.lbssearch), written from
 * WeekendsMapForTencentActivity. Geocoding needs the search server, which this machine cannot
 * reach: every non-empty address is answered with the location set in the system properties
 * stub.location.latitude and stub.location.longitude (by default Nanshan district, Shenzhen, as
 * for TencentLocationManager); an empty address is answered "查询无结果" (no result) through
 * onFailure, the answer the screen handles. Answers come on the main thread.
 */
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;

import org.apache.http.Header;

public class TencentSearch {

    private static final String DEFAULT_LATITUDE = "22.5333";
    private static final String DEFAULT_LONGITUDE = "113.9304";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void address2geo(final Address2GeoParam param, final HttpResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The region is never read, unlike the Tencent search service, which limits the
                // match to it.
                if (TextUtils.isEmpty(param.getAddress())) {
                    listener.onFailure(200, new Header[0], "查询无结果", null);
                    return;
                }
                Address2GeoResultObject answer = new Address2GeoResultObject();
                answer.status = 0;
                answer.message = "query ok";
                answer.result = new Address2GeoResultObject.Address2GeoResult();
                answer.result.location = new Address2GeoResultObject.Location();
                answer.result.location.lat = number("stub.location.latitude", DEFAULT_LATITUDE);
                answer.result.location.lng = number("stub.location.longitude", DEFAULT_LONGITUDE);
                listener.onSuccess(200, new Header[0], answer);
            }
        });
    }

    private static float number(String property, String fallback) {
        try {
            return Float.parseFloat(System.getProperty(property, fallback));
        } catch (NumberFormatException e) {
            return Float.parseFloat(fallback);
        }
    }
}
