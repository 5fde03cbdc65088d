// Stand-in for the performance client's gauge metadata message, which no registry serves here:
// process name, device RAM, maximum Java heap and memory class (all sizes in kB).
package com.google.firebase.perf.internal;

public final class GaugeMetadata extends GeneratedMessageLite<GaugeMetadata, GaugeMetadata.Builder> implements MessageLiteOrBuilder {
    private static final GaugeMetadata DEFAULT = new GaugeMetadata();

    // Presence bits: 1 process name, 2 device RAM, 4 maximum heap, 16 memory class (8 is a field
    // this app never sets).
    int zzin;
    private String zzjp = "";
    private int zzjq;
    private int zzjr;
    private int zzjs;

    public static final class Builder extends GeneratedMessageLite.Builder<GaugeMetadata, GaugeMetadata.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT);
        }

        public final GaugeMetadata.Builder setProcessName(String processName) {
            copyOnWrite();
            instance.zzin |= 1;
            // A null name is stored here as given, whereas generated protobuf-lite setters reject
            // null with a NullPointerException.
            instance.zzjp = processName;
            return this;
        }

        public final GaugeMetadata.Builder setDeviceRamSizeKb(int deviceRamKb) {
            copyOnWrite();
            instance.zzin |= 2;
            instance.zzjq = deviceRamKb;
            return this;
        }

        public final GaugeMetadata.Builder setMaxAppJavaHeapMemoryKb(int maxHeapKb) {
            copyOnWrite();
            instance.zzin |= 4;
            instance.zzjr = maxHeapKb;
            return this;
        }

        public final GaugeMetadata.Builder setMaxEncouragedAppJavaHeapMemoryKb(int memoryClassKb) {
            copyOnWrite();
            instance.zzin |= 16;
            instance.zzjs = memoryClassKb;
            return this;
        }
    }

    private GaugeMetadata() {
    }

    public static GaugeMetadata.Builder newBuilder() {
        return new GaugeMetadata.Builder();
    }

    public static GaugeMetadata getDefaultInstance() {
        return DEFAULT;
    }

    @Override
    protected final Object dynamicMethod(int method) {
        switch (method) {
            case GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT, "", new Object[]{"zzin", "zzjp", "zzjq", "zzjr", "zzjs"});
            case GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE:
                return new GaugeMetadata();
            case GeneratedMessageLite.MethodToInvoke.NEW_BUILDER:
                return new GaugeMetadata.Builder();
            case GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE:
                return DEFAULT;
            // Generated protobuf-lite messages also answer the two memoized-initialized requests
            // and GET_PARSER; this stub throws for all three.
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(GaugeMetadata.class, DEFAULT);
    }
}
