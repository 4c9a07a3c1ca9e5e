/*
 * Serializable review record. Gson can read and write its nine @Expose fields, two of which are
 * integer scores. newsReplyMutualList carries no @Expose, so a Gson built to require the
 * annotation skips it in both directions. It is still part of Java serialization and of toString.
 * String fields default to "", and numeric fields default to 0.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Evaluate implements Serializable {
    @Expose private String content = "";
    /**
     * A long, so it holds values beyond the int range; it stays 0 when the JSON has no value for
     * it.
     */
    @Expose private long createTime;
    @Expose private String userName = "";
    /**
     * compereScore and eventScore are separate int fields with default 0, so an unset score cannot
     * be told apart from a score of 0.
     */
    @Expose private int compereScore;
    @Expose private String yulin = "";
    /**
     * oeyId and oecmtId are int fields with separate accessors, and both default to 0 when absent.
     */
    @Expose private int oeyId;
    @Expose private String userImg = "";
    @Expose private int eventScore;
    @Expose private int oecmtId;
    private String newsReplyMutualList = "";

    public String getNewsReplyMutualList() {
        return newsReplyMutualList;
    }

    public void setNewsReplyMutualList(String newsReplyMutualList) {
        this.newsReplyMutualList = newsReplyMutualList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCompereScore() {
        return compereScore;
    }

    public void setCompereScore(int compereScore) {
        this.compereScore = compereScore;
    }

    public String getYulin() {
        return yulin;
    }

    public void setYulin(String yulin) {
        this.yulin = yulin;
    }

    public int getOeyId() {
        return oeyId;
    }

    public void setOeyId(int oeyId) {
        this.oeyId = oeyId;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public int getEventScore() {
        return eventScore;
    }

    public void setEventScore(int eventScore) {
        this.eventScore = eventScore;
    }

    public int getOecmtId() {
        return oecmtId;
    }

    public void setOecmtId(int oecmtId) {
        this.oecmtId = oecmtId;
    }

    /**
     * Lists newsReplyMutualList last, after the exposed fields, so the output also shows the value
     * Gson may have skipped.
     */
    @Override
    public String toString() {
        return "Evaluate{" +
                "content='" + content + '\'' +
                ", createTime=" + createTime +
                ", userName='" + userName + '\'' +
                ", compereScore=" + compereScore +
                ", yulin='" + yulin + '\'' +
                ", oeyId=" + oeyId +
                ", userImg='" + userImg + '\'' +
                ", eventScore=" + eventScore +
                ", oecmtId=" + oecmtId +
                ", newsReplyMutualList='" + newsReplyMutualList + '\'' +
                '}';
    }
}
