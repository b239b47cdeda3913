package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry Analytics SDK, which no package registry serves. It has only the two
 * members the app calls and sends nothing anywhere: with logging on it logs the start.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * apiKey is ignored here, while Flurry's own init uses it to identify the app's reports.
     */
    public static void init(Context context, String apiKey) {
        if (logEnabled) {
            Log.i(TAG, "analytics stand-in started for " + context.getPackageName());
        }
    }
}
