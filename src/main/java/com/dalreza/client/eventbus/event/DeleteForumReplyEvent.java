/*
 * Carries one int reply ID fixed at construction; it has the same shape as DeleteForumCardEvent
 * but is a distinct type.
 */
package com.dalreza.client.eventbus.event;

/**
 * 删除论坛子回复
 */
public class DeleteForumReplyEvent {
    private int forumReplyId;

    public DeleteForumReplyEvent(int forumReplyId) {
        this.forumReplyId = forumReplyId;
    }

    public int getForumReplyId() {
        return forumReplyId;
    }

}
