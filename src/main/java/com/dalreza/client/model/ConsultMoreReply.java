package com.dalreza.client.model;

import com.google.gson.annotations.Expose;

/**
 * Reply to a consult or evaluation, parsed with JsonUtil from "newsReplyMutualList" items.
 */
public class ConsultMoreReply {
    /**
     * Strings start as "", so an unset field reads as empty rather than null.
     */
    @Expose private String content = "";
    @Expose private String userName = "";
    @Expose private String yulin = "";

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getYulin() {
        return yulin;
    }
}
