/*
 * Keeps one followed user as a row of the AttentionMessage table, saved and removed through
 * BaseTable's save and delete. Its fields repeat the profile fields of ContactUser but carry no
 * @Expose, so an object is filled by hand through setters rather than by Gson. Unfollowing is kept
 * as isAttention set to 0 on the same row, and the row goes away only when delete is called.
 */
package com.dalreza.client.model.table;

import com.dalreza.client.annotation.Column;
import com.dalreza.client.annotation.Table;

/**
 * A user the account follows, stored in the "AttentionMessage" table.
 */
@Table(table = "AttentionMessage")
public class AttentionMessage extends BaseTable {
    /**
     * A String copied from the user's profile. The table row itself is found by BaseTable's rowId,
     * not by this value, so two objects with the same id that are each saved fresh make two rows.
     */
    @Column
    private String id = "";
    @Column
    private String yulin = "";
    @Column
    private String hxKey = "";
    @Column
    private String userName = "";
    @Column
    private String userImg = "";
    @Column
    private String img = "";
    /**
     * gender, age, isFriend and isAttention are ints that hold 0 until a setter changes them.
     */
    @Column
    private int gender;
    @Column
    private int age;
    @Column
    private String area = "";
    @Column
    private String occupation = "";
    @Column
    private String ranking = "";
    /**
     * signature and is each have a column and accessors of their own, so setting one leaves the
     * other as it was.
     */
    @Column
    private String signature = "";
    /**
     * Signature as the server sends it under "is".
     */
    @Column
    private String is = "";
    @Column
    private String tel = "";
    @Column
    private int isFriend;
    /**
     * 1 while the user is followed, 0 once unfollowed.
     */
    @Column
    private int isAttention;
    /**
     * Section letter of the followed list: the upper-case first letter of the name's spelling, or "#".
     */
    @Column
    private String sortLetters = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getYulin() {
        return yulin;
    }

    public void setYulin(String yulin) {
        this.yulin = yulin;
    }

    public String getHxKey() {
        return hxKey;
    }

    public void setHxKey(String hxKey) {
        this.hxKey = hxKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIs() {
        return is;
    }

    public void setIs(String is) {
        this.is = is;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * Stores the letter as given and does not derive it from userName, so after renaming a user
     * the caller must set it again. For example, a name whose spelling starts with "li" gives "L".
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
