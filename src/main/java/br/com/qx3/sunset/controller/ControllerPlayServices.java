/*
 * Reports whether Google Play Services is usable on the device, so callers can skip features such
 * as push registration when it is not.
 */
package br.com.qx3.sunset.controller;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ControllerPlayServices {
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 112;

    /**
     * Check the device to make sure it has the Google Play Services APK.
     */
    public boolean checkPlayServices(Context context) {
        return availablePlayServices(context);
    }

    /**
     * Returns true only when the availability check yields ConnectionResult.SUCCESS; any other
     * status, or a null GoogleApiAvailability instance, yields false.
     */
    public boolean availablePlayServices(Context context) {
        boolean playServices = false;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        if (googleApiAvailability != null) {
            int status = googleApiAvailability.isGooglePlayServicesAvailable(context);

            if (status == ConnectionResult.SUCCESS) {
                playServices = true;
            }
        }

        return playServices;
    }
}
