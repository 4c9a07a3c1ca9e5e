/*
 * Carries one int position, set in the constructor and read-only afterwards.
 */
package com.dalreza.client.eventbus.event;

public class NewsReplyEvent {

    private int position;

    public NewsReplyEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
