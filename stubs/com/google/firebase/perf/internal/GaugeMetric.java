// Stand-in for the performance client's gauge message, which no registry serves here: a session
// id, optional metadata, and the CPU (CpuMetricReading) and memory (AndroidMemoryReading)
// readings taken in that session.
package com.google.firebase.perf.internal;

import java.util.ArrayList;
import java.util.List;

public final class GaugeMetric extends GeneratedMessageLite<GaugeMetric, GaugeMetric.Builder> implements MessageLiteOrBuilder {
    private static final GaugeMetric DEFAULT = new GaugeMetric();

    // Presence bits: 1 session id, 2 metadata.
    int zzin;
    private String zzjj = "";
    GaugeMetadata zzjk;
    private List<CpuMetricReading> zzjl = new ArrayList<>();
    private List<AndroidMemoryReading> zzjm = new ArrayList<>();

    public static final class Builder extends GeneratedMessageLite.Builder<GaugeMetric, GaugeMetric.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT);
        }

        public final GaugeMetric.Builder setSessionId(String sessionId) {
            copyOnWrite();
            instance.zzin |= 1;
            instance.zzjj = sessionId;
            return this;
        }

        public final GaugeMetric.Builder setGaugeMetadata(GaugeMetadata metadata) {
            copyOnWrite();
            instance.zzin |= 2;
            // Null is stored here and in the two add methods below, whereas generated
            // protobuf-lite builders reject a null message or reading with a NullPointerException.
            instance.zzjk = metadata;
            return this;
        }

        public final GaugeMetric.Builder addCpuMetricReadings(CpuMetricReading cpuReading) {
            copyOnWrite();
            instance.zzjl.add(cpuReading);
            return this;
        }

        public final GaugeMetric.Builder addAndroidMemoryReadings(AndroidMemoryReading memoryReading) {
            copyOnWrite();
            instance.zzjm.add(memoryReading);
            return this;
        }
    }

    private GaugeMetric() {
    }

    public static GaugeMetric.Builder newBuilder() {
        return new GaugeMetric.Builder();
    }

    // Whether metadata is present.
    public final boolean hasGaugeMetadata() {
        return (zzin & 2) != 0;
    }

    // Number of CPU readings.
    public final int getCpuMetricReadingsCount() {
        return zzjl.size();
    }

    // Number of memory readings.
    public final int getAndroidMemoryReadingsCount() {
        return zzjm.size();
    }

    @Override
    protected final Object dynamicMethod(int method) {
        switch (method) {
            case GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT, "", new Object[]{"zzin", "zzjj", "zzjk", "zzjl", "zzjm"});
            case GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE:
                return new GaugeMetric();
            case GeneratedMessageLite.MethodToInvoke.NEW_BUILDER:
                return new GaugeMetric.Builder();
            case GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE:
                return DEFAULT;
            // Generated protobuf-lite messages also answer the two memoized-initialized requests
            // and GET_PARSER; this stub throws for all three.
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(GaugeMetric.class, DEFAULT);
    }
}
