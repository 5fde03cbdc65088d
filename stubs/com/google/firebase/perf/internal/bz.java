// Stand-in for the performance client's gauge message, which no registry serves here: a session
// id, optional metadata, and the CPU (bv) and memory (br)
// readings taken in that session.
package com.google.firebase.perf.internal;

import java.util.ArrayList;
import java.util.List;

public final class bz extends GeneratedMessageLite<bz, bz.Builder> implements MessageLiteOrBuilder {
    private static final bz DEFAULT = new bz();

    // Presence bits: 1 session id, 2 metadata.
    int zzin;
    private String zzjj = "";
    bx zzjk;
    private List<bv> zzjl = new ArrayList<>();
    private List<br> zzjm = new ArrayList<>();

    public static final class Builder extends GeneratedMessageLite.Builder<bz, bz.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT);
        }

        public final bz.Builder setSessionId(String sessionId) {
            copyOnWrite();
            instance.zzin |= 1;
            instance.zzjj = sessionId;
            return this;
        }

        public final bz.Builder setGaugeMetadata(bx metadata) {
            copyOnWrite();
            instance.zzin |= 2;
            instance.zzjk = metadata;
            return this;
        }

        public final bz.Builder addCpuMetricReadings(bv cpuReading) {
            copyOnWrite();
            instance.zzjl.add(cpuReading);
            return this;
        }

        public final bz.Builder addAndroidMemoryReadings(br memoryReading) {
            copyOnWrite();
            instance.zzjm.add(memoryReading);
            return this;
        }
    }

    private bz() {
    }

    public static bz.Builder newBuilder() {
        return new bz.Builder();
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
                return new bz();
            case GeneratedMessageLite.MethodToInvoke.NEW_BUILDER:
                return new bz.Builder();
            case GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE:
                return DEFAULT;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(bz.class, DEFAULT);
    }
}
