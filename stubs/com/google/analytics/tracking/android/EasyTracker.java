/*
 * Stand-in for the analytics library, which no registry serves. Nothing is recorded or sent
 * anywhere: screen starts and events are accepted and dropped.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EasyTracker {

    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
    }

    public void send(Map<String, String> params) {
    }
}
