package com.dalreza.client.model.table;

import com.dalreza.client.annotation.Column;
import com.dalreza.client.annotation.Table;

/**
 * The latest message of a conversation, one row per chat in the "LastMessage" table, with the
 * conversation's unread count.
 */
@Table(table = "LastMessage")
public class LastMessage extends BaseTable {
    /**
     * 0 for a one-to-one chat, 1 for a group chat.
     */
    @Column
    private int chatType;
    /**
     * Chat partner of a one-to-one chat.
     */
    @Column
    private String hxKey = "";
    /**
     * Group of a group chat.
     */
    @Column
    private String groupId = "";
    /**
     * sender and receiver are stored as given, next to hxKey and groupId; nothing here keeps them
     * in step.
     */
    @Column
    private String sender = "";
    @Column
    private String receiver = "";
    @Column
    private String userImage = "";
    /**
     * 1 for a received message, 0 for a sent one.
     */
    @Column
    private int direct;
    /**
     * 0 text, 1 image, 4 voice; other values for the other bodies.
     */
    @Column
    private int type;
    @Column
    private String content = "";
    /**
     * Label shown for special messages, such as "[话题]" or "[声音]".
     */
    @Column
    private String description = "";
    /**
     * Time of the message in milliseconds, given as a decimal string.
     */
    @Column
    private long time;
    @Column
    private String status = "";
    /**
     * Length of a voice message.
     */
    @Column
    private int length;
    /**
     * remoteUrl and thumbUrl stay "" unless set for a media body.
     */
    @Column
    private String remoteUrl = "";
    @Column
    private String thumbUrl = "";
    /**
     * latitude and longitude start at 0.0, which is also a real coordinate, so an unset point
     * cannot be told from a stored one.
     */
    @Column
    private double latitude;
    @Column
    private double longitude;
    @Column
    private String locationAddress = "";
    /**
     * The count lives on this row; a change reaches the table only when this same object is saved
     * again.
     */
    @Column
    private int unreadCount;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getHxKey() {
        return hxKey;
    }

    /**
     * A chat is keyed by chatType with hxKey or groupId. Nothing here stops two rows for the same
     * chat.
     */
    public void setHxKey(String hxKey) {
        this.hxKey = hxKey;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public int getType() {
        return type;
    }

    /**
     * Stored as given; only 0, 1 and 4 are named, and other codes are not rejected.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * No setter takes a long; time is set only through setTime(String).
     */
    public long getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Takes the time in milliseconds as a decimal string.
     */
    public void setTime(String time) {
        // Long.parseLong throws NumberFormatException on null, empty, decimal-point or
        // out-of-range text. For example, "1500" gives 1500 ms, while "1.5e3" throws.
        this.time = Long.parseLong(time);
    }
}
