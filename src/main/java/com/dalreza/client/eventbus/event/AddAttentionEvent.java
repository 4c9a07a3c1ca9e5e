package com.dalreza.client.eventbus.event;

/**
 * 添加关注事件
 */
public class AddAttentionEvent {
}
