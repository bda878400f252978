/*
 * Stand-in for the Flurry analytics SDK, an outside service that is not served here.
 * It only logs each call with its argument.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession " + context.getClass().getSimpleName());
    }

    public static void onEvent(String event) {
        Log.i(TAG, "onEvent " + event);
    }
}
