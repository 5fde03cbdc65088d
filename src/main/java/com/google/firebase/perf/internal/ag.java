package com.google.firebase.perf.internal;

final class ag implements Runnable {
    private final aa b;
    private final boolean a;

    ag(aa source, boolean flag) {
        this.b = source;
        this.a = flag;
    }

    @Override
    public final void run() {
        aa source = this.b;
        boolean flag = this.a;
        // Both targets get the same flag, source.b.c first, then source.b.d.
        source.b.c.a(flag);
        source.b.d.a(flag);
    }
}
