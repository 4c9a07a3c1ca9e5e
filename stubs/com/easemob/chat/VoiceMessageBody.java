/*
 * Stand-in for the IM SDK's (com.easemob) voice body, written from ChatManager and
 * BaseEventListener. length is the clip's duration in seconds, as the sender gives it.
 */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

    private final int length;

    public VoiceMessageBody(File file, int length) {
        super(file);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    FileMessageBody newForReceiver() {
        return new VoiceMessageBody(null, length);
    }
}
