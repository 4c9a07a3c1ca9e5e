/*
 * Stand-in for the IM SDK's (com.easemob) text body, written from ChatManager and BaseEventListener.
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    MessageBody copyForReceiver() {
        return new TextMessageBody(message);
    }
}
