package com.google.firebase.perf.internal;

// Switch lookup table for ar constants.
final class aq {
    /**
     * ar values start at 1, so each slot sits at value minus 1.
     */
    static final int[] switchCases = new int[ar.values().length];

    static {
        try {
            switchCases[ar.a - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchCases[ar.b - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
