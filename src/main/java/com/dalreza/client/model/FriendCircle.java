package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend-circle post, parsed with JsonUtil from getSpaceList; the caller adds its comments and
 * likers one by one and stores the "imgs", "imgs2" and "comment" arrays as text.
 */
public class FriendCircle {
    /**
     * Strings start as "" and numbers at 0 until parsing fills them.
     */
    @Expose private int id;
    @Expose private String content = "";
    @Expose private long createTime;
    @Expose private String userName = "";
    @Expose private String userImg = "";
    @Expose private String yulin = "";
    /** JSON array text of image URLs. */
    private String imgs = "";
    private String imgs2 = "";
    private String comment = "";
    /** True when the current user is among the likers. */
    private boolean praise;
    /**
     * The lists start empty and have no setters, so they are never null. The getters return the
     * live list, so a caller changing it changes this post.
     */
    private List<FriendCircleComment> comments = new ArrayList<FriendCircleComment>();
    private List<StarUser> starUsers = new ArrayList<StarUser>();

    public int getId() {
        return id;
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

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setImgs2(String imgs2) {
        this.imgs2 = imgs2;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public List<FriendCircleComment> getComments() {
        return comments;
    }

    public List<StarUser> getStarUsers() {
        return starUsers;
    }

    /**
     * Appends in call order, and duplicates are kept.
     */
    public void addComment(FriendCircleComment comment) {
        comments.add(comment);
    }

    public void addUser(StarUser user) {
        starUsers.add(user);
    }
}
