package com.dalreza.client.eventbus.event;

/**
 * 论坛写事件
 */
public class ForumWriteEvent {
}
