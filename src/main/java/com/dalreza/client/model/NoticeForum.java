/*
 * Holds one forum post attached to a notification. Gson fills the @Expose fields, which are read
 * through getters only; imgs and frmList have no @Expose and are written through their setters
 * after parsing. Each String field starts as "" and each number as 0, so a key the answer lacks
 * reads back empty or zero rather than null.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

/**
 * Forum post of a notification, parsed with JsonUtil from getNoticeForum; its "imgs" and
 * "frList" arrays are stored as text.
 */
public class NoticeForum {
    @Expose private int id;
    @Expose private int forumType;
    @Expose private String title = "";
    @Expose private String content = "";
    @Expose private long createTime;
    /**
     * replyTime is a count; 0 stands both for no replies and for a missing key.
     */
    @Expose private int replyTime;
    @Expose private String userName = "";
    @Expose private String headImg = "";
    @Expose private String yulin = "";
    /**
     * anonymous and nice are ints returned exactly as parsed; this class gives their values no
     * meaning of its own.
     */
    @Expose private int anonymous;
    @Expose private String phone = "";
    @Expose private int nice;
    /** JSON array text of {originalImg}. */
    private String imgs = "";
    /** JSON array text of the replies, set from "frList". */
    private String frmList = "";

    public int getId() {
        return id;
    }

    public int getForumType() {
        return forumType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getReplyTime() {
        return replyTime;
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

    public int getAnonymous() {
        return anonymous;
    }

    public String getPhone() {
        return phone;
    }

    public int getNice() {
        return nice;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getFrmList() {
        return frmList;
    }

    public void setFrmList(String frmList) {
        this.frmList = frmList;
    }
}
