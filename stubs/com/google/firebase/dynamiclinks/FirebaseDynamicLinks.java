// Stand-in for the Firebase Dynamic Links client, which no registry serves here: creates the
// link builder (DynamicLink.Builder), which computes the link from its parameters locally.
package com.google.firebase.dynamiclinks;

public final class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    // The shared client.
    public static synchronized FirebaseDynamicLinks getInstance() {
        // No FirebaseApp is needed here, unlike the Firebase client, whose getInstance fails
        // without a default app.
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    // Starts a new dynamic link.
    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
