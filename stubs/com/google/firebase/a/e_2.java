// Stand-in for the Firebase App Indexing user-actions client, which no registry serves here:
// starting and ending an action are written to the log.
package com.google.firebase.a;

import android.util.Log;

public final class e_2 {

    private static final String TAG = "FirebaseUserActions";
    private static e_2 instance;

    private e_2() {
    }

    public static synchronized e_2 a() {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    // Starts an action.
    public void a(a_2 action) {
        Log.i(TAG, "start " + action);
    }

    // Ends an action.
    public void b(a_2 action) {
        Log.i(TAG, "end " + action);
    }
}
