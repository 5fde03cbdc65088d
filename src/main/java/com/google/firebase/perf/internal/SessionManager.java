/*
 * Eager singleton that owns the current PerfSession and starts or stops gauge collection through
 * GaugeManager as the app state changes. Each update to state 1 (FOREGROUND) replaces the session,
 * broadcasts a local SessionIdUpdate intent and, for a sampled session, logs a GaugeMetric that
 * carries only metadata. Then, for a sampled session, it stops the previous run, works out CPU and
 * memory capture intervals from remote config, starts the collectors and schedules repeating
 * flushes; an unsampled session only stops collection.
 */
package com.google.firebase.perf.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public final class SessionManager extends AppStateUpdateHandler {
    @SuppressLint({"StaticFieldLeak"})
    private static SessionManager ourInstance = new SessionManager();
    private final GaugeManager gaugeManager;
    public PerfSession perfSession;
    private final Context appContext;

    private SessionManager() {
        this(GaugeManager.getInstance());
    }

    private SessionManager(GaugeManager gauges) {
        this.gaugeManager = gauges;
        // The session is in place before registerForAppState, so a later update never finds
        // perfSession null.
        this.perfSession = PerfSession.create();
        this.appContext = FirebaseApp.getInstance().getApplicationContext();
        registerForAppState();
    }

    public static SessionManager getInstance() {
        return ourInstance;
    }

    public static Context getApplicationContext() {
        return FirebaseApp.getInstance().getApplicationContext();
    }

    @Override
    public final void onUpdateAppState(int newAppState) {
        super.onUpdateAppState(newAppState);
        // forNumber maps 1 to FOREGROUND, so only a move to the foreground starts a new session.
        if (newAppState == 1) {
            this.perfSession = PerfSession.create();
            LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(new Intent("SessionIdUpdate"));
            if (this.perfSession.isGaugeAndEventCollectionEnabled) {
                GaugeManager gauges = this.gaugeManager;
                String sessionId = this.perfSession.sessionId;
                ApplicationProcessState state = ApplicationProcessState.forNumber(newAppState);
                GaugeMetric.Builder builder = GaugeMetric.newBuilder();
                builder.setSessionId(sessionId);
                // On SDK 16 or later, device RAM is the totalMem from the MemoryInfo snapshot
                // taken when GaugeMetadataManager was built, converted from bytes; on older
                // versions it is the MemTotal figure from /proc/meminfo. The heap limits come from
                // Runtime.maxMemory and from the memory class, which is in megabytes.
                builder.setGaugeMetadata(GaugeMetadata.newBuilder().setProcessName(gauges.gaugeMetadataManager.currentProcessName)
                        .setDeviceRamSizeKb(Build.VERSION.SDK_INT >= 16 ? Ints.saturatedCast(StorageUnit.BYTES.toKilobytes(gauges.gaugeMetadataManager.memoryInfo.totalMem)) : GaugeMetadataManager.readTotalRAM("/proc/meminfo"))
                        .setMaxAppJavaHeapMemoryKb(Ints.saturatedCast(StorageUnit.BYTES.toKilobytes(gauges.gaugeMetadataManager.runtime.maxMemory())))
                        .setMaxEncouragedAppJavaHeapMemoryKb(Ints.saturatedCast(StorageUnit.MEGABYTES.toKilobytes(gauges.gaugeMetadataManager.activityManager.getMemoryClass())))
                        .build());
                // This metadata message carries no readings and is logged under the foreground
                // state.
                gauges.transportManager.log(builder.build(), state);
            }
        }
        // Runs for every state, including just after a new session was made, so a sampled session
        // always restarts collection for the new state.
        if (this.perfSession.isGaugeAndEventCollectionEnabled) {
            GaugeManager gauges = this.gaugeManager;
            String sessionId = this.perfSession.sessionId;
            // newAppState must be 0 to 3, because forNumber returns null otherwise and a switch on
            // null throws NullPointerException.
            ApplicationProcessState state = ApplicationProcessState.forNumber(newAppState);
            if (gauges.sessionId != null) {
                // Flushes the previous run under its own id and state before the fields below are
                // overwritten.
                gauges.stopCollectingGauges();
            }
            long frequency;
            // Only BACKGROUND and FOREGROUND have intervals, and UNKNOWN and FOREGROUND_BACKGROUND
            // get -1; the background default is 0, which is treated as invalid below.
            switch (state) {
                case BACKGROUND:
                    frequency = gauges.configResolver.getRemoteConfigValueOrDefault("sessions_cpu_capture_frequency_bg_ms", 0L);
                    break;
                case FOREGROUND:
                    frequency = gauges.configResolver.getRemoteConfigValueOrDefault("sessions_cpu_capture_frequency_fg_ms", 100L);
                    break;
                default:
                    frequency = -1L;
                    break;
            }
            // Any interval of 0 or less becomes -1, so the background default of 0 leads to the
            // invalid-frequency log.
            if (frequency == -1L || frequency <= 0L) {
                frequency = -1L;
            }
            boolean collecting;
            if (!gauges.configResolver.isCpuCollectionEnabled()) {
                Log.e("FirebasePerformance", "CPU Metrics collection is disabled. Cannot collect CPU Metrics.");
                collecting = false;
            } else if (frequency != -1L) {
                CpuGaugeCollector cpuCollector = gauges.cpuGaugeCollector;
                // The CPU collector starts only when clockTicksPerSecond is known and nonzero, and
                // a running job is restarted only if its rate differs, so a job at the same rate
                // keeps running.
                if (cpuCollector.clockTicksPerSecond != -1L && cpuCollector.clockTicksPerSecond != 0L && frequency > 0L) {
                    if (cpuCollector.cpuMetricCollectorJob != null) {
                        if (cpuCollector.cpuMetricCollectionRateMs != frequency) {
                            cpuCollector.stopCollecting();
                            cpuCollector.startCollecting(frequency);
                        }
                    } else {
                        cpuCollector.startCollecting(frequency);
                    }
                }
                collecting = true;
            } else {
                Log.e("FirebasePerformance", "Invalid CPU Metrics collection frequency. Cannot collect CPU Metrics.");
                collecting = false;
            }
            if (!collecting) {
                // Long.MAX_VALUE / 20, so the period below cannot overflow.
                frequency = 461168601842738790L;
            }
            long memoryFrequency;
            switch (state) {
                case BACKGROUND:
                    memoryFrequency = gauges.configResolver.getRemoteConfigValueOrDefault("sessions_memory_capture_frequency_bg_ms", 0L);
                    break;
                case FOREGROUND:
                    memoryFrequency = gauges.configResolver.getRemoteConfigValueOrDefault("sessions_memory_capture_frequency_fg_ms", 100L);
                    break;
                default:
                    memoryFrequency = -1L;
                    break;
            }
            if (memoryFrequency == -1L || memoryFrequency <= 0L) {
                memoryFrequency = -1L;
            }
            boolean memoryCollecting = false;
            if (!gauges.configResolver.isMemoryCollectionEnabled()) {
                Log.e("FirebasePerformance", "Memory Metrics collection is disabled. Cannot collect Memory Metrics.");
            } else if (memoryFrequency != -1L) {
                MemoryGaugeCollector memoryCollector = gauges.memoryGaugeCollector;
                if (memoryFrequency > 0L) {
                    if (memoryCollector.memoryMetricCollectorJob != null) {
                        if (memoryCollector.memoryMetricCollectionRateMs != memoryFrequency) {
                            memoryCollector.stopCollecting();
                            memoryCollector.startCollecting(memoryFrequency);
                        }
                    } else {
                        memoryCollector.startCollecting(memoryFrequency);
                    }
                }
                memoryCollecting = true;
            } else {
                Log.e("FirebasePerformance", "Invalid Memory Metrics collection frequency. Cannot collect Memory Metrics.");
            }
            if (memoryCollecting) {
                // The flush interval follows the shorter of the two intervals: CPU 100 with memory
                // 300 gives 100, while CPU off with memory 300 gives 300, because the CPU value
                // was set to the large cap.
                frequency = Math.min(frequency, memoryFrequency);
                collecting = true;
            }
            if (collecting) {
                // Stored so that stopCollectingGauges can later flush this session under this
                // state.
                gauges.sessionId = sessionId;
                gauges.applicationProcessState = state;
                try {
                    // One flush per twenty capture intervals, used as both the first delay and the
                    // period; the foreground default of 100 ms gives 2000 ms.
                    long period = frequency * 20L;
                    gauges.gaugeManagerDataCollectionJob = gauges.gaugeManagerExecutor.scheduleAtFixedRate(() -> gauges.syncFlush(sessionId, state), period, period, TimeUnit.MILLISECONDS);
                    return;
                } catch (RejectedExecutionException e) {
                    String valueOf = String.valueOf(e.getMessage());
                    // String.valueOf turns a null message into the text null, so only an empty
                    // message takes the bare-text branch.
                    Log.e("FirebasePerformance", valueOf.length() != 0 ? "Unable to start collecting gauges.".concat(valueOf) : new String("Unable to start collecting gauges."));
                    return;
                }
            }
            return;
        }
        // An unsampled session ends any run and flushes the readings gathered under the previous
        // id.
        this.gaugeManager.stopCollectingGauges();
    }
}
