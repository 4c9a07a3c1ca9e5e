/*
 * Carries a String groupId, set once in the constructor; a null is stored unchecked.
 */
package com.dalreza.client.eventbus.event;

/**
 * 退出群的广播
 */
public class GroupExitEvent {
    private String groupId;

    public GroupExitEvent(String groupId) {

        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
