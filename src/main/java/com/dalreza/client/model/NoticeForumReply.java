package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

/**
 * Reply (floor) of a notified forum post, parsed with JsonUtil from the "frList" items.
 */
public class NoticeForumReply {
    /** Floor label, e.g. "1楼". */
    @Expose private String floor = "";
    /**
     * Strings start as "" and numbers at 0 until parsing fills them.
     */
    @Expose private String content = "";
    @Expose private long createTime;
    @Expose private String userName = "";
    @Expose private String headImg = "";
    @Expose private String yulin = "";
    @Expose private String phone = "";
    /** 1 when the reply is by the post's author. */
    @Expose private int host;
    /** JSON array text of {originalImg}. */
    private String imgs = "";
    /** JSON array text of ForumComment, set from "frmList". */
    private String comment = "";

    public String getFloor() {
        return floor;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getYulin() {
        return yulin;
    }

    public String getPhone() {
        return phone;
    }

    public int getHost() {
        return host;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
