// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a reference to one
// path, which is also the unfiltered query on it.
package com.google.firebase.database;

public final class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, null, 0);
    }

    // keepSynced(true): every answer is read from the current tree anyway.
    public void keepSynced(boolean keepSynced) {
    }
}
