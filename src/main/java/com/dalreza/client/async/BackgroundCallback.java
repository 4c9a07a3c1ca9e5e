package com.dalreza.client.async;

/**
 * The work of an {@link AsyncTaskManager}, run on a background thread.
 *
 * @param <T> type of the result handed to the {@link DoneCallback}
 */
public interface BackgroundCallback<T> {
    /**
     * Called on a pool thread, not the main thread. A RuntimeException thrown here is logged, and
     * no result is delivered.
     */
    T doInBackground();
}
