// Stand-in for a two-valued int "enum" of the performance client, which no registry serves here;
// only its values are used (by the switch table TwoValueEnumSwitchMap).
package com.google.firebase.perf.internal;

final class TwoValueEnum {
    static final int a = 1;
    static final int b = 2;

    private TwoValueEnum() {
    }

    static int[] values() {
        return new int[]{a, b};
    }
}
