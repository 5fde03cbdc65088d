package com.google.firebase.perf.internal;

import java.util.AbstractMap;

final class b_2 extends je {
    private final jn a;

    b_2(jn map) {
        this.a = map;
    }

    @Override
    public final int size() {
        return this.a.d;
    }

    @Override
    public final Object get(int i) {
        de.a(i, this.a.d);
        // Keys and values are stored alternately in one array.
        return new AbstractMap.SimpleImmutableEntry<>(this.a.b[i * 2], this.a.b[(i * 2) + 1]);
    }
}
