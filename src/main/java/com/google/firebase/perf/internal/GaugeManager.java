/*
 * Singleton that turns queued CPU and memory readings into GaugeMetric messages for the
 * TransportManager. SessionManager stores a session id and a process state here and schedules
 * repeating syncFlush calls on gaugeManagerExecutor. stopCollectingGauges later stops both
 * collectors, cancels that job, and schedules one last flush for the stored id before clearing it.
 * Because every flush runs on the one executor thread, flushes never overlap, and each drains
 * whatever readings have built up.
 */
package com.google.firebase.perf.internal;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class GaugeManager {
    private static final GaugeManager sharedInstance = new GaugeManager();
    final TransportManager transportManager = TransportManager.getInstance();
    final ConfigResolver configResolver = ConfigResolver.getInstance();
    final GaugeMetadataManager gaugeMetadataManager = GaugeMetadataManager.getInstance();
    final CpuGaugeCollector cpuGaugeCollector = CpuGaugeCollector.getInstance();
    final MemoryGaugeCollector memoryGaugeCollector = MemoryGaugeCollector.getInstance();
    /**
     * SessionManager sets this when it schedules a run, and stopCollectingGauges resets it to
     * null; stopCollectingGauges uses it to tell whether there is anything to stop.
     */
    String sessionId = null;
    ApplicationProcessState applicationProcessState = ApplicationProcessState.APPLICATION_PROCESS_STATE_UNKNOWN;
    /**
     * The repeating flush job; stopping collection cancels it but does not clear it.
     */
    ScheduledFuture gaugeManagerDataCollectionJob = null;
    /**
     * A single thread runs scheduled flushes one at a time, in submission order.
     */
    final ScheduledExecutorService gaugeManagerExecutor = Executors.newSingleThreadScheduledExecutor();

    private GaugeManager() {
    }

    public static GaugeManager getInstance() {
        return sharedInstance;
    }

    // Drains the queued CPU and memory readings into one message and passes it on.
    final void syncFlush(String label, ApplicationProcessState state) {
        GaugeMetric.Builder builder = GaugeMetric.newBuilder();
        while (!this.cpuGaugeCollector.cpuMetricReadings.isEmpty()) {
            builder.addCpuMetricReadings(this.cpuGaugeCollector.cpuMetricReadings.poll());
        }
        while (!this.memoryGaugeCollector.memoryMetricReadings.isEmpty()) {
            builder.addAndroidMemoryReadings(this.memoryGaugeCollector.memoryMetricReadings.poll());
        }
        // label is whatever the caller passes; the scheduled callers pass the session id they
        // captured.
        builder.setSessionId(label);
        this.transportManager.log(builder.build(), state);
    }

    /**
     * Does nothing unless a label is pending; otherwise stops both collectors and flushes 20 ms
     * later.
     */
    public final void stopCollectingGauges() {
        if (this.sessionId != null) {
            // The lambda takes these locals rather than the fields, because the fields are reset
            // below before it runs.
            String pending = this.sessionId;
            ApplicationProcessState state = this.applicationProcessState;
            this.cpuGaugeCollector.stopCollecting();
            this.memoryGaugeCollector.stopCollecting();
            if (this.gaugeManagerDataCollectionJob != null) {
                // Passing false lets a flush that has already started finish.
                this.gaugeManagerDataCollectionJob.cancel(false);
            }
            // The final flush runs on the executor thread after any flush that is already running
            // there.
            this.gaugeManagerExecutor.schedule(() -> syncFlush(pending, state), 20, TimeUnit.MILLISECONDS);
            this.sessionId = null;
            this.applicationProcessState = ApplicationProcessState.APPLICATION_PROCESS_STATE_UNKNOWN;
        }
    }

    /**
     * Reads the current session's sampled flag through SessionManager.getInstance(), so calling
     * this initializes SessionManager if that has not happened yet.
     */
    public final void collectGaugeMetricOnce() {
        // Each collector starts only if the global flag and its own flag are both on; otherwise
        // the reason is logged.
        if (SessionManager.getInstance().perfSession.isGaugeAndEventCollectionEnabled) {
            if (this.configResolver.isCpuCollectionEnabled()) {
                this.cpuGaugeCollector.collectOnce();
            } else {
                Log.e("FirebasePerformance", "CPU Metrics collection is disabled. Cannot collect CPU Metrics even once.");
            }
            if (this.configResolver.isMemoryCollectionEnabled()) {
                this.memoryGaugeCollector.collectOnce();
            } else {
                Log.e("FirebasePerformance", "Memory Metrics collection is disabled. Cannot collect Memory Metrics even once.");
            }
        } else {
            Log.e("FirebasePerformance", "Gauge and Event collection is disabled. Cannot collect Gauge Metrics even once.");
        }
    }
}
