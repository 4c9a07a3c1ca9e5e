/*
 * Stand-in for Umeng social sharing's QQ sign-in handler (com.umeng.socialize), written from
 * ShareManager and the screens with a share button. Sharing to QQ is not rebuilt (see
 * UMSsoHandler).
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class UMQQSsoHandler extends UMSsoHandler {

    private static final int REQUEST_CODE = 24102;

    public UMQQSsoHandler(Context context, String appId, String appKey) {
        super(REQUEST_CODE);
    }
}
