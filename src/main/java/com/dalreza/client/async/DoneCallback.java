package com.dalreza.client.async;

/**
 * Receives the result of an {@link AsyncTaskManager}'s work on the main thread.
 *
 * @param <A> type of the attachment: the context the manager was created with
 * @param <R> type of the result
 */
public interface DoneCallback<A, R> {
    /**
     * Called on the main thread, and only when no cancelAll() came after run(). The result is
     * whatever the work returned, null included.
     */
    void onSuccess(A attachment, R result);
}
