// Stand-in for the performance client's app-state listener base, which no registry serves here:
// registerForAppState() subscribes to a monitor that counts the app's started activities and calls
// onUpdateAppState(1) when the first one starts (foreground) and onUpdateAppState(2) when the last
// one stops (background).
package com.google.firebase.perf.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AppStateUpdateHandler {
    // The last state received, in ApplicationProcessState numbers (0 before the first).
    volatile int state;

    protected AppStateUpdateHandler() {
    }

    public void onUpdateAppState(int state) {
        this.state = state;
    }

    protected final void registerForAppState() {
        AppStateMonitor.getInstance().listeners.add(this);
    }

    // Watches the activities of the application held by FirebaseApp.
    static final class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
        private static AppStateMonitor instance;

        final List<AppStateUpdateHandler> listeners = new CopyOnWriteArrayList<>();
        private int started;

        static synchronized AppStateMonitor getInstance() {
            if (instance == null) {
                instance = new AppStateMonitor();
                Application application = (Application) FirebaseApp.getInstance().getApplicationContext().getApplicationContext();
                application.registerActivityLifecycleCallbacks(instance);
            }
            return instance;
        }

        private void notifyListeners(int state) {
            for (AppStateUpdateHandler listener : listeners) {
                listener.onUpdateAppState(state);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            started++;
            if (started == 1) {
                notifyListeners(ApplicationProcessState.FOREGROUND.getNumber());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Activities already started when the monitor was registered are not counted.
            if (started == 0) {
                return;
            }
            started--;
            if (started == 0) {
                notifyListeners(ApplicationProcessState.BACKGROUND.getNumber());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
