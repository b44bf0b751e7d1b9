/*
 * Stand-in for the Firebase SDK's app registry, which no registry here serves. It keeps the
 * named apps that the project initialises and looks up; each app holds its own in-memory
 * realtime database (see FirebaseDatabase).
 */
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {

    private static final Map<String, FirebaseApp> APPS = new HashMap<>();


    /**
     * A process starts its application once, so a second start under the same name stands for a
     * new process and replaces the app, with a fresh database.
     */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        synchronized (APPS) {
            FirebaseApp app = new FirebaseApp();
            APPS.put(name, app);
            return app;
        }
    }

    public static FirebaseApp getInstance(String name) {
        synchronized (APPS) {
            FirebaseApp app = APPS.get(name);
            if (app == null) {
                throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
            }
            return app;
        }
    }

}
