package com.google.firebase.perf.internal;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ak {
    private static final ak j = new ak();
    final aa b = aa.a();
    final y c = y.a();
    final ao d = ao.a();
    final o e = o.a();
    final r f = r.a();
    String h = null;
    ApplicationProcessState g = ApplicationProcessState.APPLICATION_PROCESS_STATE_UNKNOWN;
    ScheduledFuture i = null;
    /**
     * A single thread runs scheduled flushes one at a time, in submission order.
     */
    final ScheduledExecutorService a = Executors.newSingleThreadScheduledExecutor();

    private ak() {
    }

    public static ak a() {
        return j;
    }

    // Drains the queued CPU and memory readings into one message and passes it on.
    final void a(String label, ApplicationProcessState state) {
        GaugeMetric.Builder builder = GaugeMetric.newBuilder();
        while (!this.e.d.isEmpty()) {
            builder.addCpuMetricReadings(this.e.d.poll());
        }
        while (!this.f.a.isEmpty()) {
            builder.addAndroidMemoryReadings(this.f.a.poll());
        }
        builder.setSessionId(label);
        this.b.a(builder.build(), state);
    }

    /**
     * Does nothing unless a label is pending; otherwise stops both collectors and flushes 20 ms
     * later.
     */
    public final void b() {
        if (this.h != null) {
            // The lambda takes these locals rather than the fields, because the fields are reset
            // below before it runs.
            String pending = this.h;
            ApplicationProcessState state = this.g;
            this.e.b();
            this.f.b();
            if (this.i != null) {
                // Passing false lets a flush that has already started finish.
                this.i.cancel(false);
            }
            this.a.schedule(() -> a(pending, state), 20, TimeUnit.MILLISECONDS);
            this.h = null;
            this.g = ApplicationProcessState.APPLICATION_PROCESS_STATE_UNKNOWN;
        }
    }

    public final void c() {
        // Each collector starts only if the global flag and its own flag are both on; otherwise
        // the reason is logged.
        if (ba.a().a.b) {
            if (this.c.c()) {
                this.e.c();
            } else {
                Log.e("FirebasePerformance", "CPU Metrics collection is disabled. Cannot collect CPU Metrics even once.");
            }
            if (this.c.d()) {
                this.f.c();
            } else {
                Log.e("FirebasePerformance", "Memory Metrics collection is disabled. Cannot collect Memory Metrics even once.");
            }
        } else {
            Log.e("FirebasePerformance", "Gauge and Event collection is disabled. Cannot collect Gauge Metrics even once.");
        }
    }
}
