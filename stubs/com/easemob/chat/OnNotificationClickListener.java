/*
 * Stand-in for the IM SDK's (com.easemob) notification click callback, written from
 * BaseOnNotificationClickListener. Kept with EMChatOptions; the chat stand-in posts no
 * notifications of its own.
 */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
    Intent onNotificationClick(EMMessage message);
}
