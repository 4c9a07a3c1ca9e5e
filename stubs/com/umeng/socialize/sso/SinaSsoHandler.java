/*
 * Stand-in for Umeng social sharing's Weibo sign-in handler (com.umeng.socialize), written from
 * ShareManager and the screens with a share button. Sharing to Weibo is not rebuilt (see
 * UMSsoHandler).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    private static final int REQUEST_CODE = 24101;

    public SinaSsoHandler() {
        super(REQUEST_CODE);
    }
}
