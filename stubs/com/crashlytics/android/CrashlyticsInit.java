// Stand-in for the crash SDK's init (called once from Application.onCreate), which no registry
// serves here: sets up the crash reporter for the app.
package com.crashlytics.android;

import android.content.Context;

import com.crashlytics.android.core.CrashlyticsController;

public final class CrashlyticsInit {
    private CrashlyticsInit() {
    }

    public static void init(Context context) {
        CrashlyticsController.initialize(context.getApplicationContext());
    }
}
