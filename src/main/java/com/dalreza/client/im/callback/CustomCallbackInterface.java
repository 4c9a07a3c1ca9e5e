/*
 * Retrofit Callback that also exposes cancel(), a cancelled check, and a settable string tag.
 */
package com.dalreza.client.im.callback;

import retrofit.Callback;

public interface CustomCallbackInterface<T> extends Callback<T>{
		public void cancel();
        public boolean isCanceled();
        public String setTag(String tag);
        public String getTag();


}
