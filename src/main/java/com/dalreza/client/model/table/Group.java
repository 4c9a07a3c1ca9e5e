package com.dalreza.client.model.table;

import com.dalreza.client.annotation.Column;
import com.dalreza.client.annotation.Table;

/**
 * A group chat the account belongs to, stored in the "GroupInfo" table.
 */
@Table(table = "GroupInfo")
public class Group extends BaseTable {
    /**
     * The same id appears in GroupUser.groupId, and in LastMessage and Message for group chats.
     */
    @Column
    private String groupId = "";
    @Column
    private String groupName = "";
    /**
     * Easemob user name (hxKey) of the group's owner.
     */
    @Column
    private String admin = "";

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAdmin() {
        return admin;
    }

    /**
     * Stored as given; comparing it with a member's hxKey tells whether that member owns the
     * group.
     */
    public void setAdmin(String admin) {
        this.admin = admin;
    }
}
