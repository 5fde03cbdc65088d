package com.google.firebase.perf.internal;

final class ah extends ap {
    private final bz a;

    ah(bz message) {
        this.a = message;
    }

    @Override
    public final boolean a() {
        // Requires bit 0 of zzin; after that, any positive b() or c() count passes.
        if ((this.a.zzin & 1) != 1) {
            return false;
        }
        if (this.a.b() > 0 || this.a.c() > 0) {
            return true;
        }
        // A null zzjk falls back to bx.b() before testing the 16 mask.
        return this.a.a() && ((this.a.zzjk == null ? bx.b() : this.a.zzjk).zzin & 16) == 16;
    }
}
