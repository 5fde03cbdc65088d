// Stand-in for the Firebase Performance trace, which no registry serves here: it times the span
// from start() to stop(), takes one gauge reading at each end, and sends the result.
package com.google.firebase.perf.metrics;

import android.util.Log;

import com.google.firebase.perf.internal.GaugeManager;
import com.google.firebase.perf.internal.Timer;
import com.google.firebase.perf.internal.TransportManager;

public class Trace {
    private final String name;
    private Timer startTime;
    private boolean stopped;

    public Trace(String name) {
        this.name = name;
    }

    /**
     * Unlike Firebase's Trace.start, this one does not validate the trace name or check that
     * performance monitoring is enabled before starting.
     */
    public void start() {
        if (startTime != null) {
            Log.e("FirebasePerformance", "Trace '" + name + "' has already started.");
            return;
        }
        startTime = new Timer();
        GaugeManager.getInstance().collectGaugeMetricOnce();
    }

    public void stop() {
        if (startTime == null || stopped) {
            Log.e("FirebasePerformance", "Trace '" + name + "' is not running.");
            return;
        }
        stopped = true;
        long duration = startTime.getDurationMicros();
        GaugeManager.getInstance().collectGaugeMetricOnce();
        TransportManager.getInstance().log(name, startTime.timeInMicros, duration);
    }
}
