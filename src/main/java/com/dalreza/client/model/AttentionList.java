/*
 * Serializable record of one user entry, with every field marked with Gson's @Expose. A Gson
 * instance set to honour that annotation therefore reads and writes all nine fields. String fields
 * start as empty strings instead of null, so a key missing from the JSON leaves "" rather than
 * null. The accessors only read and write fields, and toString prints them in declaration order.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AttentionList implements Serializable {
    @Expose private String occupation = "";
    /**
     * This field is distinct from ranking, with its own accessors and its own toString entry, so
     * setting one never changes the other.
     */
    @Expose private String ranking = "";
    @Expose private String raking = "";
    @Expose private String userImg = "";
    @Expose private String hxKey = "";
    /**
     * A primitive whose default is 0, so a record whose JSON has no gender reads back as 0, the
     * same as an explicit 0.
     */
    @Expose private int gender;
    @Expose private String yulin = "";
    @Expose private String userName = "";
    @Expose private String signature = "";

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getRaking() {
        return raking;
    }

    public void setRaking(String raking) {
        this.raking = raking;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getHxKey() {
        return hxKey;
    }

    public void setHxKey(String hxKey) {
        this.hxKey = hxKey;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getYulin() {
        return yulin;
    }

    public void setYulin(String yulin) {
        this.yulin = yulin;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Strings are wrapped in single quotes and gender is not, so an empty field prints as '' and
     * stays visible in the output.
     */
    @Override
    public String toString() {
        return "AttentionList{" +
                "occupation='" + occupation + '\'' +
                ", ranking='" + ranking + '\'' +
                ", raking='" + raking + '\'' +
                ", userImg='" + userImg + '\'' +
                ", hxKey='" + hxKey + '\'' +
                ", gender=" + gender +
                ", yulin='" + yulin + '\'' +
                ", userName='" + userName + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
