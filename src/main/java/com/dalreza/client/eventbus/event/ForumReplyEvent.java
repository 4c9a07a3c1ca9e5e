package com.dalreza.client.eventbus.event;

/**
 * 论坛回复事件
 */
public class ForumReplyEvent {
}
