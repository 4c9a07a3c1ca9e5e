/*
 * Implements the chat library's notification-click callback by returning null for every message,
 * so no Intent is supplied.
 */
package com.dalreza.client.im.listener;

import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;

public class BaseOnNotificationClickListener implements OnNotificationClickListener {

    @Override
    public Intent onNotificationClick(EMMessage message) {
        return null;
    }
}
