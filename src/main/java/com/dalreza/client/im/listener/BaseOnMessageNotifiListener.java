package com.dalreza.client.im.listener;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifyTextListener;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

/**
 * Supplies the notification text for a new message (ChatManager.setNotificationContent): the text
 * itself for a text message, and the same bracketed labels that BaseEventListener stores for the
 * other kinds.
 */
public class BaseOnMessageNotifiListener implements EMNotifyTextListener {

    @Override
    public String onNewMessageNotify(EMMessage message) {
        // A null body matches no instanceof test and falls through to the empty text.
        MessageBody body = message.getBody();
        if (body instanceof TextMessageBody) {
            return ((TextMessageBody) body).getMessage();
        } else if (body instanceof VoiceMessageBody) {
            return "[声音]";
        } else if (body instanceof ImageMessageBody) {
            return "[图片]";
        } else if (body instanceof LocationMessageBody) {
            return "[位置]";
        } else if (body instanceof FileMessageBody) {
            // FileMessageBody is tested last, so the kinds checked before it keep their own
            // labels.
            return "[文件]";
        }
        // An unknown or missing body gives an empty notification text, never null.
        return "";
    }
}
