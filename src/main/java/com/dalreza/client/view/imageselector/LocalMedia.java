package com.dalreza.client.view.imageselector;

import java.io.Serializable;

/**
 * One picture chosen in the image picker, known by its file path on the device.
 */
public class LocalMedia implements Serializable {

    /**
     * The only state. It is set once at construction and has no setter.
     */
    private String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
