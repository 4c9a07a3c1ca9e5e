/*
 * Stand-in for the IM SDK's (com.easemob) supplier of notification text, the type that the app's
 * BaseOnMessageNotifiListener implements (ChatManager.setNotificationContent hands it to
 * EMChatOptions). The chat stand-in keeps it with the options; it posts no notifications of its
 * own (the app posts its own through NotificationUtil).
 */
package com.easemob.chat;

public interface EMNotifyTextListener {
    /** The text to show for a newly received message. */
    String onNewMessageNotify(EMMessage message);
}
