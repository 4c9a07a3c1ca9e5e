/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the API, which calls back
 * onReq or onResp on this activity. A successful SendAuth response has its code posted as a
 * WXLoginEvent on the event bus.
 */
package com.dalreza.client.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.WXLoginEvent;

/**
 * 微信回调界面：微信登录授权返回code，交给登录界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI api; //微信API

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        //授权成功，发送code
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            new EventBusHelper().post(new WXLoginEvent(((SendAuth.Resp) resp).code));
        }
        // Runs for every response, so the activity closes whether authorization succeeded, failed
        // or was cancelled.
        finish();
    }
}
