// Stand-in for the performance client's enum interface, which no registry serves here: the
// value's wire number.
package com.google.android.gms.d.c;

public interface ew {
    int a();
}
