/*
 * Stand-in for the Tencent search SDK's result base (com.tencent.lbssearch), written from
 * WeekendsMapForTencentActivity: what HttpResponseListener.onSuccess receives.
 */
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    /** 0 when the request was answered. */
    public int status;
    public String message;
}
