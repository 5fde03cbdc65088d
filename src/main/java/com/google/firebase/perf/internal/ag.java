package com.google.firebase.perf.internal;

final class ag implements Runnable {
    private final aa transportManager;
    private final boolean isForeground;

    ag(aa source, boolean flag) {
        this.transportManager = source;
        this.isForeground = flag;
    }

    @Override
    public final void run() {
        aa source = this.transportManager;
        boolean flag = this.isForeground;
        // Both limiters get the same flag, the trace limiter first, then the network limiter.
        source.rateLimiter.traceLimiter.changeRate(flag);
        source.rateLimiter.networkLimiter.changeRate(flag);
    }
}
