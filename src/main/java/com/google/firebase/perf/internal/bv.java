package com.google.firebase.perf.internal;

public final class bv extends GeneratedMessageLite<bv, bv.a_2> implements MessageLiteOrBuilder {
    private static final bv zzjb = new bv();
    private static volatile Parser<bv> zzir;
    private int zzin;
    private long zzio;
    private long zziz;
    private long zzja;

    public static final class a_2 extends GeneratedMessageLite.Builder<bv, bv.a_2> implements MessageLiteOrBuilder {
        private a_2() {
            super(bv.zzjb);
        }

        a_2(byte unused) {
            this();
        }

        public final bv.a_2 a(long value) {
            copyOnWrite();
            ((bv) this.instance).zzin |= 1;
            ((bv) this.instance).zzio = value;
            return this;
        }

        public final bv.a_2 b(long value) {
            copyOnWrite();
            ((bv) this.instance).zzin |= 2;
            ((bv) this.instance).zziz = value;
            return this;
        }

        public final bv.a_2 c(long value) {
            copyOnWrite();
            ((bv) this.instance).zzin |= 4;
            ((bv) this.instance).zzja = value;
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(int method) {
        switch (bw.a[method - 1]) {
            case 1:
                return new bv();
            case 2:
                return new bv.a_2();
            case 3:
                Object[] objArr = new Object[]{"zzin", "zzio", "zziz", "zzja"};
                return newMessageInfo(zzjb, "", objArr);
            case 4:
                return zzjb;
            case 5:
                Parser parser = zzir;
                if (parser == null) {
                    synchronized (bv.class) {
                        parser = zzir;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(zzjb);
                            zzir = parser;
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

    public static bv.a_2 a() {
        return (bv.a_2) zzjb.dynamicMethod(GeneratedMessageLite.MethodToInvoke.NEW_BUILDER);
    }

    private bv() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(bv.class, zzjb);
    }
}
