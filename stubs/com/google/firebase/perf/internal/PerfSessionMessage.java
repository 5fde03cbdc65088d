// Stand-in for the performance client's exported session, which no registry serves here: the
// session id and its verbosity.
package com.google.firebase.perf.internal;

public class PerfSessionMessage {
    public String sessionId;
    public SessionVerbosity[] sessionVerbosity;

    public PerfSessionMessage() {
    }
}
