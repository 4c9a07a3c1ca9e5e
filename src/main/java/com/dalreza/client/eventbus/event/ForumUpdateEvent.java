/*
 * Carries one int emotionStatus; unlike the constructor-only events it also has a setter, so the
 * value can change after construction.
 */
package com.dalreza.client.eventbus.event;

public class ForumUpdateEvent {
    private int emotionStatus;

    public int getEmotionStatus() {
        return emotionStatus;
    }

    public void setEmotionStatus(int emotionStatus) {
        this.emotionStatus = emotionStatus;
    }

    public ForumUpdateEvent(int emotionStatus) {
        this.emotionStatus = emotionStatus;
    }
}
