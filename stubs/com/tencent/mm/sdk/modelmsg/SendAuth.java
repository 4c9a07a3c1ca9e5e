/*
 * Stand-in for the WeChat SDK's sign-in request (com.tencent.mm.sdk), written from
 * LoginPageActivity. WeChat is not installed on this machine (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {

    private SendAuth() {
    }

    public static class Req {
        public String openId;
        public String scope;
        public String state;
    }
}
