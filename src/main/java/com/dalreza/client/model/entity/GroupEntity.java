/*
 * Bundles a Group with a GroupUser list and an isAdmin flag; nothing keeps the three in step, so
 * callers set each one themselves.
 */
package com.dalreza.client.model.entity;

import com.dalreza.client.model.table.Group;
import com.dalreza.client.model.table.GroupMessage;
import com.dalreza.client.model.table.GroupUser;

import java.util.ArrayList;
import java.util.List;

public class GroupEntity {
    private Group group;
    /**
     * Starts as GroupMessage.NORMAL, the non-admin value, until setIsAdmin is called.
     */
    private int isAdmin = GroupMessage.NORMAL;
    private List<GroupUser> groupUsers = new ArrayList<>();

    public Group getGroup() {
        return group;
    }

    public List<GroupUser> getGroupUsers() {
        return groupUsers;
    }

    /**
     * Appends to the held list and keeps existing entries. After setGroupUsers, the additions go
     * into the caller's own list. A null argument throws NullPointerException.
     */
    public void addAll(List<GroupUser> groupUsers) {
        this.groupUsers.addAll(groupUsers);
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setGroupUsers(List<GroupUser> groupUsers) {
        this.groupUsers = groupUsers;
    }
}
