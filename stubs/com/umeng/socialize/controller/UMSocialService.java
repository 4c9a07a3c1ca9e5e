/*
 * Stand-in for Umeng social sharing's share service (com.umeng.socialize), written from
 * ShareManager and the screens with a share button. Sharing to outside networks (WeChat, QQ,
 * QZone, Weibo) is not rebuilt: no such app or service is on this machine. The service keeps what
 * would be shared (the default text and one content per kind, readable through getShareContent,
 * getShareMedia and getOpenCount); openShare counts the opening of the panel and tells the person
 * that no app to share to is installed.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

    private static final String TAG = "UMSocialService";

    private final String descriptor;
    private final Config config = new Config();
    private volatile String shareContent;
    private final Map<Class<?>, BaseShareContent> shareMedia = new LinkedHashMap<>();
    private volatile int openCount;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public Config getConfig() {
        return config;
    }

    /** The default text, for platforms without content of their own. */
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /** Sets the content for one platform (one per content class; a later one replaces it). */
    public void setShareMedia(BaseShareContent media) {
        if (media == null) {
            return;
        }
        synchronized (shareMedia) {
            shareMedia.put(media.getClass(), media);
        }
    }

    /**
     * Opens the share panel. With no app to share to on this machine, it says so; what was set on
     * this service (before or after opening) stays readable.
     */
    public void openShare(final Activity activity, boolean forceLogin) {
        openCount++;
        Log.i(TAG, descriptor + ": share panel opened; no app to share to is installed");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "没有可以分享的应用", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String getShareContent() {
        return shareContent;
    }

    public <T extends BaseShareContent> T getShareMedia(Class<T> type) {
        synchronized (shareMedia) {
            return type.cast(shareMedia.get(type));
        }
    }

    public int getOpenCount() {
        return openCount;
    }

    /** The share panel's settings: platforms left out, and sign-in handlers. */
    public static class Config {
        private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);
        private final List<UMSsoHandler> handlers = new ArrayList<>();

        public synchronized void removePlatform(SHARE_MEDIA... platforms) {
            removed.addAll(Arrays.asList(platforms));
        }

        public synchronized void setSsoHandler(UMSsoHandler handler) {
            if (handler == null) {
                return;
            }
            for (int i = 0; i < handlers.size(); i++) {
                if (handlers.get(i).getRequestCode() == handler.getRequestCode()) {
                    handlers.set(i, handler);
                    return;
                }
            }
            handlers.add(handler);
        }

        /** The handler for an activity result's request code: set here, or added to the SDK. */
        public synchronized UMSsoHandler getSsoHandler(int requestCode) {
            for (UMSsoHandler handler : handlers) {
                if (handler.getRequestCode() == requestCode) {
                    return handler;
                }
            }
            return UMSsoHandler.registered(requestCode);
        }
    }
}
