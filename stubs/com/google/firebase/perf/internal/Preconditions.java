// Stand-in for the collections helper's index check (Guava's Preconditions), which no registry
// serves here.
package com.google.firebase.perf.internal;

final class Preconditions {
    private Preconditions() {
    }

    static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            // Guava words this message differently, with separate texts for a negative index and
            // one not below size.
            throw new IndexOutOfBoundsException("index " + index + " of " + size);
        }
        return index;
    }
}
