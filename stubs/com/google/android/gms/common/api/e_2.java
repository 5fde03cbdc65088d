// Stand-in for the Play services API client, which no registry serves here: only its
// connection-failed listener interface b_2, which MainActivity implements.
package com.google.android.gms.common.api;

public abstract class e_2 {

    public interface b_2 {
        // Called when connecting fails.
        void a(com.google.android.gms.common.b_2 result);
    }
}
