/*
 * Stand-in for the WeChat SDK's API (com.tencent.mm.sdk), written from LoginPageActivity,
 * StartActivity and WXEntryActivity. WeChat is not installed on this machine (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {
    /** Whether the app could be registered with WeChat. */
    boolean registerApp(String appId);

    /** Whether the request reached WeChat. */
    boolean sendReq(SendAuth.Req req);

    /** Hands the answer that WeChat put in the intent to the handler; false when it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
