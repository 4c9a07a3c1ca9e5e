/*
 * Carries one int forum type, set in the constructor and never changed afterwards.
 */
package com.dalreza.client.eventbus.event;

/**
 * 论坛中心的事件
 */
public class ForumTypeEvent {
    private int forumType;

    public ForumTypeEvent(int forumType) {
        this.forumType = forumType;
    }

    public int getForumType() {
        return forumType;
    }
}
