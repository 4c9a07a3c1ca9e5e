package com.dalreza.client.eventbus.event;

/**
 * 群名称修改的广播
 */
public class GroupChangeEvent {
    /**
     * Both fields are set only by the constructor; either may be null.
     */
    private String groupId;
    private String groupName;

    /**
     * Carries the id of the renamed group and its new name, stored as given.
     */
    public GroupChangeEvent(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
