// Stand-in for the collections helper's immutable list base, which no registry serves here.
package com.google.firebase.perf.internal;

import java.util.AbstractList;

abstract class je<E> extends AbstractList<E> {
    je() {
    }
}
