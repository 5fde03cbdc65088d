// Stand-in for the performance client's memory collector, which no registry serves here: it
// queues the Java heap this process uses (in kB) once per tick.
package com.google.firebase.perf.internal;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class MemoryGaugeCollector {
    private static final MemoryGaugeCollector instance = new MemoryGaugeCollector();

    // Readings not yet flushed.
    final Queue<AndroidMemoryReading> memoryMetricReadings = new ConcurrentLinkedQueue<>();
    // The running collection, or null when stopped.
    ScheduledFuture<?> memoryMetricCollectorJob;
    // Period of the running collection in ms.
    long memoryMetricCollectionRateMs;

    private final Runtime runtime = Runtime.getRuntime();
    private final ScheduledExecutorService collector = Executors.newSingleThreadScheduledExecutor();

    private MemoryGaugeCollector() {
    }

    public static MemoryGaugeCollector getInstance() {
        return instance;
    }

    // Starts taking a reading every periodMs.
    final synchronized void startCollecting(long periodMs) {
        this.memoryMetricCollectionRateMs = periodMs;
        this.memoryMetricCollectorJob = collector.scheduleAtFixedRate(this::collect, 0, periodMs, TimeUnit.MILLISECONDS);
    }

    final synchronized void stopCollecting() {
        if (this.memoryMetricCollectorJob != null) {
            this.memoryMetricCollectorJob.cancel(false);
            this.memoryMetricCollectorJob = null;
        }
    }

    // Takes a single reading.
    final void collectOnce() {
        collector.execute(this::collect);
    }

    private void collect() {
        long now = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        long usedBytes = runtime.totalMemory() - runtime.freeMemory();
        memoryMetricReadings.add(AndroidMemoryReading.newBuilder()
                .setClientTimeUs(now)
                .setUsedAppJavaHeapMemoryKb(Ints.saturatedCast(StorageUnit.BYTES.toKilobytes(usedBytes)))
                .build());
    }
}
