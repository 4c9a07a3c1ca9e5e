/*
 * Stand-in for the IM SDK's (com.easemob) connection listener, written from BaseConnectionListener.
 * The in-process chat stand-in calls onConnected after each successful login.
 */
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
