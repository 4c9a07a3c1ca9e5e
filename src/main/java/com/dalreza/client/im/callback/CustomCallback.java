package com.dalreza.client.im.callback;

import com.dalreza.client.utils.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback the request sites subclass: they override success and failure and call
 * super. A failure is logged here. The callback can be marked cancelled, which a success handler
 * checks with isCanceled(), and can carry a tag.
 */
public class CustomCallback<T> implements CustomCallbackInterface<T> {

    /**
     * volatile so that a cancel() made on one thread is seen by a success handler running on
     * another.
     */
    private volatile boolean canceled;
    private String tag;

    public CustomCallback() {
    }

    /**
     * Nothing is done with the result here; the subclass handles it.
     */
    @Override
    public void success(T t, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
        // String.valueOf keeps a null error from throwing here; it logs "null" instead.
        Logger.e(String.valueOf(error));
    }

    @Override
    public void cancel() {
        // Only sets the flag and nothing here stops the request, so each success handler must
        // check isCanceled() itself.
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Sets the tag and returns it.
     */
    @Override
    public String setTag(String tag) {
        this.tag = tag;
        return tag;
    }

    @Override
    public String getTag() {
        return tag;
    }
}
