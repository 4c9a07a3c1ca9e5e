package com.dalreza.client.model.entity;

/**
 * A piece of music as the server describes it inside a music query's answer; read with a plain
 * Gson by JsonUtil.
 */
public class MusicEntity {

    /**
     * Address the music is played from.
     */
    private String url = "";

    /**
     * Returns "" rather than null while no url was read.
     */
    public String getUrl() {
        return url;
    }
}
