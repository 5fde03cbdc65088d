/*
 * Protobuf-lite message with one long field and one int field, filled only through its Builder.
 * newBuilder asks DEFAULT_INSTANCE.dynamicMethod for NEW_BUILDER, and the Builder's setters write
 * into its instance and record each write as a bit in zzin. The parser and message info also come
 * from dynamicMethod, whose int code is turned into a case number by
 * AndroidMemoryReadingSwitchMap.
 */
package com.google.firebase.perf.internal;

public final class AndroidMemoryReading extends GeneratedMessageLite<AndroidMemoryReading, AndroidMemoryReading.Builder> implements MessageLiteOrBuilder {
    private static final AndroidMemoryReading DEFAULT_INSTANCE = new AndroidMemoryReading();
    private static volatile Parser<AndroidMemoryReading> PARSER;
    /**
     * setClientTimeUs ORs in 1 and setUsedAppJavaHeapMemoryKb ORs in 2, so zzin records which of
     * zzio and zzip were written; calling both leaves 3.
     */
    private int zzin;
    private long zzio;
    private int zzip;

    public static final class Builder extends GeneratedMessageLite.Builder<AndroidMemoryReading, AndroidMemoryReading.Builder> implements MessageLiteOrBuilder {
        Builder(byte unused) {
            this();
        }

        private Builder() {
            super(AndroidMemoryReading.DEFAULT_INSTANCE);
        }

        /**
         * copyOnWrite runs before each write so that a message already returned by build() is not
         * changed by later setters.
         */
        public final AndroidMemoryReading.Builder setUsedAppJavaHeapMemoryKb(int value) {
            copyOnWrite();
            this.instance.zzin |= 2;
            this.instance.zzip = value;
            return this;
        }

        public final AndroidMemoryReading.Builder setClientTimeUs(long value) {
            copyOnWrite();
            this.instance.zzin |= 1;
            this.instance.zzio = value;
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(int method) {
        // method must be at least 1 because the table is read at method - 1; a code whose slot
        // stayed 0 falls to the default and throws.
        switch (AndroidMemoryReadingSwitchMap.switchCases[method - 1]) {
            case 1:
                return new AndroidMemoryReading();
            case 2:
                return new AndroidMemoryReading.Builder((byte) 0);
            case 3:
                Object[] objArr = new Object[]{"zzin", "zzio", "zzip"};
                return newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser parser = PARSER;
                if (parser == null) {
                    // PARSER is volatile and is read again under the class lock, so concurrent
                    // first calls create only one parser.
                    synchronized (AndroidMemoryReading.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static AndroidMemoryReading.Builder newBuilder() {
        return (AndroidMemoryReading.Builder) DEFAULT_INSTANCE.dynamicMethod(GeneratedMessageLite.MethodToInvoke.NEW_BUILDER);
    }

    private AndroidMemoryReading() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(AndroidMemoryReading.class, DEFAULT_INSTANCE);
    }
}
