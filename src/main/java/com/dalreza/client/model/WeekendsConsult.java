/*
 * Holds one question about a weekend activity as JsonUtil reads it. The @Expose fields are the
 * ones marked for Gson, while the replies stay as raw JSON array text that is set through
 * setNewsReplyMutualList and must be parsed again to be shown.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

/**
 * Question about a weekend activity, parsed with JsonUtil from getWeekConsult.
 */
public class WeekendsConsult {
    /**
     * These fields have getters only, so after parsing they cannot be changed through this class.
     */
    @Expose private int oecstId;
    @Expose private String content = "";
    @Expose private long createTime;
    @Expose private String userName = "";
    @Expose private String userImg = "";
    @Expose private String yulin = "";
    /** JSON array text of ConsultMoreReply. */
    private String newsReplyMutualList = "";

    public int getOecstId() {
        return oecstId;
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

    public String getUserImg() {
        return userImg;
    }

    public String getYulin() {
        return yulin;
    }

    public String getNewsReplyMutualList() {
        return newsReplyMutualList;
    }

    public void setNewsReplyMutualList(String newsReplyMutualList) {
        this.newsReplyMutualList = newsReplyMutualList;
    }
}
