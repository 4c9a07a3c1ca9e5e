/*
 * Stand-in for Umeng social sharing's WeChat handler (com.umeng.socialize), written from
 * ShareManager and the screens with a share button. Sharing to WeChat is not rebuilt (see
 * UMSsoHandler); the handler keeps whether it stands for WeChat Moments, which has its own request
 * code.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private static final int REQUEST_CODE = 24104;
    private static final int CIRCLE_REQUEST_CODE = 24105;

    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(REQUEST_CODE);
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    @Override
    public int getRequestCode() {
        return toCircle ? CIRCLE_REQUEST_CODE : REQUEST_CODE;
    }
}
