/*
 * Glide factory that turns CustomImageSizeModel requests into InputStreams by handing out a
 * CustomImageSizeUrlLoader built with the given context.
 */
package com.dalreza.client.utils;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

/**
 * 图片自定义Size工厂类
 */

public class CustomImageSizeModelFactory implements ModelLoaderFactory<CustomImageSizeModel,
        InputStream> {

    @Override
    public ModelLoader<CustomImageSizeModel, InputStream> build(Context context, GenericLoaderFactory factories) {
        // A fresh loader per build call; the factories argument is not used.
        return new CustomImageSizeUrlLoader(context);
    }

    /**
     * The factory holds no state, so there is nothing to release.
     */
    @Override
    public void teardown() {
        // Do nothing
    }
}
