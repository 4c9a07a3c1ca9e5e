/*
 * A Glide URL loader that asks the model for an image address sized to the target view, so each
 * request carries the pixel size Glide is loading for.
 */
package com.dalreza.client.utils;

import android.content.Context;

import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

/**
 * 按目标控件的宽高请求对应尺寸图片的Glide加载器, 地址由 {@link CustomImageSizeModel} 给出
 */

public class CustomImageSizeUrlLoader extends BaseGlideUrlLoader<CustomImageSizeModel> {

    public CustomImageSizeUrlLoader(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(CustomImageSizeModel model, int width, int height) {
        // Glide passes the target size in pixels, and the model builds the address from it.
        return model.requestCustomSizeUrl(width, height);
    }
}
