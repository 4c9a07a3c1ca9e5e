/*
 * Serializable user-profile record whose sixteen fields are all Gson @Expose. It holds identity,
 * image, text profile fields, counts and a few int codes. Most strings default to "", but
 * constellation is null until set. gender starts at -1 instead of 0, so an unset gender stands
 * apart from any code 0. The accessors only read and write fields, and toString prints all of
 * them.
 */
package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * The id is a String here, unlike the int ids in the forum models, so a numeric JSON id is
     * stored as its text.
     */
    @Expose private String id = "";
    @Expose private String userImg = "";
    @Expose private String userName = "";
    /**
     * -1 is the default, so "no gender in the data" differs from 0; AttentionList uses 0 for the
     * same field.
     */
    @Expose private int gender = -1;
    @Expose private String yulin = "";
    @Expose private String hxKey = "";
    @Expose private String signature = "";
    @Expose private String workDescript = "";
    /**
     * An int, not a string or boolean; it is 0 when absent, and its meaning is not defined here.
     */
    @Expose private int realName;
    @Expose private String occupation = "";
    @Expose private String label = "";
    /**
     * age, fansCount and attentionCount are ints that default to 0, so a profile without counts
     * shows zero rather than failing.
     */
    @Expose private int age;
    @Expose private int fansCount;
    @Expose private int attentionCount;
    /**
     * This is the only string field without an initializer, so it stays null when the JSON omits
     * it, and toString then prints constellation='null'.
     */
    @Expose private String constellation;
    /**
     * An int code with no constants defined here; it defaults to 0.
     */
    @Expose private int emotionStage;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public int getEmotionStage() {
        return emotionStage;
    }

    public void setEmotionStage(int emotionStage) {
        this.emotionStage = emotionStage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getYulin() {
        return yulin;
    }

    public void setYulin(String yulin) {
        this.yulin = yulin;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHxKey() {
        return hxKey;
    }

    public void setHxKey(String hxKey) {
        this.hxKey = hxKey;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getWorkDescript() {
        return workDescript;
    }

    public void setWorkDescript(String workDescript) {
        this.workDescript = workDescript;
    }

    public int getRealName() {
        return realName;
    }

    public void setRealName(int realName) {
        this.realName = realName;
    }

    /**
     * Prints every field, with strings in single quotes and numbers bare; for example, the default
     * gender appears as gender=-1.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", userImg='" + userImg + '\'' +
                ", userName='" + userName + '\'' +
                ", gender=" + gender +
                ", yulin='" + yulin + '\'' +
                ", hxKey='" + hxKey + '\'' +
                ", signature='" + signature + '\'' +
                ", workDescript='" + workDescript + '\'' +
                ", realName=" + realName +
                ", occupation='" + occupation + '\'' +
                ", label='" + label + '\'' +
                ", age=" + age +
                ", fansCount=" + fansCount +
                ", attentionCount=" + attentionCount +
                ", constellation='" + constellation + '\'' +
                ", emotionStage=" + emotionStage +
                '}';
    }
}
