// Stand-in for the performance client's long-to-int helper (Guava's Ints.saturatedCast), which
// no registry serves here: it saturates at the int range.
package com.google.firebase.perf.internal;

final class Ints {
    private Ints() {
    }

    static int saturatedCast(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }
}
