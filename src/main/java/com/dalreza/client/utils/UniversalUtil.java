/*
 * Loads a web image into an ImageView through Glide.
 */
package com.dalreza.client.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

/**
 * 通用图片显示工具
 */

public class UniversalUtil {

    private UniversalUtil() {
    }

    /**
     * 在ImageView中显示网络图片, listener 可为null, 不为null时收到加载成功/失败的回调
     */
    public static void displayImage(String url, ImageView imageView, RequestListener<String, GlideDrawable> listener) {
        // The request takes the ImageView's own context, so imageView must not be null; callers
        // need not pass a context of their own.
        Glide.with(imageView.getContext()).load(url).listener(listener).into(imageView);
    }
}
