/*
 * Marks a record for the GroupMessage table through the project's @Table and @Column annotations,
 * holding a groupId, an hxKey and an isAdmin flag that is ADMIN (0) or NORMAL (1).
 */
package com.dalreza.client.model.table;

import com.dalreza.client.annotation.Column;
import com.dalreza.client.annotation.Table;

@Table(table = "GroupMessage")
public class GroupMessage extends BaseTable {
    public static int ADMIN = 0;
    public static int NORMAL = 1;

    @Column
    private String groupId = "";
    @Column
    private String hxKey = "";
    /**
     * Defaults to NORMAL (1), so a record counts as non-admin until setIsAdmin(ADMIN) stores 0.
     */
    @Column
    private int isAdmin = NORMAL;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHxKey() {
        return hxKey;
    }

    public void setHxKey(String hxKey) {
        this.hxKey = hxKey;
    }

    @Override
    public String toString() {
        return "GroupMessage{" +
                "groupId='" + groupId + '\'' +
                ", hxKey='" + hxKey + '\'' +
                ", isAdmin='" + isAdmin + '\'' +
                '}';
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }
}
