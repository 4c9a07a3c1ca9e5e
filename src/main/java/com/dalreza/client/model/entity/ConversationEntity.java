package com.dalreza.client.model.entity;

import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.model.table.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One conversation of the message list: a one-to-one chat with its contact, or a group chat with
 * its members, plus its latest message and unread count. Passed between screens, so Serializable.
 */
public class ConversationEntity implements Serializable {
    /**
     * 0 for a one-to-one chat, 1 for a group chat.
     */
    private int chatType;
    /**
     * user, lastMessage and message start null, unlike the string fields and the list, so check
     * them before use.
     */
    private ContactUser user;
    private String groupId = "";
    private String groupName = "";
    /**
     * Starts as an empty list, so addUser works on a fresh object without a prior setUserList.
     */
    private List<GroupUser> userList = new ArrayList<>();
    private LastMessage lastMessage;
    private Message message;
    /**
     * Held apart from LastMessage's own unreadCount; nothing in this class keeps the two equal.
     */
    private int unreadCount;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public ContactUser getUser() {
        return user;
    }

    public void setUser(ContactUser user) {
        this.user = user;
    }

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

    public List<GroupUser> getUserList() {
        return userList;
    }

    /**
     * Stores the given list itself.
     */
    public void setUserList(List<GroupUser> userList) {
        // Later addUser calls append to the caller's list; a null or unmodifiable list makes
        // addUser throw.
        this.userList = userList;
    }

    /**
     * Appends one member to the group's member list.
     */
    public void addUser(GroupUser user) {
        userList.add(user);
    }

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(LastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
