// Stand-in for the performance client's metric transport, which no registry serves here: it
// checks each message on its own thread and writes what it would send to the log.
package com.google.firebase.perf.internal;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class aa {
    private static final aa instance = new aa();

    // Two switches, one for gauge messages (c) and one for trace messages (d).
    final Gates b = new Gates();

    // One thread sends the messages in the order they were handed in.
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    static final class Gates {
        final Gate c = new Gate();
        final Gate d = new Gate();
    }

    static final class Gate {
        volatile boolean open = true;

        void a(boolean open) {
            this.open = open;
        }
    }

    private aa() {
    }

    public static aa a() {
        return instance;
    }

    // Sends a gauge message taken in the given app state; an invalid one is dropped.
    public final void a(GaugeMetric message, ApplicationProcessState state) {
        sender.execute(() -> {
            if (!b.c.open) {
                return;
            }
            if (!new ah(message).a()) {
                Log.w("FirebasePerformance", "Dropping invalid gauge message: " + message);
                return;
            }
            Log.i("FirebasePerformance", "Logging gauge metrics (" + state + "): " + message);
        });
    }

    // Sends a finished trace: its name, start (wall-clock microseconds) and duration (microseconds).
    public final void a(String name, long startMicros, long durationMicros) {
        sender.execute(() -> {
            if (!b.d.open) {
                return;
            }
            Log.i("FirebasePerformance", "Logging trace metric - " + name + " started at " + startMicros
                    + " us, took " + durationMicros + " us");
        });
    }
}
