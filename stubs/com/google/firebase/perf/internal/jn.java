// Stand-in for the collections helper's small map, which no registry serves here: keys and values
// alternate in one array.
package com.google.firebase.perf.internal;

class jn {
    final Object[] alternatingKeysAndValues;
    final int size;

    jn(Object... keysAndValues) {
        this.alternatingKeysAndValues = keysAndValues;
        this.size = keysAndValues.length / 2;
    }
}
