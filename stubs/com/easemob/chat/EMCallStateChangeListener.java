/*
 * Stand-in for the IM SDK's (com.easemob) voice call state listener, written from
 * BaseCallStateChangeListener. Voice calls need a device and a call server, which this machine
 * lacks: the chat stand-in never starts a call, so no state change is ever reported.
 */
package com.easemob.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        IDLE, CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED
    }

    enum CallError {
        ERROR_NONE, ERROR_UNAVAILABLE, ERROR_NO_RESPONSE, ERROR_BUSY
    }

    void onCallStateChanged(CallState callState, CallError error);
}
