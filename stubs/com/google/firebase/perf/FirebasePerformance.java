// Stand-in for the Firebase Performance client, which no registry serves here: its first use
// starts the session manager (com.google.firebase.perf.internal.SessionManager), and it makes
// traces.
package com.google.firebase.perf;

import com.google.firebase.perf.internal.SessionManager;
import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static FirebasePerformance instance;

    private FirebasePerformance() {
        SessionManager.getInstance();
    }

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) {
            instance = new FirebasePerformance();
        }
        return instance;
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
