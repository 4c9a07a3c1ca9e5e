/*
 * Stand-in for the IM SDK's (com.easemob) image body, written from ChatManager and
 * BaseEventListener. When the original is not sent, the in-process chat server stores a reduced
 * copy; it always makes a small thumbnail (see EMServer.storeFile).
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    boolean sendOriginalImage = true;
    String thumbnailUrl;

    public ImageMessageBody(File file) {
        super(file);
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    FileMessageBody newForReceiver() {
        ImageMessageBody copy = new ImageMessageBody(null);
        copy.sendOriginalImage = sendOriginalImage;
        copy.thumbnailUrl = thumbnailUrl;
        return copy;
    }
}
