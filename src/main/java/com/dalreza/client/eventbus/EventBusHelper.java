package com.dalreza.client.eventbus;

import android.view.View;

import com.dalreza.client.utils.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Registers subscribers on and posts events to the app's one EventBus (the default bus).
 */
public class EventBusHelper {

    private final EventBus eventBus = EventBus.getDefault();

    /**
     * Registers the subscriber's onEvent* methods. A subscriber already registered is left as it
     * is; one without any onEvent method is refused by the bus, which is logged.
     */
    public void register(Object subscriber) {
        if (eventBus.isRegistered(subscriber)) {
            return;
        }
        try {
            eventBus.register(subscriber);
        } catch (EventBusException e) {
            Logger.e(e.toString());
        }
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    /**
     * Registers the view now, and keeps it on the bus only while it is on a screen: it leaves the
     * bus when it is detached and registers again when it is attached.
     */
    public void registerWhileAttached(View view) {
        register(view);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                register(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                unregister(v);
            }
        });
    }

    /**
     * Delivers the event to every subscriber of its type; on the main thread, onEventMainThread
     * methods run before post returns.
     */
    public void post(Object event) {
        eventBus.post(event);
    }
}
