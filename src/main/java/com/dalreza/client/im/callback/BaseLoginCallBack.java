/*
 * Login callback for the chat SDK with empty success and progress handlers; onError only logs the
 * message text, and LoginCallBack extends it.
 */
package com.dalreza.client.im.callback;

import com.easemob.EMCallBack;
import com.dalreza.client.utils.Logger;

/**
 * 描述：环信登录回调接口
 *
 *
 */
public class BaseLoginCallBack implements EMCallBack {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int i, String s) {
        Logger.e(s.toString());
    }

    @Override
    public void onProgress(int i, String s) {

    }
}
