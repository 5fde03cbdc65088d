// Stand-in for the Firebase Performance trace, which no registry serves here: it times the span
// from start() to stop(), takes one gauge reading at each end, and sends the result.
package com.google.firebase.perf.metrics;

import android.util.Log;

import com.google.firebase.perf.internal.aa;
import com.google.firebase.perf.internal.ak;
import com.google.firebase.perf.internal.bm;

public class Trace {
    private final String name;
    private bm startTime;
    private boolean stopped;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        if (startTime != null) {
            Log.e("FirebasePerformance", "Trace '" + name + "' has already started.");
            return;
        }
        startTime = new bm();
        ak.getInstance().collectGaugeMetricOnce();
    }

    public void stop() {
        if (startTime == null || stopped) {
            Log.e("FirebasePerformance", "Trace '" + name + "' is not running.");
            return;
        }
        stopped = true;
        long duration = startTime.b();
        ak.getInstance().collectGaugeMetricOnce();
        aa.getInstance().log(name, startTime.a, duration);
    }
}
