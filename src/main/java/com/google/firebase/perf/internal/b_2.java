package com.google.firebase.perf.internal;

import java.util.AbstractMap;

final class b_2 extends je {
    private final jn map;

    b_2(jn map) {
        this.map = map;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object get(int i) {
        de.checkElementIndex(i, this.map.size);
        // Keys and values are stored alternately in one array.
        return new AbstractMap.SimpleImmutableEntry<>(this.map.alternatingKeysAndValues[i * 2], this.map.alternatingKeysAndValues[(i * 2) + 1]);
    }
}
