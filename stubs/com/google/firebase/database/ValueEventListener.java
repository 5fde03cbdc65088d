// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the value listener
// (onDataChange). Cancellation is never reported, so it has no second method.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);
}
