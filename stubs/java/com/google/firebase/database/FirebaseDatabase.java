/*
 * Stand-in for the Firebase Realtime Database SDK, which no registry here serves. Each app's
 * database is one in-memory tree that stands for the server: writes change it at once and every
 * listener hears about them on the main looper, as on a device.
 */
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseDatabase {

    private static final Map<FirebaseApp, FirebaseDatabase> DATABASES = new WeakHashMap<>();

    final Tree tree = new Tree();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        synchronized (DATABASES) {
            FirebaseDatabase database = DATABASES.get(app);
            if (database == null) {
                database = new FirebaseDatabase();
                DATABASES.put(app, database);
            }
            return database;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(tree, "");
    }
}
