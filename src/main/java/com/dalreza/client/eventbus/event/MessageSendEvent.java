/*
 * Carries an int position, an int type and a String state; the constructor takes type second and
 * state third, which differs from the field order.
 */
package com.dalreza.client.eventbus.event;

/**
 * 消息发送成功事件
 */
public class MessageSendEvent {
    private int position;
    private String state;

    private int type;

    public MessageSendEvent(int position,int type, String state) {
        this.position = position;
        this.state = state;
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
