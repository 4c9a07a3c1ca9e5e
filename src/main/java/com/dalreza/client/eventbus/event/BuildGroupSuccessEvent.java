/*
 * Holds no fields, so only the type of an instance carries meaning.
 */
package com.dalreza.client.eventbus.event;

/**
 * 群建立成功事件
 */
public class BuildGroupSuccessEvent {
    public BuildGroupSuccessEvent() {

    }
}
