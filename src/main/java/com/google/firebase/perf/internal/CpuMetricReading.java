/*
 * Protobuf-lite message holding three long fields plus the zzin bit set, created through
 * newBuilder and filled by the Builder's setters. Each setter copies on write, sets its own bit
 * (1, 2 or 4) in zzin and stores its value. dynamicMethod, routed through
 * CpuMetricReadingSwitchMap, supplies new instances, builders, the message info, the default
 * instance and a lazily created parser.
 */
package com.google.firebase.perf.internal;

public final class CpuMetricReading extends GeneratedMessageLite<CpuMetricReading, CpuMetricReading.Builder> implements MessageLiteOrBuilder {
    private static final CpuMetricReading DEFAULT_INSTANCE = new CpuMetricReading();
    private static volatile Parser<CpuMetricReading> PARSER;
    /**
     * Setting all three fields leaves zzin at 7; calling only setUserTimeUs leaves it at 2.
     */
    private int zzin;
    private long zzio;
    private long zziz;
    private long zzja;

    public static final class Builder extends GeneratedMessageLite.Builder<CpuMetricReading, CpuMetricReading.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(CpuMetricReading.DEFAULT_INSTANCE);
        }

        Builder(byte unused) {
            this();
        }

        public final CpuMetricReading.Builder setClientTimeUs(long value) {
            copyOnWrite();
            this.instance.zzin |= 1;
            this.instance.zzio = value;
            return this;
        }

        public final CpuMetricReading.Builder setUserTimeUs(long value) {
            copyOnWrite();
            this.instance.zzin |= 2;
            this.instance.zziz = value;
            return this;
        }

        public final CpuMetricReading.Builder setSystemTimeUs(long value) {
            copyOnWrite();
            this.instance.zzin |= 4;
            this.instance.zzja = value;
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(int method) {
        // Codes must be 1 or more because the table is read at method minus 1; codes with no
        // mapping throw UnsupportedOperationException.
        switch (CpuMetricReadingSwitchMap.switchCases[method - 1]) {
            case 1:
                return new CpuMetricReading();
            case 2:
                return new CpuMetricReading.Builder();
            case 3:
                // Field names are listed in declaration order, so any renamed or reordered field
                // must be matched here.
                Object[] objArr = new Object[]{"zzin", "zzio", "zziz", "zzja"};
                return newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (CpuMetricReading.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                // Cases 6 and 7 report is-initialized as 1 and ignore any attempt to store it.
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static CpuMetricReading.Builder newBuilder() {
        return (CpuMetricReading.Builder) DEFAULT_INSTANCE.dynamicMethod(GeneratedMessageLite.MethodToInvoke.NEW_BUILDER);
    }

    private CpuMetricReading() {
    }

    static {
        // Runs after DEFAULT_INSTANCE is assigned, because static initializers run in textual
        // order, so the registered instance is never null.
        GeneratedMessageLite.registerDefaultInstance(CpuMetricReading.class, DEFAULT_INSTANCE);
    }
}
