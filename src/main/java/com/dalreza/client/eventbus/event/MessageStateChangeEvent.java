/*
 * Carries an ID string and a flag telling whether that ID refers to a group, both fixed at
 * construction.
 */
package com.dalreza.client.eventbus.event;

/**
 * 所有消息状态变化
 */
public class MessageStateChangeEvent {
    private boolean isGroup;
    private String id;

    public MessageStateChangeEvent(boolean isGroup, String id) {
        this.isGroup = isGroup;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isGroup() {
        return isGroup;
    }

}
