/*
 * Stand-in for the WeChat SDK's sign-in request and answer (com.tencent.mm.sdk), written from
 * LoginPageActivity and WXEntryActivity. WeChat is not installed on this machine (see
 * WXAPIFactory); an answer comes only in an intent that starts the app's callback screen.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    private SendAuth() {
    }

    /**
     * Unlike in the WeChat SDK, this Req does not extend BaseReq.
     */
    public static class Req {
        public String openId;
        public String scope;
        public String state;
    }

    /** The sign-in answer: the error code and, when signed in, the code the app logs in with. */
    public static class Resp extends BaseResp {
        private static final String KEY_CODE = "wxapi_sendauth_resp_code";

        public String code;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_CODE, code);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(KEY_CODE);
        }
    }
}
