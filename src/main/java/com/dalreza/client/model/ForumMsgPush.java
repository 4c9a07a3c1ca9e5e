/*
 * Serializable push-message record with thirteen Gson @Expose fields. These hold sender details, a
 * parent message and a child message with their ids, a type code, a creation time and a read flag.
 * Most strings default to "", but forumType has no initializer and is null until it is set or
 * parsed. The accessors only read and write fields, and toString prints every field.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ForumMsgPush implements Serializable {
    @Expose private String fromUserName = "";
    @Expose private String fromUserImg = "";
    @Expose private String toYulin = "";
    /**
     * This is the only string field left null by default, so callers reading getForumType on an
     * unparsed object get null, not "", and toString prints forumType='null'.
     */
    @Expose private String forumType;
    /**
     * fmpId, parentId and childId are plain ints, so each reads 0 when the JSON leaves it out.
     */
    @Expose private int fmpId;
    @Expose private int parentId;
    @Expose private int childId;
    /**
     * An int code whose values are not defined here; when it is absent it stays 0.
     */
    @Expose private int msgType;
    /**
     * parentMsg and childMsg start as "", so an absent message is empty text rather than null.
     */
    @Expose private String parentMsg = "";
    @Expose private String childMsg = "";
    @Expose private String fromYulin = "";
    /**
     * The explicit 0 equals the default for a long; a missing createTime stays 0.
     */
    @Expose private long createTime = 0;
    /**
     * Stored as an int rather than a boolean; it is 0 unless the JSON or setReaded gives another
     * number.
     */
    @Expose private int readed;

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserImg() {
        return fromUserImg;
    }

    public void setFromUserImg(String fromUserImg) {
        this.fromUserImg = fromUserImg;
    }

    public String getToYulin() {
        return toYulin;
    }

    public void setToYulin(String toYulin) {
        this.toYulin = toYulin;
    }

    public String getForumType() {
        return forumType;
    }

    public void setForumType(String forumType) {
        this.forumType = forumType;
    }

    public int getFmpId() {
        return fmpId;
    }

    public void setFmpId(int fmpId) {
        this.fmpId = fmpId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getParentMsg() {
        return parentMsg;
    }

    public void setParentMsg(String parentMsg) {
        this.parentMsg = parentMsg;
    }

    public String getChildMsg() {
        return childMsg;
    }

    public void setChildMsg(String childMsg) {
        this.childMsg = childMsg;
    }

    public String getFromYulin() {
        return fromYulin;
    }

    public void setFromYulin(String fromYulin) {
        this.fromYulin = fromYulin;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Prints strings in single quotes, including forumType, which shows as 'null' when it was
     * never set.
     */
    @Override
    public String toString() {
        return "ForumMsgPush{" +
                "fromUserName='" + fromUserName + '\'' +
                ", fromUserImg='" + fromUserImg + '\'' +
                ", toYulin='" + toYulin + '\'' +
                ", forumType='" + forumType + '\'' +
                ", fmpId=" + fmpId +
                ", parentId=" + parentId +
                ", childId=" + childId +
                ", msgType=" + msgType +
                ", parentMsg='" + parentMsg + '\'' +
                ", childMsg='" + childMsg + '\'' +
                ", fromYulin='" + fromYulin + '\'' +
                ", createTime=" + createTime +
                ", readed=" + readed +
                '}';
    }
}
