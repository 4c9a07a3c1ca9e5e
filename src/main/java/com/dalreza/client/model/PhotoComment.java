/*
 * Holds one comment on an album post as plain fields filled through setters, with no parsing of
 * its own. It is Serializable because Space keeps a list of these, and serializing a Space writes
 * every element of that list.
 */
package com.dalreza.client.model;

import java.io.Serializable;

/**
 * Comment on an album post, built by hand from the "comment" items of getAlbumList.
 */
public class PhotoComment implements Serializable {
    /**
     * Each String field starts as an empty string, so its getter never returns null unless a
     * setter was given null.
     */
    private String userImg = "";
    private String userName = "";
    private String yulin = "";
    private String hxKey = "";
    private int gender;
    private int raking;
    private String message = "";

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

    public void setHxKey(String hxKey) {
        this.hxKey = hxKey;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setRaking(int raking) {
        this.raking = raking;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
