/*
 * Relays a tapped chat notification to the chat screen: the broadcast's "conversation" extra is
 * read and handed unchanged to ChatActivity.
 */
package com.dalreza.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalreza.client.activity.ChatActivity;
import com.dalreza.client.application.ChatApplication;
import com.dalreza.client.model.entity.ConversationEntity;

/**
 * 消息广播接收器
 */
public class MessageBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getSerializableExtra returns null when the extra is absent, so ChatActivity may then get
        // a null conversation.
        ConversationEntity conversation = (ConversationEntity) intent.getSerializableExtra("conversation");
        Intent chatIntent = new Intent(ChatApplication.getContext(), ChatActivity.class);
        // Needed because startActivity is called from a receiver context, not an Activity.
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chatIntent.putExtra("conversation", conversation);
        context.startActivity(chatIntent);
    }
}
