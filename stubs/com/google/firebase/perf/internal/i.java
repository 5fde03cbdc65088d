// Stand-in for the performance client's try-with-resources helper, which no registry serves
// here: keeps a close failure as suppressed by the primary failure.
package com.google.firebase.perf.internal;

final class i {
    private i() {
    }

    static void addSuppressed(Throwable primary, Throwable suppressed) {
        primary.addSuppressed(suppressed);
    }
}
