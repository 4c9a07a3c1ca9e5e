/*
 * Stand-in for the WeChat SDK's answer base (com.tencent.mm.sdk), written from WXEntryActivity:
 * the error code of an answer. The answer travels as extras of the intent that starts the app's
 * callback screen (toBundle, read back by IWXAPI.handleIntent).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public static final String KEY_ERR_CODE = "wxapi_resp_errcode";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
    }
}
