package com.dalreza.client.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalreza.client.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a {@link BackgroundCallback} on a background thread and hands its result to the
 * {@link DoneCallback} on the main thread, with the context the manager was created with as the
 * attachment: {@code new AsyncTaskManager<T>(context).when(work).done(callback).run()}.
 * Work that throws is logged and the done callback is not called. {@link #cancelAll()} stops the
 * manager's pending work and drops the results not delivered yet.
 *
 * @param <T> type of the result
 */
public class AsyncTaskManager<T> {

    /**
     * One cached pool is shared by every manager. It makes threads as needed and reuses idle ones,
     * with no upper bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only touched inside synchronized (tasks), since run() and cancelAll() may be called from
     * different threads.
     */
    private final List<Future<?>> tasks = new ArrayList<>();
    /**
     * Raised by cancelAll; a result is delivered only if no cancelAll came after its run().
     */
    private volatile int generation;
    private BackgroundCallback<T> backgroundCallback;
    private DoneCallback<Object, T> doneCallback;

    public AsyncTaskManager(Context context) {
        this.context = context;
    }

    /**
     * Sets the work to run in the background.
     */
    public AsyncTaskManager<T> when(BackgroundCallback<T> callback) {
        this.backgroundCallback = callback;
        return this;
    }

    /**
     * Sets the callback that receives the result on the main thread.
     */
    @SuppressWarnings("unchecked")
    public <A> AsyncTaskManager<T> done(DoneCallback<A, T> callback) {
        this.doneCallback = (DoneCallback<Object, T>) callback;
        return this;
    }

    /**
     * Starts the work set with when(); returns at once.
     */
    public void run() {
        // The callbacks are captured now, so calling when() or done() again for a later run does
        // not change this run.
        final BackgroundCallback<T> work = backgroundCallback;
        final DoneCallback<Object, T> done = doneCallback;
        // This value is compared again on the main thread; a cancelAll() in between makes the
        // result stale.
        final int runGeneration = generation;
        Future<?> task = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                final T result;
                try {
                    result = work.doInBackground();
                } catch (RuntimeException e) {
                    Logger.e(e.toString());
                    return;
                }
                if (done == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs on the main thread just before delivery, so a result
                        // already posted is still dropped by a later cancelAll().
                        if (runGeneration == generation) {
                            done.onSuccess(context, result);
                        }
                    }
                });
            }
        });
        // Finished futures are pruned on each run, so the list only holds work that may still be
        // running.
        synchronized (tasks) {
            for (Iterator<Future<?>> it = tasks.iterator(); it.hasNext(); ) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            tasks.add(task);
        }
    }

    /**
     * Interrupts the work still running and drops every result not delivered yet.
     */
    public void cancelAll() {
        // Raised before the futures are cancelled, so work that ignores the interrupt and finishes
        // anyway still has its result dropped.
        generation++;
        synchronized (tasks) {
            for (Future<?> task : tasks) {
                task.cancel(true);
            }
            tasks.clear();
        }
    }
}
