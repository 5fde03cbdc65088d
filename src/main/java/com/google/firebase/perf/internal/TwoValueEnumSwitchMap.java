/*
 * Maps each TwoValueEnum constant to a switch case number, 1 for a and 2 for b. A slot left unset
 * stays 0, and a constant missing at run time is skipped by catching NoSuchFieldError.
 */
package com.google.firebase.perf.internal;

// Switch lookup table for TwoValueEnum constants.
final class TwoValueEnumSwitchMap {
    /**
     * TwoValueEnum values start at 1, so each slot sits at value minus 1.
     */
    static final int[] switchCases = new int[TwoValueEnum.values().length];

    static {
        try {
            switchCases[TwoValueEnum.a - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchCases[TwoValueEnum.b - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
