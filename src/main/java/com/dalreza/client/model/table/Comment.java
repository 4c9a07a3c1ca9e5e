/*
 * Keeps one comment on a news article: Gson fills the @Expose fields from the server's JSON, and
 * BaseTable's save stores the object as a row of the Comment table. The replies are kept in
 * commentJson as JSON array text in one column, filled through its setter, so a reader must parse
 * it again to list them.
 */
package com.dalreza.client.model.table;

import com.dalreza.client.annotation.Column;
import com.dalreza.client.annotation.Table;
import com.google.gson.annotations.Expose;

/**
 * A comment on a news article, parsed from the server's JSON.
 */
@Table(table = "Comment")
public class Comment extends BaseTable {
    /**
     * The server's comment id, an int unrelated to BaseTable's rowId. A freshly parsed object has
     * no row yet, so saving it adds a new row even when a row with this id already exists.
     */
    @Expose
    @Column
    private int id;
    @Expose
    @Column
    private String content = "";
    @Expose
    @Column
    private String name = "";
    @Expose
    @Column
    private String img = "";
    @Expose
    @Column
    private long time;
    @Expose
    @Column
    private String yulin = "";
    @Expose
    @Column
    private String hxKey = "";
    /**
     * JSON array of the replies, set from the comment's "newsReplyMutualList" array; not
     * read by Gson, which would fail on an array.
     */
    @Column
    private String commentJson = "";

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public String getCommentJson() {
        return commentJson;
    }

    public void setCommentJson(String commentJson) {
        this.commentJson = commentJson;
    }
}
