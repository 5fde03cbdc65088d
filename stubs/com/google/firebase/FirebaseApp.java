// Stand-in for the Firebase core client, which no registry serves here: the default app holds
// the application context. It is initialised at app start (FirebaseInitProvider), which also
// starts the components that run from app start (performance monitoring).
package com.google.firebase;

import android.content.Context;

import com.google.firebase.perf.FirebasePerformance;

public final class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    // Creates the default app, or returns it if it already exists.
    public static FirebaseApp initializeApp(Context context) {
        synchronized (FirebaseApp.class) {
            if (instance != null) {
                return instance;
            }
            instance = new FirebaseApp(context.getApplicationContext());
        }
        FirebasePerformance.getInstance();
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized. Call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    // The application context.
    public Context getApplicationContext() {
        return context;
    }
}
