// Stand-in for the Crashlytics client, which no registry serves here: a logged exception is
// handed to the crash reporter (com.crashlytics.android.c.k), which writes it down as a
// non-fatal report.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.c.k;

public class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        k reporter = k.b();
        if (reporter == null) {
            Log.w("CrashlyticsCore", "Crashlytics is not initialised; dropping " + throwable);
            return;
        }
        reporter.a(throwable);
    }
}
