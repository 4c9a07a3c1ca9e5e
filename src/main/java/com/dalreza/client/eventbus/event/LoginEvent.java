package com.dalreza.client.eventbus.event;

/**
 * 登陆事件
 */
public class LoginEvent {

}
