/*
 * List view of a RegularImmutableMap whose size is map.size and whose get builds a new entry on
 * every call from array slots 2i and 2i+1; for example, index 1 reads slots 2 and 3.
 */
package com.google.firebase.perf.internal;

import java.util.AbstractMap;

final class ImmutableMapEntryList extends ImmutableList {
    private final RegularImmutableMap map;

    ImmutableMapEntryList(RegularImmutableMap map) {
        this.map = map;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object get(int i) {
        Preconditions.checkElementIndex(i, this.map.size);
        // Keys and values are stored alternately in one array.
        return new AbstractMap.SimpleImmutableEntry<>(this.map.alternatingKeysAndValues[i * 2], this.map.alternatingKeysAndValues[(i * 2) + 1]);
    }
}
