/*
 * Builds a table indexed by ordinal that gives BACKGROUND case 1 and FOREGROUND case 2 and leaves
 * the other two constants at 0. Because the index is the ordinal, reordering the enum constants
 * moves the slots but keeps the case numbers.
 */
package com.google.firebase.perf.internal;

// Switch lookup table for ApplicationProcessState constants.
final class ApplicationProcessStateSwitchMap {
    /**
     * Indexed by ordinal; a slot left at 0 means that constant has no case.
     */
    static final int[] $SwitchMap$com$google$firebase$perf$internal$ApplicationProcessState = new int[ApplicationProcessState.values().length];

    static {
        // NoSuchFieldError is swallowed, so a missing constant only leaves its slot at 0.
        try {
            $SwitchMap$com$google$firebase$perf$internal$ApplicationProcessState[ApplicationProcessState.BACKGROUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$google$firebase$perf$internal$ApplicationProcessState[ApplicationProcessState.FOREGROUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
