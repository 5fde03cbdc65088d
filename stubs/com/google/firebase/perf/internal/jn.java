// Stand-in for the collections helper's small map, which no registry serves here: keys and values
// alternate in one array.
package com.google.firebase.perf.internal;

class jn {
    final Object[] b;
    final int d;

    jn(Object... keysAndValues) {
        this.b = keysAndValues;
        this.d = keysAndValues.length / 2;
    }
}
