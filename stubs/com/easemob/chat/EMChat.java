/*
 * Stand-in for the IM SDK's (com.easemob) entry point, written from ChatManager.init. init gives
 * the in-process chat stand-in the application context (its file store lives under the app's files
 * directory). From init until setAppInited, events for the listeners are held back, so that they
 * start only once the app has set its options and listeners; they are then handed on in order.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private volatile boolean autoLogin;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        EMServer.init(context);
    }

    /**
     * Kept as set. The in-process server lives only as long as the process, so there is no earlier
     * session to log in again at start-up; the app logs in itself (HomeMainActivity).
     */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setDebugMode(boolean debugMode) {
        EMServer.setDebugMode(debugMode);
    }

    public void setAppInited() {
        EMServer.setAppInited();
    }
}
