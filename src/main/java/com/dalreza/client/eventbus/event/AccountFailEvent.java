package com.dalreza.client.eventbus.event;

/**
 * 账号异常事件
 */
public class AccountFailEvent {

}
