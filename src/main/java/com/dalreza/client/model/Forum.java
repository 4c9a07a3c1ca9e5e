package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Forum post (also a reply row: floor, hostName, frmList), parsed with JsonUtil from getForumList,
 * getMyCard, getHomeForum and the other forum lists; "imgs" is a JSON array the callers store as text.
 */
public class Forum implements Serializable {
    /**
     * Serializable, so every field must stay serializable; today all are primitives or Strings.
     */
    @Expose private int id;
    /** Post the reply rows belong to. */
    @Expose private int forumId;
    @Expose private int forumType;
    /**
     * String fields start as "", so an unset one reads as empty. A setter can still store null.
     */
    @Expose private String title = "";
    @Expose private String content = "";
    @Expose private String img = "";
    @Expose private long createTime;
    @Expose private int replyTimes;
    @Expose private String userName = "";
    @Expose private String headImg = "";
    @Expose private String yulin = "";
    /**
     * anonymous and nice are plain ints, and nothing here limits their range.
     */
    @Expose private int anonymous;
    @Expose private String phone = "";
    @Expose private int nice;
    /** Floor label of a reply, e.g. "1楼". */
    @Expose private String floor = "";
    /** yulin of the post's author, on reply rows. */
    @Expose private String hostName = "";
    /** JSON array text of {originalImg}, set from the "imgs" array. */
    private String imgs = "";
    /** JSON array text of ForumComment, set from the "frmList" array of a reply row. */
    private String frmList = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public int getForumType() {
        return forumType;
    }

    public void setForumType(int forumType) {
        this.forumType = forumType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getYulin() {
        return yulin;
    }

    public void setYulin(String yulin) {
        this.yulin = yulin;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNice(int nice) {
        this.nice = nice;
    }

    public String getFloor() {
        return floor;
    }

    public String getHostName() {
        return hostName;
    }

    public String getImgs() {
        return imgs;
    }

    /**
     * Stores the text as given. No JSON parsing or checking happens here.
     */
    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getFrmList() {
        return frmList;
    }

    public void setFrmList(String frmList) {
        // Stores the text as given. A reader must parse it as a JSON array again.
        this.frmList = frmList;
    }
}
