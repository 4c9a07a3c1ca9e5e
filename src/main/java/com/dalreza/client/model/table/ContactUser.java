/*
 * Keeps one user's profile: Gson fills the @Expose fields from the server's user JSON, and
 * BaseTable's save and delete keep it as a row of the ContactUser table. It carries more profile
 * fields than GroupUser and InviteMessage, adding birthday, constellation, counts and blacklist
 * state. labelList and sortLetters have no @Expose and are set by hand. Through BaseTable it is
 * Serializable, which lets a ConversationEntity carry it between screens.
 */
package com.dalreza.client.model.table;

import com.dalreza.client.annotation.Column;
import com.dalreza.client.annotation.Table;
import com.google.gson.annotations.Expose;

/**
 * A contact: a user the app has met (friend, chat partner, author), stored in the "ContactUser"
 * table and parsed from the server's user JSON.
 */
@Table(table = "ContactUser")
public class ContactUser extends BaseTable {
    /**
     * A String id from the JSON. The table row is found by BaseTable's rowId, so a freshly parsed
     * object that is saved while a row with this id exists adds a second row rather than updating
     * the first.
     */
    @Expose
    @Column
    private String id = "";
    @Expose
    @Column
    private String yulin = "";
    /**
     * Holds the same kind of key that Group.admin holds for a group's owner, so the two can be
     * compared.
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
     * signature and is are separate columns with their own accessors, so updating one does not
     * touch the other.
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
    @Expose
    @Column
    private String birthday = "";
    @Expose
    @Column
    private String constellation = "";
    @Expose
    @Column
    private int emotionStage;
    @Expose
    @Column
    private String message = "";
    /**
     * fansCount and attentionCount are stored as received and are not recounted here; they stay 0
     * when the JSON omits them.
     */
    @Expose
    @Column
    private int fansCount;
    @Expose
    @Column
    private int attentionCount;
    /**
     * 1 when the user is a friend, 0 otherwise.
     */
    @Expose
    @Column
    private int isFriend;
    /**
     * 1 when the user is on the blacklist.
     */
    @Expose
    @Column
    private int isBlack;
    /**
     * JSON array of the labels, set from the "labelsList" array of the login answer; not
     * read by Gson, which would fail on an array.
     */
    @Column
    private String labelList = "";
    /**
     * Section letter of the contact list: the upper-case first letter of the name's spelling, or "#".
     */
    @Column
    private String sortLetters = "";

    public String getId() {
        return id;
    }

    /**
     * Setters store what they are given; passing null replaces the empty default, and the getter
     * then returns null.
     */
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getIsBlack() {
        return isBlack;
    }

    /**
     * Setting 1 marks the user as blacklisted on this object only; save must be called for the row
     * to change.
     */
    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public String getLabelList() {
        return labelList;
    }

    /**
     * Takes the labels array already written out as JSON text. Nothing here checks that it is
     * valid, so anyone parsing it back as an array depends on the caller having stored one.
     */
    public void setLabelList(String labelList) {
        this.labelList = labelList;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * Stores the letter as given and does not derive it from userName, so renaming a user also
     * needs a new letter. For example, a name whose spelling starts with "zh" gives "Z".
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
