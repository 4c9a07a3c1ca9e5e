/*
 * Stand-in for the IM SDK's (com.easemob) entry of the public group list, written from ChatManager
 * (getAllPublicGroupList). It names one public group of the in-process chat server.
 */
package com.easemob.chat;

public class EMGroupInfo {

    private final String groupId;
    private final String groupName;

    EMGroupInfo(String groupId, String groupName) {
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
