// Stand-in for the performance client's gauge metadata message, which no registry serves here:
// process name, device RAM, maximum Java heap and memory class (all sizes in kB).
package com.google.firebase.perf.internal;

public final class bx extends et<bx, bx.a_2> implements gd {
    private static final bx DEFAULT = new bx();

    // Presence bits: 1 process name, 2 device RAM, 4 maximum heap, 16 memory class (8 is a field
    // this app never sets).
    int zzin;
    private String zzjp = "";
    private int zzjq;
    private int zzjr;
    private int zzjs;

    public static final class a_2 extends et.a_2<bx, bx.a_2> implements gd {
        private a_2() {
            super(DEFAULT);
        }

        public final bx.a_2 a(String processName) {
            b();
            a.zzin |= 1;
            a.zzjp = processName;
            return this;
        }

        public final bx.a_2 a(int deviceRamKb) {
            b();
            a.zzin |= 2;
            a.zzjq = deviceRamKb;
            return this;
        }

        public final bx.a_2 b(int maxHeapKb) {
            b();
            a.zzin |= 4;
            a.zzjr = maxHeapKb;
            return this;
        }

        public final bx.a_2 c(int memoryClassKb) {
            b();
            a.zzin |= 16;
            a.zzjs = memoryClassKb;
            return this;
        }
    }

    private bx() {
    }

    public static bx.a_2 a() {
        return new bx.a_2();
    }

    public static bx b() {
        return DEFAULT;
    }

    @Override
    protected final Object a(int method) {
        switch (method) {
            case et.e_2.c:
                return a(DEFAULT, "", new Object[]{"zzin", "zzjp", "zzjq", "zzjr", "zzjs"});
            case et.e_2.d:
                return new bx();
            case et.e_2.e:
                return new bx.a_2();
            case et.e_2.f:
                return DEFAULT;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        et.a(bx.class, DEFAULT);
    }
}
