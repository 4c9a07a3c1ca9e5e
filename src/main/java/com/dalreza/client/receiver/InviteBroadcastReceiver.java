/*
 * Opens the friend-notification screen whenever this receiver gets a broadcast; the incoming
 * intent's action and extras are never read.
 */
package com.dalreza.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalreza.client.activity.FriendNotificationActivity;
import com.dalreza.client.application.ChatApplication;

public class InviteBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent inviteIntent = new Intent(ChatApplication.getContext(), FriendNotificationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
        inviteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(inviteIntent);
    }
}
