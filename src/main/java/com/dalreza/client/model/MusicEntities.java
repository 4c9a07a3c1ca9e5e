/*
 * Mutable holder of a title, an image address and a URL, each starting as "", so a field never set
 * reads back empty; each setter stores its argument unchecked, null included.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Music item shown by MusicInnerFragment, passed in a Bundle.
 */
public class MusicEntities implements Serializable {
    @Expose private String title = "";
    @Expose private String img = "";
    @Expose private String url = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
