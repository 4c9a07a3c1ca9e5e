package com.dalreza.client.eventbus.event;

/**
 * 图片异常
 */
public class ImageFailEvent {

}
