package com.dalreza.client.eventbus.event;

/**
 * 微信登录事件
 */
public class WXLoginEvent {
    /**
     * Set only by the constructor; may be null, nothing is checked.
     */
    private String code;

    /**
     * Carries the authorisation code returned by the WeChat sign-in, stored as given.
     */
    public WXLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
