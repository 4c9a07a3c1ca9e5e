/*
 * Carries one ConversationEntity fixed in the constructor; it holds the same content as
 * MessageEvent but has no send flag.
 */
package com.dalreza.client.eventbus.event;

import com.dalreza.client.model.entity.ConversationEntity;

/**
 * 未读消息计算
 */
public class MessageUnReadCountEvent {

    private ConversationEntity conversationEntity;

    public MessageUnReadCountEvent(ConversationEntity conversationEntity) {
        this.conversationEntity =conversationEntity;
    }

    public ConversationEntity getConversationEntity() {
        return conversationEntity;
    }
}
