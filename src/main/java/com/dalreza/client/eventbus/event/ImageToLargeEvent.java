package com.dalreza.client.eventbus.event;

/**
 * 图片跳转事件
 */
public class ImageToLargeEvent {

}
