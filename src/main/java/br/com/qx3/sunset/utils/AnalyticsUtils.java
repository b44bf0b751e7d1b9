package br.com.qx3.sunset.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Analytics is a service that is not rebuilt here: actions and screens go to the log.
 */
public class AnalyticsUtils {

    private static final String TAG = "ANALYTICS";

    public static void registerAction(Context context, String action) {
        Log.i(TAG, "action: " + action);
    }

    public static void registerStartScreen(Activity activity, String screenTitle) {
        Log.i(TAG, "screen: " + screenTitle);
    }
}
