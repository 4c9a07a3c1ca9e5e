package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

/**
 * Comment on a friend-circle post, parsed with JsonUtil from the "comment" array.
 */
public class FriendCircleComment {
    /**
     * Strings start as "", so an unset comment reads as empty. The setters may still store null.
     */
    @Expose private String content = "";
    @Expose private String userName = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
