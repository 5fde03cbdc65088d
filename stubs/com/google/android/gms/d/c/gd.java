// Stand-in for the performance client's message marker, which no registry serves here.
package com.google.android.gms.d.c;

public interface gd {
}
