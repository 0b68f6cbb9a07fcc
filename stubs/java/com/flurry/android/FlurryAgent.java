/** Stand-in for the Flurry Analytics SDK's FlurryAgent (not served on Maven Central): logs each call under tag "FlurryAgent". */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static final String LOG_TAG = "FlurryAgent";

    /** The stand-in always logs its calls. */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String key) {
        Log.i(LOG_TAG, "init");
    }

    public static void onStartSession(Context context, String key) {
        Log.i(LOG_TAG, "onStartSession");
    }

    public static void onEndSession(Context context) {
        Log.i(LOG_TAG, "onEndSession");
    }
}
