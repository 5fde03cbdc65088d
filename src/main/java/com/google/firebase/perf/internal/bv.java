package com.google.firebase.perf.internal;

public final class bv extends GeneratedMessageLite<bv, bv.Builder> implements MessageLiteOrBuilder {
    private static final bv DEFAULT_INSTANCE = new bv();
    private static volatile Parser<bv> PARSER;
    private int zzin;
    private long zzio;
    private long zziz;
    private long zzja;

    public static final class Builder extends GeneratedMessageLite.Builder<bv, bv.Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(bv.DEFAULT_INSTANCE);
        }

        Builder(byte unused) {
            this();
        }

        public final bv.Builder setClientTimeUs(long value) {
            copyOnWrite();
            this.instance.zzin |= 1;
            this.instance.zzio = value;
            return this;
        }

        public final bv.Builder setUserTimeUs(long value) {
            copyOnWrite();
            this.instance.zzin |= 2;
            this.instance.zziz = value;
            return this;
        }

        public final bv.Builder setSystemTimeUs(long value) {
            copyOnWrite();
            this.instance.zzin |= 4;
            this.instance.zzja = value;
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(int method) {
        switch (bw.switchCases[method - 1]) {
            case 1:
                return new bv();
            case 2:
                return new bv.Builder();
            case 3:
                Object[] objArr = new Object[]{"zzin", "zzio", "zziz", "zzja"};
                return newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (bv.class) {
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

    public static bv.Builder newBuilder() {
        return (bv.Builder) DEFAULT_INSTANCE.dynamicMethod(GeneratedMessageLite.MethodToInvoke.NEW_BUILDER);
    }

    private bv() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(bv.class, DEFAULT_INSTANCE);
    }
}
