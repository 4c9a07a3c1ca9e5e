/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), written from the screens that
 * call it. Analytics is a host service that this machine lacks: these calls record nothing and
 * send nothing; they only let the screens run.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        // Nothing is recorded: there is no analytics service here.
    }

    public static void onPause(Context context) {
        // Nothing is recorded: there is no analytics service here.
    }

    public static void onEvent(Context context, String eventId) {
        // Nothing is recorded: there is no analytics service here.
    }
}
