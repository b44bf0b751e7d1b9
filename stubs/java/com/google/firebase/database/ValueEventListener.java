/*
 * Stand-in for the Firebase Realtime Database SDK (see FirebaseDatabase): the callback of a value
 * listener.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
