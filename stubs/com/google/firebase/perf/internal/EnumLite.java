// Stand-in for the performance client's enum interface, which no registry serves here: the
// value's wire number.
package com.google.firebase.perf.internal;

public interface EnumLite {
    int getNumber();
}
