package com.dalreza.client.eventbus.event;

/**
 * 删除指定的 Circle
 */
public class DeleteCircleEvent {
}
