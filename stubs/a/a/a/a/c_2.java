// Stand-in for the crash SDK's logger holder, which no registry serves here: a() returns the
// SDK's logger, which writes debug lines to the Android log.
package a.a.a.a;

import android.util.Log;

public final class c_2 {
    private static final c_2 instance = new c_2();

    private c_2() {
    }

    public static c_2 a() {
        return instance;
    }

    public void a(String tag, String message) {
        Log.d(tag, message);
    }
}
