/*
 * Stand-in for the IM SDK's (com.easemob) plain file body, written from ChatManager.
 */
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {

    public NormalFileMessageBody(File file) {
        super(file);
    }

    @Override
    FileMessageBody newForReceiver() {
        return new NormalFileMessageBody(null);
    }
}
