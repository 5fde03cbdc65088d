// Stand-in for the Firebase Realtime Database client (see f): a reference to one path, which is
// also the unfiltered query on it.
package com.google.firebase.database;

public final class Reference extends Query {

    Reference(String path) {
        super(path, null, null, 0);
    }

    // keepSynced(true): every answer is read from the current tree anyway.
    public void b() {
    }
}
