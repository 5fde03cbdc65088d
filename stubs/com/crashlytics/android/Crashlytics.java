// Stand-in for the Crashlytics client, which no registry serves here: a logged exception is
// handed to the crash reporter (com.crashlytics.android.core.CrashlyticsController), which writes
// it down as a non-fatal report.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsController;

public class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        CrashlyticsController reporter = CrashlyticsController.getInstance();
        if (reporter == null) {
            Log.w("CrashlyticsCore", "Crashlytics is not initialised; dropping " + throwable);
            return;
        }
        // Unlike the real client, this only writes a local file; nothing is uploaded.
        reporter.writeNonFatalException(throwable);
    }
}
