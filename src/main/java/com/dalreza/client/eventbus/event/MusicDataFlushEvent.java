package com.dalreza.client.eventbus.event;

/**
 * 音乐数据刷新事件
 */
public class MusicDataFlushEvent {
}
