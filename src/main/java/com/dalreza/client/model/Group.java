/*
 * Plain in-memory group holder with no Gson annotations and no Serializable. It pairs an id and a
 * name with a list of ContactUser members and an int admin flag. The two public constants name the
 * admin flag values, and new groups start as NOT_ADMIN.
 */
package com.dalreza.client.model;

import com.dalreza.client.model.table.ContactUser;

import java.util.List;

public class Group {
    private String groupId = "";
    private String groupName = "";
    private List<ContactUser> userList;
    /**
     * The static NOT_ADMIN is initialized before any instance exists, so this always starts at 0
     * unless NOT_ADMIN is reassigned first.
     */
    private int isManager = NOT_ADMIN;

    /**
     * These are public static and not final, so any code can reassign them, and groups created
     * afterwards pick up the new default.
     */
    public static int ADMIN = 1;
    public static int NOT_ADMIN = 0;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ContactUser> getUserList() {
        return userList;
    }

    public void setUserList(List<ContactUser> userList) {
        this.userList = userList;
    }

    /**
     * Despite the is- prefix, this returns the int flag, not a boolean; it gives the same value as
     * getIsManager.
     */
    public int isManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    /**
     * Leaves out groupId and prints userList through each ContactUser's own toString; a list that
     * was never set prints as null.
     */
    @Override
    public String toString() {
        return "Group{" +
                "groupName='" + groupName + '\'' +
                ", userList=" + userList +
                ", isManager=" + isManager +
                '}';
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getIsManager() {
        return isManager;
    }
}
