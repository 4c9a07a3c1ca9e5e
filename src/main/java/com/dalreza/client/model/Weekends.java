/*
 * Holds one event record as a mutable bean, with a getter and setter per field and no checks on
 * the values set. Every field except participants carries Gson's @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation reads and writes those fields and skips participants, while
 * a default Gson handles all of them. Implementing Serializable lets Java serialization write
 * every field, participants included, since none is transient. String fields start as empty
 * strings and numbers as 0, so the getters return no null until a setter is given null.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Weekends implements Serializable{

    @Expose
    private int oeyId;
    /**
     * The empty-string default keeps getEventImg non-null when the parsed JSON lacks this key,
     * because Gson leaves absent fields at their initialised values; an explicit JSON null still
     * replaces it with null.
     */
    @Expose
    private String eventImg = "";
    @Expose
    private String location = "";
    @Expose
    private String title = "";
    /**
     * The only long field; the others are int. A JSON number above Integer.MAX_VALUE parses here,
     * but the same number in an int field such as price makes Gson throw.
     */
    @Expose
    private long eventTime;
    @Expose
    private int star;
    @Expose
    private String remark = "";
    @Expose
    private String introduction = "";
    @Expose
    private String userImg = "";
    @Expose
    private String yulin = "";
    @Expose
    private int replyTimes;
    @Expose
    private String userName = "";
    @Expose
    private int price;
    @Expose
    private int consultTimes;
    @Expose
    private int commentTimes;
    @Expose
    private String eventType = "";
    @Expose
    private int expire;
    @Expose
    private int eventStatus;
    @Expose
    private int malePrice;
    @Expose
    private int femalePrice;

    private String participants = "";

    public int getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(int eventStatus) {
        this.eventStatus = eventStatus;
    }

    public int getOeyId() {
        return oeyId;
    }

    public void setOeyId(int oeyId) {
        this.oeyId = oeyId;
    }

    public String getEventImg() {
        return eventImg;
    }

    public void setEventImg(String eventImg) {
        this.eventImg = eventImg;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getYulin() {
        return yulin;
    }

    public void setYulin(String yulin) {
        this.yulin = yulin;
    }

    public int getReplyTimes() {
        return replyTimes;
    }

    public void setReplyTimes(int replyTimes) {
        this.replyTimes = replyTimes;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getParticipants() {
        return participants;
    }

    /**
     * Stores the argument as given. Passing null replaces the empty default, and toString then
     * prints participants='null'.
     */
    public void setParticipants(String participants) {
        this.participants = participants;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getConsultTimes() {
        return consultTimes;
    }

    public void setConsultTimes(int consultTimes) {
        this.consultTimes = consultTimes;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    /**
     * Prints the fields in declaration order and quotes String values. A fresh object prints
     * title='' and every number as 0, for example price=0.
     */
    @Override
    public String toString() {
        return "Weekends{" +
                "oeyId=" + oeyId +
                ", eventImg='" + eventImg + '\'' +
                ", location='" + location + '\'' +
                ", title='" + title + '\'' +
                ", eventTime=" + eventTime +
                ", star=" + star +
                ", remark='" + remark + '\'' +
                ", introduction='" + introduction + '\'' +
                ", userImg='" + userImg + '\'' +
                ", yulin='" + yulin + '\'' +
                ", replyTimes=" + replyTimes +
                ", userName='" + userName + '\'' +
                ", price=" + price +
                ", consultTimes=" + consultTimes +
                ", commentTimes=" + commentTimes +
                ", eventType='" + eventType + '\'' +
                ", expire=" + expire +
                ", eventStatus=" + eventStatus +
                ", malePrice=" + malePrice +
                ", femalePrice=" + femalePrice +
                ", participants='" + participants + '\'' +
                '}';
    }

    public int getMalePrice() {
        return malePrice;
    }

    public void setMalePrice(int malePrice) {
        this.malePrice = malePrice;
    }

    public int getFemalePrice() {
        return femalePrice;
    }

    /**
     * Nothing links price, malePrice and femalePrice; each one changes only through its own
     * setter.
     */
    public void setFemalePrice(int femalePrice) {
        this.femalePrice = femalePrice;
    }
}
