/*
 * Wraps one Message set at construction; there is no setter, so the reference never changes
 * afterwards.
 */
package com.dalreza.client.eventbus.event;

import com.dalreza.client.model.table.Message;

/**
 * 聊天事件
 */
public class ChatEvent {

    private Message message;

    public ChatEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
