/*
 * Model that yields an image URL for requested pixel dimensions.
 */
package com.dalreza.client.utils;

/**
 * 图片自定义Size主类
 */

public interface CustomImageSizeModel {
    String requestCustomSizeUrl(int width, int height);
}
