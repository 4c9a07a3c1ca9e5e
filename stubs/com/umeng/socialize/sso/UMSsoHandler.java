/*
 * Stand-in for Umeng social sharing's sign-in handler base (com.umeng.socialize), written from
 * ShareManager and the screens with a share button. Signing in to outside networks is not
 * rebuilt: no outside app is started, so no sign-in result comes back; authorizeCallBack only
 * logs one if it arrives. Each kind of handler has its own request code; addToSocialSDK makes a
 * handler findable by it (UMSocialService.Config.getSsoHandler).
 */
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UMSsoHandler {

    private static final Map<Integer, UMSsoHandler> REGISTERED = new LinkedHashMap<>();

    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        synchronized (REGISTERED) {
            REGISTERED.put(getRequestCode(), this);
        }
    }

    public static UMSsoHandler registered(int requestCode) {
        synchronized (REGISTERED) {
            return REGISTERED.get(requestCode);
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.i("UMSsoHandler", getClass().getSimpleName() + ": sign-in result " + resultCode
                + " ignored; signing in to outside networks is not available here");
    }
}
