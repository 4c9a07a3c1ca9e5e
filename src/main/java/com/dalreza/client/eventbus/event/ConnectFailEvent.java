/*
 * Carries an int state, where CONNECT_SUCCESS is 0 and CONNECT_FAIL is 1; the constructor stores
 * any int without checking it.
 */
package com.dalreza.client.eventbus.event;

/**
 * 连接失败状态
 */
public class ConnectFailEvent {

    public static final int CONNECT_SUCCESS = 0;

    public static final int CONNECT_FAIL = 1;

    private int state;

    public ConnectFailEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

}
