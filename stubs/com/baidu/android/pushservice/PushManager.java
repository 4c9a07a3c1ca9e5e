/*
 * Stand-in for Baidu push (com.baidu.android.pushservice.PushManager), written from
 * HomeMainActivity, SetupActivity and UserSettingActivity. Push is a host service that this
 * machine lacks: startWork and stopWork start and stop nothing; they only log the call.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "startWork: no push service here, nothing started");
    }

    public static void stopWork(Context context) {
        Log.i(TAG, "stopWork: no push service here, nothing to stop");
    }
}
