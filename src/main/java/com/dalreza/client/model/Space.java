/*
 * Holds one album post: its text, like count, creation time, image addresses and comments, all
 * filled through setters. Both lists start as empty ArrayLists, so callers can loop over them
 * without a null check. The getters hand out those same lists, so adding to what getImgs returns
 * changes the post itself.
 */
package com.dalreza.client.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Album post, built by hand from getAlbumList items; passed to CircleDetailActivity as extra "space".
 */
public class Space implements Serializable {
    private int id;
    private String content = "";
    /** Like count (JSON "star"). */
    private int start;
    /** Creation time in ms (JSON "createTime"). */
    private long time;
    private List<String> imgs = new ArrayList<String>();
    private List<PhotoComment> photoComments = new ArrayList<PhotoComment>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<String> getImgs() {
        return imgs;
    }

    /**
     * Replaces the list object itself, so a caller still holding the old list no longer sees the
     * post's images.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<PhotoComment> getPhotoComments() {
        return photoComments;
    }

    public void setPhotoComments(List<PhotoComment> photoComments) {
        this.photoComments = photoComments;
    }
}
