// Stand-in for the performance client's metric transport, which no registry serves here: it
// checks each message on its own thread and writes what it would send to the log.
package com.google.firebase.perf.internal;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TransportManager {
    private static final TransportManager instance = new TransportManager();

    // The trace and network limiters; changeRate sets both alike (false: background). This
    // stand-in only opens and closes them: gauge messages go while the first is open, traces
    // while the second is.
    final RateLimiter rateLimiter = new RateLimiter();

    // One thread sends the messages in the order they were handed in.
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    static final class RateLimiter {
        final RateLimiterImpl traceLimiter = new RateLimiterImpl();
        final RateLimiterImpl networkLimiter = new RateLimiterImpl();
    }

    static final class RateLimiterImpl {
        volatile boolean open = true;

        void changeRate(boolean isForeground) {
            this.open = isForeground;
        }
    }

    private TransportManager() {
    }

    public static TransportManager getInstance() {
        return instance;
    }

    // Sends a gauge message taken in the given app state; an invalid one is dropped.
    public final void log(GaugeMetric message, ApplicationProcessState state) {
        sender.execute(() -> {
            if (!rateLimiter.traceLimiter.open) {
                return;
            }
            if (!new FirebasePerfGaugeMetricValidator(message).isValidPerfMetric()) {
                Log.w("FirebasePerformance", "Dropping invalid gauge message: " + message);
                return;
            }
            Log.i("FirebasePerformance", "Logging gauge metrics (" + state + "): " + message);
        });
    }

    // Sends a finished trace: its name, start (wall-clock microseconds) and duration (microseconds).
    public final void log(String name, long startMicros, long durationMicros) {
        sender.execute(() -> {
            if (!rateLimiter.networkLimiter.open) {
                return;
            }
            Log.i("FirebasePerformance", "Logging trace metric - " + name + " started at " + startMicros
                    + " us, took " + durationMicros + " us");
        });
    }
}
