/*
 * Read-only holder of one impression: Gson fills the @Expose fields and the class offers getters
 * only, so a parsed impression can't be changed through it. Each String field starts as "" and
 * each number as 0, so a key the answer lacks reads back as empty or zero rather than null. Being
 * Serializable, an instance can go into a Bundle or Intent extra.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Published impression (profile), parsed with JsonUtil from getIndexList.
 */
public class Impression implements Serializable {
    @Expose private int impressEditId;
    @Expose private String title = "";
    @Expose private String img = "";
    @Expose private String url = "";
    @Expose private String userName = "";
    @Expose private String userImg = "";
    @Expose private int userAge;
    @Expose private String occupation = "";
    @Expose private String introduction = "";
    /** 0 or 1. */
    @Expose private int impressType;
    /**
     * star and replyTimes are counts; 0 stands both for a zero count and for a missing key, and
     * the two can't be told apart here.
     */
    @Expose private int star;
    @Expose private int replyTimes;
    @Expose private String hxKey = "";
    @Expose private String yulin = "";

    public int getImpressEditId() {
        return impressEditId;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public int getUserAge() {
        return userAge;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getImpressType() {
        return impressType;
    }

    public int getStar() {
        return star;
    }

    public int getReplyTimes() {
        return replyTimes;
    }

    public String getHxKey() {
        return hxKey;
    }

    public String getYulin() {
        return yulin;
    }
}
