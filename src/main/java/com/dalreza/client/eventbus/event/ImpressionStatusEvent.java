package com.dalreza.client.eventbus.event;

/**
 * 留言状态事件
 */
public class ImpressionStatusEvent {
}
