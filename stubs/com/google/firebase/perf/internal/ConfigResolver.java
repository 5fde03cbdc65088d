// Stand-in for the performance client's configuration, which no registry serves here: every
// value is the default the caller asks with unless one was put in (as remote config would).
package com.google.firebase.perf.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigResolver {
    private static final ConfigResolver instance = new ConfigResolver();

    private final Map<String, Long> values = new ConcurrentHashMap<>();

    private ConfigResolver() {
    }

    public static ConfigResolver getInstance() {
        return instance;
    }

    public final long getRemoteConfigValueOrDefault(String key, long defaultValue) {
        Long value = values.get(key);
        return value != null ? value : defaultValue;
    }

    // Sets a value that then replaces the caller's default, e.g. "sessions_sampling_percentage".
    public final void put(String key, long value) {
        values.put(key, value);
    }

    // Sessions, CPU and memory collection are all on by default.
    final boolean isPerformanceMonitoringEnabled() {
        return getRemoteConfigValueOrDefault("sessions_enabled", 1L) != 0L;
    }

    final boolean isCpuCollectionEnabled() {
        return getRemoteConfigValueOrDefault("sessions_cpu_capture_enabled", 1L) != 0L;
    }

    final boolean isMemoryCollectionEnabled() {
        return getRemoteConfigValueOrDefault("sessions_memory_capture_enabled", 1L) != 0L;
    }
}
