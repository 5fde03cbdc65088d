package com.google.firebase.perf.internal;

public enum bt implements EnumLite {
    APPLICATION_PROCESS_STATE_UNKNOWN(0),
    FOREGROUND(1),
    BACKGROUND(2),
    FOREGROUND_BACKGROUND(3);
    
    private static final EnumLiteMap<bt> internalValueMap = new bu();
    final int value;

    public static bt forNumber(int value) {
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

    private bt(int number) {
        this.value = number;
    }

    @Override
    public final int getNumber() {
        return this.value;
    }
}
