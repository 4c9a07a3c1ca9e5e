/*
 * Opens the news-notice screen on any broadcast it receives; the intent's contents are never read.
 */
package com.dalreza.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalreza.client.activity.NewsNoticeActivity;
import com.dalreza.client.application.ChatApplication;

public class NoticeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent noticeIntent = new Intent(ChatApplication.getContext(), NewsNoticeActivity.class);
        // Required to start an Activity from a receiver's non-Activity context.
        noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(noticeIntent);
    }
}
