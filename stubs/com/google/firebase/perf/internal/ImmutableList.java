// Stand-in for the collections helper's immutable list base (Guava's ImmutableList), which no
// registry serves here.
package com.google.firebase.perf.internal;

import java.util.AbstractList;

abstract class ImmutableList<E> extends AbstractList<E> {
    ImmutableList() {
    }
}
