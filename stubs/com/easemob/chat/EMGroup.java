/*
 * Stand-in for the IM SDK's (com.easemob) group, written from ChatManager and LoginCallBack. An
 * EMGroup is a copy of the in-process chat server's group at the time it was read.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EMGroup {

    private final String groupId;
    private final String groupName;
    private final String owner;
    private final List<String> members;

    EMGroup(String groupId, String groupName, String owner, Collection<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.members = new ArrayList<>(members);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getMembers() {
        return new ArrayList<>(members);
    }
}
