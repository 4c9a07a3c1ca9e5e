/*
 * Both connection callbacks do nothing, so a subclass can override just the one it needs.
 */
package com.dalreza.client.im.listener;

import com.easemob.EMConnectionListener;

public class BaseConnectionListener implements EMConnectionListener {
    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected(int errorCode) {

    }
}
