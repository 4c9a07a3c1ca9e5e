/*
 * Comment record for a forum thread whose eight fields are all Gson @Expose. Unlike most models
 * here, it does not implement Serializable. Every field has a non-null initial value: strings
 * start as "" and numbers as 0, so a partly filled JSON object still yields usable getters. The
 * accessors only read and write fields, and toString prints all of them.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

public class ForumComment {
    /**
     * Given an explicit 0 like the other numeric fields, so a comment parsed without an id reads
     * as id 0.
     */
    @Expose private int id = 0;
    @Expose private String content = "";//评论内容
    @Expose private String userName = "";//用户名
    @Expose private String toUserName = "";//回复用户名
    @Expose private int forumReplyId = 0;//顶级回复的ID
    @Expose private long createTime = 0;//创建时间
    /**
     * toYulin and fromYulin are separate strings that are set independently of toUserName and
     * userName; nothing here keeps the pairs in step.
     */
    @Expose private String toYulin = "";
    @Expose private String fromYulin = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public int getForumReplyId() {
        return forumReplyId;
    }

    public void setForumReplyId(int forumReplyId) {
        this.forumReplyId = forumReplyId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getToYulin() {
        return toYulin;
    }

    public void setToYulin(String toYulin) {
        this.toYulin = toYulin;
    }

    public String getFromYulin() {
        return fromYulin;
    }

    public void setFromYulin(String fromYulin) {
        this.fromYulin = fromYulin;
    }

    /**
     * Numbers are printed bare and strings are quoted, so an empty toUserName appears as
     * toUserName=''.
     */
    @Override
    public String toString() {
        return "ForumComment{" +
                "id=" + id +
                ", content='" + content + '\'' +
                ", userName='" + userName + '\'' +
                ", toUserName='" + toUserName + '\'' +
                ", forumReplyId=" + forumReplyId +
                ", createTime=" + createTime +
                ", toYulin='" + toYulin + '\'' +
                ", fromYulin='" + fromYulin + '\'' +
                '}';
    }
}
