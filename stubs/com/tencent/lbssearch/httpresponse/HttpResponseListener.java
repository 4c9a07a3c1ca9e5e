/*
 * Stand-in for the Tencent search SDK's answer callback (com.tencent.lbssearch), written from
 * WeekendsMapForTencentActivity. Called on the main thread.
 */
package com.tencent.lbssearch.httpresponse;

import org.apache.http.Header;

public interface HttpResponseListener {
    void onSuccess(int statusCode, Header[] headers, BaseObject object);

    void onFailure(int statusCode, Header[] headers, String message, Throwable throwable);
}
