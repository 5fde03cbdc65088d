// Stand-in for the Firebase App Indexing user-actions client, which no registry serves here:
// starting and ending an action are written to the log.
package com.google.firebase.appindexing;

import android.util.Log;

public final class FirebaseUserActions {

    private static final String TAG = "FirebaseUserActions";
    private static FirebaseUserActions instance;

    private FirebaseUserActions() {
    }

    public static synchronized FirebaseUserActions getInstance() {
        if (instance == null) {
            instance = new FirebaseUserActions();
        }
        return instance;
    }

    // Starts an action.
    public void start(Action action) {
        // Start and end return nothing here, while the App Indexing client's start and end each
        // return a Task.
        Log.i(TAG, "start " + action);
    }

    // Ends an action.
    public void end(Action action) {
        Log.i(TAG, "end " + action);
    }
}
