// Stand-in for Fabric's logger (io.fabric.sdk.android.Logger), which no registry serves here:
// writes debug lines to the Android log.
package io.fabric.sdk.android;

import android.util.Log;

public final class Logger {
    Logger() {
    }

    public void d(String tag, String message) {
        Log.d(tag, message);
    }
}
