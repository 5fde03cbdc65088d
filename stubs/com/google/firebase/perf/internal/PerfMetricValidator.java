// Stand-in for the performance client's validator base, which no registry serves here: a check
// that a message is fit to send.
package com.google.firebase.perf.internal;

abstract class PerfMetricValidator {
    PerfMetricValidator() {
    }

    public abstract boolean isValidPerfMetric();
}
