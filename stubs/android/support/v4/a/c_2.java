// Stand-in for the support library's local broadcast manager under its obfuscated name: hands on
// to the served android.support.v4.content.LocalBroadcastManager.
package android.support.v4.a;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public final class c_2 {
    private final LocalBroadcastManager manager;

    private c_2(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static c_2 a(Context context) {
        return new c_2(LocalBroadcastManager.getInstance(context));
    }

    // Sends the intent to the receivers registered in this process.
    public boolean a(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
