/*
 * Stand-in for the IM SDK's (com.easemob) chat event listener, written from BaseEventListener.
 * Registered through EMChatManager.registerEventListener; called from the stand-in's worker thread.
 */
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
