/*
 * Stand-in for the IM SDK's (com.easemob) chat event, written from BaseEventListener and
 * ChatManager. For EventNewMessage the data is one EMMessage; for EventOfflineMessage it is a
 * List<EMMessage> of the messages that reached the account while it was logged out.
 */
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage,
        EventOfflineMessage,
        EventDeliveryAck,
        EventReadAck
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
