// Stand-in for the Play services API client, which no registry serves here: only its
// connection-failed listener interface OnConnectionFailedListener, which MainActivity implements.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {
        // Called when connecting fails.
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }
}
