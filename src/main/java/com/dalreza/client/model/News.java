/*
 * Holds one article. The @Expose fields come from the parsed answer and are read through getters;
 * the author fields, source and type carry no @Expose and are filled afterwards through their
 * setters. Each String field starts as "" and each number as 0, so anything the answer or the
 * caller leaves out stays empty or zero.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Article, parsed with JsonUtil from getHomeList, getNews, getSdList, getSpecial and getRecommendNews;
 * the author fields are copied by hand from the nested "yuLinUser" object.
 */
public class News implements Serializable {
    @Expose private int id;
    @Expose private String title = "";
    @Expose private String img = "";
    @Expose private String indexImg = "";
    @Expose private String url = "";
    /**
     * star, click and replyTimes are plain counts; 0 means both a zero count and a missing key.
     */
    @Expose private int star;
    @Expose private int click;
    @Expose private int replyTimes;
    @Expose private String hxKey = "";
    private String userName = "";
    private String userImg = "";
    /**
     * gender is an int code, 0 until setGender writes it.
     */
    private int gender;
    private String occupation = "";
    private String signature = "";
    private String message = "";
    private String yulin = "";
    /** List the article came from (2 or 4), set by the caller. */
    private int source;
    /**
     * type is set by the caller alongside source and stays 0 until then.
     */
    private int type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getIndexImg() {
        return indexImg;
    }

    public String getUrl() {
        return url;
    }

    public int getStar() {
        return star;
    }

    public int getClick() {
        return click;
    }

    public int getReplyTimes() {
        return replyTimes;
    }

    public String getHxKey() {
        return hxKey;
    }

    /**
     * Overwrites the parsed hxKey with the caller's value, stored as given.
     */
    public void setHxKey(String hxKey) {
        this.hxKey = hxKey;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setYulin(String yulin) {
        this.yulin = yulin;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }
}
