/*
 * Fills a lookup table, sized by the number of MethodToInvoke values, that dynamicMethod reads at
 * code minus 1 to pick its case, numbered 1 to 7. Each store sits in its own try, so a
 * NoSuchFieldError for one name skips only that store and leaves its slot at 0, which
 * dynamicMethod treats as unsupported.
 */
package com.google.firebase.perf.internal;

// Maps the GeneratedMessageLite.MethodToInvoke codes to the switch cases in
// AndroidMemoryReading.dynamicMethod(int).
final class AndroidMemoryReadingSwitchMap {
    static final int[] switchCases = new int[GeneratedMessageLite.MethodToInvoke.values().length];

    static {
        try {
            switchCases[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchCases[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            switchCases[GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            switchCases[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            switchCases[GeneratedMessageLite.MethodToInvoke.GET_PARSER - 1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            switchCases[GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED - 1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            switchCases[GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED - 1] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
