/*
 * Stand-in for the IM SDK's (com.easemob) base of bodies that carry a file, written from
 * BaseEventListener. The local URL is the file on this device; the remote URL is set when the
 * in-process chat server has stored its copy of the file (a file:// URI of that copy). A receiver's
 * body has both pointing at the server's copy, which is already on this device.
 */
package com.easemob.chat;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    String localUrl;
    String remoteUrl;

    FileMessageBody(File file) {
        this.localUrl = file == null ? null : file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** A new body of the same kind, holding what is not the file (such as a voice length). */
    abstract FileMessageBody newForReceiver();

    @Override
    MessageBody copyForReceiver() {
        FileMessageBody copy = newForReceiver();
        copy.remoteUrl = remoteUrl;
        copy.localUrl = EMServer.pathOf(remoteUrl);
        return copy;
    }
}
