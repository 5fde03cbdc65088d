// Stand-in for the performance client's try-with-resources helper (the desugar runtime's
// ThrowableExtension), which no registry serves here: keeps a close failure as suppressed by
// the primary failure.
package com.google.firebase.perf.internal;

final class ThrowableExtension {
    private ThrowableExtension() {
    }

    static void addSuppressed(Throwable primary, Throwable suppressed) {
        primary.addSuppressed(suppressed);
    }
}
