/*
 * Stand-in for Umeng social sharing's QZone sign-in handler (com.umeng.socialize), written from
 * ShareManager and the screens with a share button. Sharing to QZone is not rebuilt (see
 * UMSsoHandler).
 */
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler extends UMSsoHandler {

    private static final int REQUEST_CODE = 24103;

    public QZoneSsoHandler(Context context, String appId, String appKey) {
        super(REQUEST_CODE);
    }
}
