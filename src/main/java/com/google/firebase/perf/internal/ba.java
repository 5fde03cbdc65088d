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

public final class ba extends x {
    @SuppressLint({"StaticFieldLeak"})
    private static ba b = new ba();
    private final ak d;
    public as a;
    private final Context c;

    private ba() {
        this(ak.a());
    }

    private ba(ak gauges) {
        this.d = gauges;
        this.a = as.a();
        this.c = FirebaseApp.getInstance().a();
        c();
    }

    public static ba a() {
        return b;
    }

    public static Context b() {
        return FirebaseApp.getInstance().a();
    }

    @Override
    public final void b(int i) {
        super.b(i);
        if (i == 1) {
            this.a = as.a();
            LocalBroadcastManager.getInstance(this.c).sendBroadcast(new Intent("SessionIdUpdate"));
            if (this.a.b) {
                ak gauges = this.d;
                String sessionId = this.a.a;
                ApplicationProcessState state = ApplicationProcessState.forNumber(i);
                GaugeMetric.Builder builder = GaugeMetric.newBuilder();
                builder.setSessionId(sessionId);
                builder.setGaugeMetadata(GaugeMetadata.newBuilder().setProcessName(gauges.d.d)
                        .setDeviceRamSizeKb(Build.VERSION.SDK_INT >= 16 ? h.a(bg.BYTES.a(gauges.d.c.totalMem)) : ao.a("/proc/meminfo"))
                        .setMaxAppJavaHeapMemoryKb(h.a(bg.BYTES.a(gauges.d.a.maxMemory())))
                        .setMaxEncouragedAppJavaHeapMemoryKb(h.a(bg.MEGABYTES.a(gauges.d.b.getMemoryClass())))
                        .build());
                gauges.b.a(builder.build(), state);
            }
        }
        if (this.a.b) {
            ak gauges = this.d;
            String sessionId = this.a.a;
            ApplicationProcessState state = ApplicationProcessState.forNumber(i);
            if (gauges.h != null) {
                gauges.b();
            }
            long frequency;
            switch (state) {
                case BACKGROUND:
                    frequency = gauges.c.a("sessions_cpu_capture_frequency_bg_ms", 0L);
                    break;
                case FOREGROUND:
                    frequency = gauges.c.a("sessions_cpu_capture_frequency_fg_ms", 100L);
                    break;
                default:
                    frequency = -1L;
                    break;
            }
            if (frequency == -1L || frequency <= 0L) {
                frequency = -1L;
            }
            boolean collecting;
            if (!gauges.c.c()) {
                Log.e("FirebasePerformance", "CPU Metrics collection is disabled. Cannot collect CPU Metrics.");
                collecting = false;
            } else if (frequency != -1L) {
                o cpuCollector = gauges.e;
                if (cpuCollector.c != -1L && cpuCollector.c != 0L && frequency > 0L) {
                    if (cpuCollector.a != null) {
                        if (cpuCollector.b != frequency) {
                            cpuCollector.b();
                            cpuCollector.a(frequency);
                        }
                    } else {
                        cpuCollector.a(frequency);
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
                    memoryFrequency = gauges.c.a("sessions_memory_capture_frequency_bg_ms", 0L);
                    break;
                case FOREGROUND:
                    memoryFrequency = gauges.c.a("sessions_memory_capture_frequency_fg_ms", 100L);
                    break;
                default:
                    memoryFrequency = -1L;
                    break;
            }
            if (memoryFrequency == -1L || memoryFrequency <= 0L) {
                memoryFrequency = -1L;
            }
            boolean memoryCollecting = false;
            if (!gauges.c.d()) {
                Log.e("FirebasePerformance", "Memory Metrics collection is disabled. Cannot collect Memory Metrics.");
            } else if (memoryFrequency != -1L) {
                r memoryCollector = gauges.f;
                if (memoryFrequency > 0L) {
                    if (memoryCollector.b != null) {
                        if (memoryCollector.c != memoryFrequency) {
                            memoryCollector.b();
                            memoryCollector.a(memoryFrequency);
                        }
                    } else {
                        memoryCollector.a(memoryFrequency);
                    }
                }
                memoryCollecting = true;
            } else {
                Log.e("FirebasePerformance", "Invalid Memory Metrics collection frequency. Cannot collect Memory Metrics.");
            }
            if (memoryCollecting) {
                frequency = Math.min(frequency, memoryFrequency);
                collecting = true;
            }
            if (collecting) {
                gauges.h = sessionId;
                gauges.g = state;
                try {
                    long period = frequency * 20L;
                    gauges.i = gauges.a.scheduleAtFixedRate(() -> gauges.a(sessionId, state), period, period, TimeUnit.MILLISECONDS);
                    return;
                } catch (RejectedExecutionException e) {
                    String valueOf = String.valueOf(e.getMessage());
                    Log.e("FirebasePerformance", valueOf.length() != 0 ? "Unable to start collecting gauges.".concat(valueOf) : new String("Unable to start collecting gauges."));
                    return;
                }
            }
            return;
        }
        this.d.b();
    }
}
