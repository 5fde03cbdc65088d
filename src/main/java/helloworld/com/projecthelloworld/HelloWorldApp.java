/*
 * Initializes the app once per process. It sets up crash reporting and offline Firebase
 * persistence, wires the preferences and repository singletons to the application context, counts
 * sessions, records screen size, app version and country, and registers the foreground tracker.
 */
package helloworld.com.projecthelloworld;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;
import com.google.firebase.database.FirebaseDatabase;

import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.data.WallpaperManager2;

import java.util.Locale;

public class HelloWorldApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting starts first, so failures in the steps below can be reported.
        com.crashlytics.android.CrashlyticsInit.init(this);

        // Persistence must be enabled before any other use of the FirebaseDatabase instance.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        PreferencesManager preferences = PreferencesManager.getInstance();
        preferences.context = getApplicationContext();
        // Everything that reads prefs or editor depends on this wiring, including
        // updateLastAppStartDate and ActivityTracker.
        preferences.prefs = preferences.context.getSharedPreferences("helloworld.com.projecthelloworld.preferences", preferences.privateMode);
        preferences.editor = preferences.prefs.edit();
        preferences.updateLastAppStartDate();

        // count this session
        PreferencesManager sessionPreferences = PreferencesManager.getInstance();
        // The check uses the stored count before it is incremented. A stored 3 means this is the
        // fourth launch.
        if (sessionPreferences.prefs.getInt("sessionNum", 0) >= 3) {
            sessionPreferences.editor.putBoolean("hasFeedbackComponentShown", true);
        }
        // On first install nothing is stored, so the count becomes 1.
        int sessionNum = sessionPreferences.prefs.getInt("sessionNum", 0) + 1;
        sessionPreferences.editor.putInt("sessionNum", sessionNum);
        sessionPreferences.editor.commit();

        // initialize helper classes
        ContentRepository repository = ContentRepository.getInstance();
        repository.context = this;
        // If the display size or package info fails, the error is logged and the earlier values
        // are left as they were.
        try {
            WindowManager windowManager = (WindowManager) repository.context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            ContentRepository.screenWidth = point.x;
            ContentRepository.screenHeight = point.y;
            // Both limits must hold. A 480x854 screen counts as small, while 720x1280 does not.
            // getRealSize includes the system bars.
            if (ContentRepository.screenWidth <= 480 && ContentRepository.screenHeight <= 854) {
                ContentRepository.smallScreen = true;
            }
            ContentRepository.appVersion = repository.context.getPackageManager().getPackageInfo(repository.context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
        repository.countryCode = Locale.getDefault().getCountry();
        // reset runs after the context and country code are set on the repository.
        ContentRepository.getInstance().reset();
        WallpaperManager2.getInstance().context = this;

        // initialize the image loader
        Picasso.with(this);
        // Registered last, so its callbacks find the preferences already set up.
        ActivityTracker tracker = new ActivityTracker();
        registerActivityLifecycleCallbacks(tracker);
    }

}
