// Stand-in for the collections helper's small map (Guava's RegularImmutableMap), which no registry
// serves here: keys and values alternate in one array.
package com.google.firebase.perf.internal;

class RegularImmutableMap {
    final Object[] alternatingKeysAndValues;
    final int size;

    RegularImmutableMap(Object... keysAndValues) {
        this.alternatingKeysAndValues = keysAndValues;
        this.size = keysAndValues.length / 2;
    }
}
