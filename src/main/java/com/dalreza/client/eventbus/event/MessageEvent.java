/*
 * Carries a ConversationEntity plus a send flag that starts true; only setSend changes the flag,
 * so a failed send must be marked by setting it false explicitly.
 */
package com.dalreza.client.eventbus.event;

import com.dalreza.client.model.entity.ConversationEntity;

/**
 * 发送消息的事件
 */
public class MessageEvent {

    private ConversationEntity conversationEntity;

    private boolean isSend = true;//是否发送成功

    public MessageEvent(ConversationEntity conversationEntity) {
        this.conversationEntity = conversationEntity;
    }

    public ConversationEntity getConversationEntity() {
        return conversationEntity;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public boolean isSend() {
        return isSend;
    }
}
