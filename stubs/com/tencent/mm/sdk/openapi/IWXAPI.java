/*
 * Stand-in for the WeChat SDK's API (com.tencent.mm.sdk), written from LoginPageActivity and
 * StartActivity. WeChat is not installed on this machine (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {
    /** Whether the app could be registered with WeChat. */
    boolean registerApp(String appId);

    /** Whether the request reached WeChat. */
    boolean sendReq(SendAuth.Req req);
}
