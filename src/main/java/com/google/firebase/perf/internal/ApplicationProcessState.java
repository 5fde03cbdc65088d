/*
 * Enum of the app's process states, each carrying a fixed number that getNumber returns. forNumber
 * maps 0 to 3 back to the constants and gives null for any other number, so callers must handle
 * null; internalValueMap holds an ApplicationProcessStateValueMap.
 */
package com.google.firebase.perf.internal;

public enum ApplicationProcessState implements EnumLite {
    APPLICATION_PROCESS_STATE_UNKNOWN(0),
    FOREGROUND(1),
    BACKGROUND(2),
    FOREGROUND_BACKGROUND(3);
    
    private static final EnumLiteMap<ApplicationProcessState> internalValueMap = new ApplicationProcessStateValueMap();
    final int value;

    public static ApplicationProcessState forNumber(int value) {
        switch (value) {
            case 0:
                return APPLICATION_PROCESS_STATE_UNKNOWN;
            case 1:
                return FOREGROUND;
            case 2:
                return BACKGROUND;
            case 3:
                return FOREGROUND_BACKGROUND;
            default:
                return null;
        }
    }

    private ApplicationProcessState(int number) {
        this.value = number;
    }

    @Override
    public final int getNumber() {
        return this.value;
    }
}
