/*
 * Carries one int forum reply ID, fixed at construction and read through getForumReplyId.
 */
package com.dalreza.client.eventbus.event;

/**
 * 删除论坛帖子
 */
public class DeleteForumCardEvent {
    private int forumReplyId;

    public DeleteForumCardEvent(int forumReplyId) {
        this.forumReplyId = forumReplyId;
    }

    public int getForumReplyId() {
        return forumReplyId;
    }

}
