/*
 * Keeps one friend invitation, with the inviting user's profile, as a row of the InviteMessage
 * table. Every field carries both @Expose and @Column, so Gson can fill all of them from the
 * server's JSON and save stores that same set. Acceptance is recorded in isFriend, so marking an
 * invitation accepted means setting it to 1 and saving the object, which rewrites its own row when
 * it was read from the table.
 */
package com.dalreza.client.model.table;

import com.dalreza.client.annotation.Column;
import com.dalreza.client.annotation.Table;
import com.google.gson.annotations.Expose;

/**
 * A friend invitation, with the inviting user's profile, stored in the "InviteMessage" table.
 */
@Table(table = "InviteMessage")
public class InviteMessage extends BaseTable {
    /**
     * The inviter's id from the JSON, separate from BaseTable's rowId; two invitations from the
     * same user that are parsed and saved fresh become two rows.
     */
    @Expose
    @Column
    private String id = "";
    @Expose
    @Column
    private String yulin = "";
    /**
     * Holds the same kind of key as Group.admin and ContactUser.hxKey.
     */
    @Expose
    @Column
    private String hxKey = "";
    @Expose
    @Column
    private String userName = "";
    @Expose
    @Column
    private String userImg = "";
    @Expose
    @Column
    private String img = "";
    /**
     * gender and age are ints that hold 0 when the JSON leaves them out.
     */
    @Expose
    @Column
    private int gender;
    @Expose
    @Column
    private int age;
    @Expose
    @Column
    private String area = "";
    @Expose
    @Column
    private String occupation = "";
    @Expose
    @Column
    private String ranking = "";
    /**
     * signature and is are separate columns with their own accessors.
     */
    @Expose
    @Column
    private String signature = "";
    /**
     * Signature as the server sends it under "is".
     */
    @Expose
    @Column
    private String is = "";
    @Expose
    @Column
    private String tel = "";
    /**
     * 1 once the invitation was accepted, 0 while it is pending.
     */
    @Expose
    @Column
    private int isFriend;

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

    /**
     * Changes only this object; call save afterwards for the table to show the new state. save
     * rewrites the same row only when the object kept its rowId from being read or saved.
     */
    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }
}
