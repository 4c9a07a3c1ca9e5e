/*
 * Posts status-bar notifications: a plain one with an optional activity target, one for chat
 * messages and one for contacts, the last two drawn from the view_notification layout. Each method
 * builds with NotificationCompat, then sets fields directly on the built Notification. All three
 * post under id 100, so any new notification replaces whichever of them is showing.
 */
package com.dalreza.client.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dalreza.client.R;
import com.dalreza.client.application.ChatApplication;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.receiver.MessageBroadcastReceiver;
import com.dalreza.client.im.ChatManager;

import java.util.Date;

/**
 * notification工具类
 */

public class NotificationUtil {

    private NotificationUtil(){
        
    }

    public static void showCzNotify(Context context,String ticker,String contenttTitle,
                                    String contentText, Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        // The given intent is wrapped with request code 0 and FLAG_UPDATE_CURRENT, so an equal
        // earlier pending intent is reused with its extras replaced by these.
        if (null != intent) {
            //这样intent可以跳转到对应的activity,如：Intent intent = new Intent(ChatApplication.getContext(),ChatActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setSmallIcon(R.mipmap.logo_header)
                    .setTicker(ticker)
                    .setContentTitle(contenttTitle)
                    .setContentText(contentText)
                    .setContentIntent(pendingIntent);
        } else {
            //这样点击没有任何反应
            mBuilder.setSmallIcon(R.mipmap.logo_header).setTicker(ticker).setContentTitle(contenttTitle)
                    .setContentText(contentText);
        }

        Notification mNotification = mBuilder.build();
        // Overrides the small icon set on the builder with R.mipmap.logo.
        mNotification.icon = R.mipmap.logo;
        // The flags assignment below replaces this value, so only FLAG_AUTO_CANCEL takes effect
        // and a tap clears the notification.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotification.defaults = Notification.DEFAULT_VIBRATE;
        mNotification.tickerText = ticker;
        mNotification.when = System.currentTimeMillis();
        //设置一个标志判断是滑动清除还是自动清除，Notification.FLAG_AUTO_CANCEL 自动清除，Notification.FLAG_ONGOING_EVENT不自动清除
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(100, mNotification);
    }

    /**
     * 显示消息通知
     */
    public static void showChatNotification(ConversationEntity conversationEntity,
                                            Bitmap iconBitmap,
                                            String message) {
        // A broadcast, not an Activity start, is sent on tap, to MessageBroadcastReceiver, which reads
        // the "conversation" extra.
        Intent intent = new Intent();
        intent.setAction("action_notification");
        intent.setClass(ChatApplication.getContext(), MessageBroadcastReceiver.class);
        intent.putExtra("conversation", conversationEntity);

        RemoteViews notificationView = new RemoteViews(
                ChatApplication.getContext().getPackageName(), R.layout.view_notification);
        notificationView.setImageViewBitmap(R.id.iv_person, iconBitmap);
        // conversationEntity must be non-null; group chats show the group name, others need
        // getUser() non-null for the user name.
        if (conversationEntity.getChatType() == ChatManager.CHATTYPE_GROUP) {
            notificationView.setTextViewText(R.id.tv_name, conversationEntity.getGroupName());
        } else {
            notificationView.setTextViewText(R.id.tv_name, conversationEntity.getUser().getUserName());
        }
        notificationView.setTextViewText(R.id.tv_content, message);
        // The time label comes from the last message, so getLastMessage() must be non-null.
        notificationView.setTextViewText(R.id.tv_time,
                TimeUtil.getRealDateDay(new Date(conversationEntity.getLastMessage().getTime())));


        NotificationManager notificationManager = (NotificationManager) ChatApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        //创建一个通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ChatApplication.getContext());
        // Successive intents differ only in extras, so with request code 0 and FLAG_UPDATE_CURRENT
        // one pending intent is reused and its conversation extra replaced; a tap then opens the
        // latest conversation.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ChatApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.mipmap.logo_header);
        // Built with only a small icon; the custom view, tap target and ticker are set on the
        // Notification fields afterward.
        Notification notification = builder.build();
        //把我们自定义的view设置给notification
        notification.contentView = notificationView;
        //设置点击事件
        notification.contentIntent = pendingIntent;

        // Overwritten below by FLAG_AUTO_CANCEL, which is the flag the posted notification
        // carries.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.defaults = Notification.DEFAULT_VIBRATE;
        // Ticker reads "name: message", e.g. group "Team" with message "hi" gives "Team: hi".
        if (conversationEntity.getChatType() == ChatManager.CHATTYPE_GROUP) {
            notification.tickerText = conversationEntity.getGroupName() + ": " + message;
        } else {
            notification.tickerText = conversationEntity.getUser().getUserName() + ": " + message;
        }
        notification.when = System.currentTimeMillis();
        //设置一个标志判断是滑动清除还是自动清除，Notification.FLAG_AUTO_CANCEL 自动清除，Notification.FLAG_ONGOING_EVENT不自动清除
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        //发起通知
        notificationManager.notify(100, notification);
    }

    /**
     * 通讯录显示通知
     */
    public static void showContactNotification(String userName,
                                               Bitmap iconBitmap,
                                               String message,
                                               String ticker) {
        // Only an action is set, with no target class, so the broadcast goes to receivers
        // registered for "action_contact".
        Intent intent = new Intent();
        intent.setAction("action_contact");

        RemoteViews notificationView = new RemoteViews(
                ChatApplication.getContext().getPackageName(), R.layout.view_notification);
        notificationView.setImageViewBitmap(R.id.iv_person, iconBitmap);
        // tv_time is left unset here, unlike in the chat notification.
        notificationView.setTextViewText(R.id.tv_name, userName);
        notificationView.setTextViewText(R.id.tv_content, message);


        NotificationManager notificationManager = (NotificationManager) ChatApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        //创建一个通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ChatApplication.getContext());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ChatApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.mipmap.logo_header);
        Notification notification = builder.build();
        //把我们自定义的view设置给notification
        notification.contentView = notificationView;
        //设置点击事件
        notification.contentIntent = pendingIntent;

        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.defaults = Notification.DEFAULT_VIBRATE;
        // The ticker is used as given rather than built from the name and message.
        notification.tickerText = ticker;
        notification.when = System.currentTimeMillis();
        //设置一个标志判断是滑动清除还是自动清除，Notification.FLAG_AUTO_CANCEL 自动清除，Notification.FLAG_ONGOING_EVENT不自动清除
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        //发起通知
        notificationManager.notify(100, notification);
    }

}
