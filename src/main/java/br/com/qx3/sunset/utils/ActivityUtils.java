package br.com.qx3.sunset.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * True for a missing activity or one that is finishing or destroyed.
     */
    public static boolean activityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
