package com.dalreza.client.eventbus.event;

/**
 * 留言申请事件
 */
public class ImpressionApplyEvent {
}
