package com.google.firebase.perf.internal;

// Switch lookup table for ar constants.
final class aq {
    /**
     * ar values start at 1, so each slot sits at value minus 1.
     */
    static final int[] a = new int[ar.a().length];

    static {
        try {
            a[ar.a - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[ar.b - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
