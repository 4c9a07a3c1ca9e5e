package com.dalreza.client.application;

import android.app.Application;
import android.content.Context;

import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.ChatManager;
import com.dalreza.client.utils.JsonUtil;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 应用入口: 保存全局Context并初始化各组件
 */

public class ChatApplication extends Application {

    /**
     * Application context, kept for the whole process; null until onCreate has run.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any start-up step, so code called from the steps below, such as
        // DatabaseStore.getInstance, can read it.
        context = getApplicationContext();
        // Fresco must be ready before any layout with a SimpleDraweeView is inflated.
        Fresco.initialize(this);
        // JsonUtil.parse throws until the shared Gson has been built.
        JsonUtil.init();
        // The lists (posts, notices) cut a text longer than "text_end" characters to text_end - 15
        // characters and "...".
        SharedPreferencesManager.getInstance().putInt("text_end", 100);
        // IM start-up: options and the SDK init, before any screen adds a listener or logs in.
        ChatManager.init(this);
    }
}
