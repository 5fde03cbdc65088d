// Stand-in for the performance client's message marker, which no registry serves here.
package com.google.firebase.perf.internal;

public interface MessageLiteOrBuilder {
}
