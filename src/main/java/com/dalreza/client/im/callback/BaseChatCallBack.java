/*
 * Chat SDK callback whose success and progress handlers do nothing and whose error handler only
 * logs the message text.
 */
package com.dalreza.client.im.callback;

import com.easemob.EMCallBack;
import com.dalreza.client.utils.Logger;

/**
 * 描述：关于环信回调的封装类
 *
 *
 */
public class BaseChatCallBack implements EMCallBack {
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
