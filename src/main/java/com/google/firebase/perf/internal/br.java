package com.google.firebase.perf.internal;

public final class br extends GeneratedMessageLite<br, br.Builder> implements MessageLiteOrBuilder {
    private static final br DEFAULT_INSTANCE = new br();
    private static volatile Parser<br> PARSER;
    private int zzin;
    private long zzio;
    private int zzip;

    public static final class Builder extends GeneratedMessageLite.Builder<br, br.Builder> implements MessageLiteOrBuilder {
        Builder(byte unused) {
            this();
        }

        private Builder() {
            super(br.DEFAULT_INSTANCE);
        }

        public final br.Builder setUsedAppJavaHeapMemoryKb(int value) {
            copyOnWrite();
            this.instance.zzin |= 2;
            this.instance.zzip = value;
            return this;
        }

        public final br.Builder setClientTimeUs(long value) {
            copyOnWrite();
            this.instance.zzin |= 1;
            this.instance.zzio = value;
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(int method) {
        switch (bs.switchCases[method - 1]) {
            case 1:
                return new br();
            case 2:
                return new br.Builder((byte) 0);
            case 3:
                Object[] objArr = new Object[]{"zzin", "zzio", "zzip"};
                return newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (br.class) {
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

    public static br.Builder newBuilder() {
        return (br.Builder) DEFAULT_INSTANCE.dynamicMethod(GeneratedMessageLite.MethodToInvoke.NEW_BUILDER);
    }

    private br() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(br.class, DEFAULT_INSTANCE);
    }
}
