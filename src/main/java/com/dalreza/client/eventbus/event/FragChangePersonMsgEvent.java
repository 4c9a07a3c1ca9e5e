/*
 * Holds no fields, so only the type of an instance carries meaning.
 */
package com.dalreza.client.eventbus.event;

public class FragChangePersonMsgEvent {
}
