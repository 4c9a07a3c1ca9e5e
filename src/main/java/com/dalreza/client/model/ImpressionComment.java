/*
 * Holds one comment on an impression. Gson fills the @Expose fields, which have getters only,
 * while impressComment carries no @Expose and is written through its setter after parsing. Each
 * String field starts as "", so a key the answer lacks reads back empty rather than null.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Comment on an impression, parsed with JsonUtil from getImpressionReplyList.
 */
public class ImpressionComment implements Serializable {
    @Expose private int impressCommentId;
    @Expose private String content = "";
    /**
     * createTime is kept as the raw long from the answer, 0 when the key is missing; no unit or
     * conversion is applied here.
     */
    @Expose private long createTime;
    @Expose private String userName = "";
    @Expose private String userImg = "";
    @Expose private String yulin = "";
    @Expose private String hxKey = "";
    /** JSON array text of {userName, content}, set from "impressReplyList". */
    private String impressComment = "";

    public int getImpressCommentId() {
        return impressCommentId;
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

    public String getHxKey() {
        return hxKey;
    }

    public String getImpressComment() {
        return impressComment;
    }

    public void setImpressComment(String impressComment) {
        this.impressComment = impressComment;
    }
}
