// Stand-in for the performance client's enum value map type, which no registry serves here.
package com.google.android.gms.d.c;

interface ex<T> {
}
