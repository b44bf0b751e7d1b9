/*
 * Stand-in for the Firebase Realtime Database SDK (see FirebaseDatabase): the error that a
 * cancelled listener or a failed write reports. The in-memory tree never fails, so only the type
 * and its message exist.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
