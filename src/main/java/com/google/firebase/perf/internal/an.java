package com.google.firebase.perf.internal;

// Switch lookup table for bt constants.
final class an {
    /**
     * Indexed by ordinal; a slot left at 0 means that constant has no case.
     */
    static final int[] $SwitchMap$com$google$firebase$perf$internal$bt = new int[bt.values().length];

    static {
        // NoSuchFieldError is swallowed, so a missing constant only leaves its slot at 0.
        try {
            $SwitchMap$com$google$firebase$perf$internal$bt[bt.BACKGROUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$google$firebase$perf$internal$bt[bt.FOREGROUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
