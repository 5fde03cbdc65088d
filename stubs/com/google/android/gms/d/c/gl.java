// Stand-in for the performance client's message parser type, which no registry serves here.
package com.google.android.gms.d.c;

public interface gl<T> {
}
