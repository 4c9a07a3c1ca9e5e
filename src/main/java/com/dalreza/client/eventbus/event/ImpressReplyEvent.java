/*
 * Carries one int position, set in the constructor and exposed read-only.
 */
package com.dalreza.client.eventbus.event;

public class ImpressReplyEvent {

    private int position;

    public ImpressReplyEvent(int position) {
        this.position = position;
    }


    public int getPosition() {
        return position;
    }
}
