/*
 * Empty event type with no fields or methods of its own.
 */
package com.dalreza.client.eventbus.event;

public class LowMemoryEvent {

}
