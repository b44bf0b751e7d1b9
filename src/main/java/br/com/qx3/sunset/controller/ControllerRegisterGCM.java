/*
 * Manages this device's GCM push registration: the registration id is kept in the app's shared
 * preferences, and its absence decides whether a registration run starts.
 * startRegisterDeviceService checks preconditions off the main thread, then starts
 * RegisterGCMService on the UI thread. unregister clears the stored id at once and contacts GCM in
 * the background.
 */
package br.com.qx3.sunset.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.service.register.RegisterGCMService;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class ControllerRegisterGCM {

    private static final String PREF_REGISTRATION_ID = "registration_id_v2";

    private Context context;

    public ControllerRegisterGCM(Context context) {
        this.context = context;
    }


    /**
     * Returns null when no id has been stored yet or after unregister has cleared it.
     */
    public String getRegistrationId() {
        SharedPreferences pref = ControllerDefault.getSharedPreferences(context);
        return pref.getString(PREF_REGISTRATION_ID, null);
    }

    public void setRegistrationId(String registrationId) {
        SharedPreferences prefs = ControllerDefault.getSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_REGISTRATION_ID, registrationId);
        // apply writes asynchronously, so the in-memory preferences see the new value immediately
        // while the disk write finishes later.
        editor.apply();
    }


    public String getDeviceID() {

        // Reads the telephony device identifier; the result depends on the device having a
        // telephony service.
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

        return telephonyManager.getDeviceId();

    }

    /**
     * The checks run on a new thread; the service is started only when Play Services is available,
     * a user exists and no registration id is stored, so an already-registered device is not
     * registered again.
     */
    public void startRegisterDeviceService(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ControllerUser controllerUser = new ControllerUser(activity);
                String registrationId = getRegistrationId();

                ControllerPlayServices controllerPlayServices = new ControllerPlayServices();
                if (controllerPlayServices.checkPlayServices(activity) && controllerUser.existUser() && TextUtils.isEmpty(registrationId)) {
                    // startService is posted back to the activity's UI thread rather than called
                    // from the worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.startService(new Intent(activity, RegisterGCMService.class));
                        }
                    });
                }
            }
        }).start();
    }

    public void unregister() {
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        // Forgetting the stored id lets the next startRegisterDeviceService register again.
        setRegistrationId(null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception from unregister or close is caught and dropped; the stored id has
                // already been cleared regardless of the outcome.
                try {
                    gcm.unregister();
                    gcm.close();
                } catch (Exception ex) {
                }
            }
        }).start();
    }
}
