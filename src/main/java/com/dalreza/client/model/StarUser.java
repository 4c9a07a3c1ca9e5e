package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * User who liked a post, parsed with JsonUtil from the "starUsers" array of getSpaceList items.
 */
public class StarUser implements Serializable {
    /**
     * Fields start as empty strings, so a getter returns "" rather than null for a value that was
     * never set.
     */
    @Expose private String userImg = "";
    @Expose private String userName = "";
    @Expose private String yulin = "";

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getYulin() {
        return yulin;
    }

    public void setYulin(String yulin) {
        this.yulin = yulin;
    }
}
