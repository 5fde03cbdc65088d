// Stand-in for the performance client's CPU collector, which no registry serves here: it reads
// this process's user and system CPU time from /proc/self/stat and queues one reading per tick.
package com.google.firebase.perf.internal;

import android.system.Os;
import android.system.OsConstants;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class CpuGaugeCollector {
    private static final CpuGaugeCollector instance = new CpuGaugeCollector();

    // The running collection, or null when stopped.
    ScheduledFuture<?> cpuMetricCollectorJob;
    // Period of the running collection in ms.
    long cpuMetricCollectionRateMs;
    // Clock ticks per second, the unit of the times in /proc/self/stat (-1 if unknown).
    final long clockTicksPerSecond;
    // Readings not yet flushed.
    final Queue<CpuMetricReading> cpuMetricReadings = new ConcurrentLinkedQueue<>();

    private final ScheduledExecutorService collector = Executors.newSingleThreadScheduledExecutor();

    private CpuGaugeCollector() {
        this.clockTicksPerSecond = Os.sysconf(OsConstants._SC_CLK_TCK);
    }

    public static CpuGaugeCollector getInstance() {
        return instance;
    }

    // Starts taking a reading every periodMs.
    final synchronized void startCollecting(long periodMs) {
        this.cpuMetricCollectionRateMs = periodMs;
        this.cpuMetricCollectorJob = collector.scheduleAtFixedRate(this::collect, 0, periodMs, TimeUnit.MILLISECONDS);
    }

    final synchronized void stopCollecting() {
        if (this.cpuMetricCollectorJob != null) {
            this.cpuMetricCollectorJob.cancel(false);
            this.cpuMetricCollectorJob = null;
        }
    }

    // Takes a single reading.
    final void collectOnce() {
        collector.execute(this::collect);
    }

    private void collect() {
        long now = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String line = reader.readLine();
            // The fields after the command name, which is in parentheses, start at field 3
            // (state); utime and stime are fields 14 and 15.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            long userTicks = Long.parseLong(fields[11]);
            long systemTicks = Long.parseLong(fields[12]);
            cpuMetricReadings.add(CpuMetricReading.newBuilder()
                    .setClientTimeUs(now)
                    .setUserTimeUs(userTicks * 1000000L / clockTicksPerSecond)
                    .setSystemTimeUs(systemTicks * 1000000L / clockTicksPerSecond)
                    .build());
        } catch (IOException | RuntimeException e) {
            Log.w("FirebasePerformance", "Unable to read CPU time of this process: " + e);
        }
    }
}
