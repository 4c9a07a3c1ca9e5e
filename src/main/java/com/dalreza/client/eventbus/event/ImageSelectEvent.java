/*
 * Carries a list of LocalMedia items, stored and returned as the same list object, so any change
 * to it is seen by every holder.
 */
package com.dalreza.client.eventbus.event;

import com.dalreza.client.view.imageselector.LocalMedia;

import java.util.List;

/**
 * 图片选中事件
 */
public class ImageSelectEvent {

    private List<LocalMedia> images;

    public ImageSelectEvent(List<LocalMedia> images) {
        this.images = images;
    }

    public List<LocalMedia> getImages() {
        return images;
    }
}
