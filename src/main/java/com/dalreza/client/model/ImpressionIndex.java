/*
 * Holds one impression card. Gson fills the @Expose fields; every String starts as "" and every
 * number at 0, so a key the answer lacks reads back empty or zero. Being Serializable, a card can
 * travel in a Bundle or Intent extra.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Impression card, parsed with JsonUtil from getImpression and getImpressionIndex.
 */
public class ImpressionIndex implements Serializable {
    @Expose private int impressEditId;
    @Expose private String title = "";
    @Expose private String img = "";
    @Expose private String userName = "";
    @Expose private int userAge;
    @Expose private String occupation = "";
    @Expose private int star;
    @Expose private int replyTimes;
    @Expose private String hxKey = "";
    @Expose private String url = "";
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

    /**
     * img is the only field with a setter, so it alone can be replaced after parsing; the value is
     * stored as given, null included.
     */
    public void setImg(String img) {
        this.img = img;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserAge() {
        return userAge;
    }

    public String getOccupation() {
        return occupation;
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

    public String getUrl() {
        return url;
    }

    public String getYulin() {
        return yulin;
    }
}
