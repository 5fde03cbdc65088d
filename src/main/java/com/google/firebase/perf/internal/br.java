package com.google.firebase.perf.internal;

public final class br extends GeneratedMessageLite<br, br.a_2> implements MessageLiteOrBuilder {
    private static final br zziq = new br();
    private static volatile Parser<br> zzir;
    private int zzin;
    private long zzio;
    private int zzip;

    public static final class a_2 extends GeneratedMessageLite.Builder<br, br.a_2> implements MessageLiteOrBuilder {
        a_2(byte unused) {
            this();
        }

        private a_2() {
            super(br.zziq);
        }

        public final br.a_2 a(int value) {
            copyOnWrite();
            ((br) this.instance).zzin |= 2;
            ((br) this.instance).zzip = value;
            return this;
        }

        public final br.a_2 a(long value) {
            copyOnWrite();
            ((br) this.instance).zzin |= 1;
            ((br) this.instance).zzio = value;
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(int method) {
        switch (bs.a[method - 1]) {
            case 1:
                return new br();
            case 2:
                return new br.a_2((byte) 0);
            case 3:
                Object[] objArr = new Object[]{"zzin", "zzio", "zzip"};
                return newMessageInfo(zziq, "", objArr);
            case 4:
                return zziq;
            case 5:
                Parser parser = zzir;
                if (parser == null) {
                    synchronized (br.class) {
                        parser = zzir;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(zziq);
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

    public static br.a_2 a() {
        return (br.a_2) zziq.dynamicMethod(GeneratedMessageLite.MethodToInvoke.NEW_BUILDER);
    }

    private br() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(br.class, zziq);
    }
}
