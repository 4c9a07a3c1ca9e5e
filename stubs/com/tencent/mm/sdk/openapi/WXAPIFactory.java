/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk), written from LoginPageActivity,
 * StartActivity and WXEntryActivity. WeChat sign-in is an outside service whose app this machine lacks, so the API
 * answers as when WeChat is not installed: registering fails, a sign-in request is not delivered
 * (sendReq returns false). handleIntent reads a sign-in answer (SendAuth.Resp) from the extras of
 * the intent that starts the app's callback screen, where WeChat would put it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static final String TAG = "WXAPI";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i(TAG, "registerApp(" + id + "): WeChat is not installed");
                return false;
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                Log.i(TAG, "sendReq(scope=" + req.scope + "): WeChat is not installed, request not sent");
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey(BaseResp.KEY_ERR_CODE)) {
                    return false;
                }
                // Every answer becomes a sign-in answer; the WeChat SDK builds the type the intent
                // names.
                handler.onResp(new SendAuth.Resp(extras));
                return true;
            }
        };
    }
}
