/*
 * Stand-in for Umeng social sharing's share image (com.umeng.socialize), written from ShareManager
 * and the screens with a share button: an image given as a URL, a bitmap or a resource id. It keeps
 * that source (getSource) for a test to read; sharing to outside networks is not rebuilt.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Object source;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    /** The URL (String), Bitmap or resource id (Integer) the image was made from. */
    public Object getSource() {
        return source;
    }
}
