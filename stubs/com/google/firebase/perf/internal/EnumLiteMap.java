// Stand-in for the performance client's enum value map type, which no registry serves here.
package com.google.firebase.perf.internal;

interface EnumLiteMap<T> {
}
