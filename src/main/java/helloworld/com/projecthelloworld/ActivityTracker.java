/*
 * Detects when the app moves between foreground and background by counting activities that are
 * started but not yet stopped. When the count rises from zero, it logs a foreground event if the
 * app was away long enough, and it may flag the content repository for a refresh. When the count
 * falls back to zero, it saves the background time that the next foreground check reads.
 */
package helloworld.com.projecthelloworld;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.PreferencesManager;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Started minus stopped activities. Zero means no activity is visible.
     */
    private int startedCount = 0;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public final void onActivityStarted(Activity activity) {
        // The post-increment tests the old value, so only the 0 to 1 step counts as coming to the
        // foreground.
        if (startedCount++ == 0) {
            // the first started activity means the app came to the foreground
            if (System.currentTimeMillis() - PreferencesManager.getInstance().getLastAppBackgroundDate() > 10000) {
                Bundle bundle = new Bundle();
                // Time away in whole seconds, for example 25,300 ms gives 25.
                bundle.putLong("value", (System.currentTimeMillis() - PreferencesManager.getInstance().getLastAppBackgroundDate()) / 1000);
                bundle.putInt("sessionNum", PreferencesManager.getInstance().getSessionNum());
                ContentRepository.getInstance().analytics.logEvent("app_went_to_foreground", bundle);
            }

            // 3 * 60 * 60 * 1000 is 10,800,000 ms, or three hours. With no stored start date the
            // default is now, so the difference is about zero and no refresh is flagged.
            if (System.currentTimeMillis() - PreferencesManager.getInstance().prefs.getLong("lastAppStartDate", System.currentTimeMillis()) > 3 * 60 * 60 * 1000) {
                ContentRepository.getInstance().refreshing = true;
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {}

    @Override
    public final void onActivityPaused(Activity activity) {}

    @Override
    public final void onActivityStopped(Activity activity) {
        // The pre-decrement tests the new value, so this runs only when the last started activity
        // stops.
        if (--startedCount == 0) {
            PreferencesManager preferences = PreferencesManager.getInstance();
            preferences.editor.putLong("lastAppBackgroundDate", System.currentTimeMillis());
            preferences.editor.commit();
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public final void onActivityDestroyed(Activity activity) {}
}
