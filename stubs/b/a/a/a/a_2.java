// Stand-in for the crash SDK's init (called once from Application.onCreate), which no registry
// serves here: sets up the crash reporter for the app.
package b.a.a.a;

import android.content.Context;

import com.crashlytics.android.core.CrashlyticsController;

public final class a_2 {
    private a_2() {
    }

    public static void a(Context context) {
        CrashlyticsController.initialize(context.getApplicationContext());
    }
}
