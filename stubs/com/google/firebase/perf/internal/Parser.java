// Stand-in for the performance client's message parser type, which no registry serves here.
package com.google.firebase.perf.internal;

public interface Parser<T> {
}
