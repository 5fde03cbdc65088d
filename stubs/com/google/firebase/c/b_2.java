// Stand-in for the Firebase Dynamic Links client, which no registry serves here: creates the
// link builder (a_2.b_2), which computes the link from its parameters locally.
package com.google.firebase.c;

public final class b_2 {

    private static b_2 instance;

    private b_2() {
    }

    // The shared client.
    public static synchronized b_2 b() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    // Starts a new dynamic link.
    public a_2.b_2 a() {
        return new a_2.b_2();
    }
}
