// Stand-in for the performance client's session verbosity, which no registry serves here.
package com.google.firebase.perf.internal;

public enum SessionVerbosity {
    GAUGES_AND_SYSTEM_EVENTS
}
