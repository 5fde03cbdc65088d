/*
 * Runnable that captures a TransportManager and a foreground flag when it is built, and on each
 * run passes that flag to both of the manager's rate limiters.
 */
package com.google.firebase.perf.internal;

final class ChangeRateRunnable implements Runnable {
    private final TransportManager transportManager;
    private final boolean isForeground;

    /**
     * The flag is fixed here, and every run reuses it.
     */
    ChangeRateRunnable(TransportManager source, boolean flag) {
        this.transportManager = source;
        this.isForeground = flag;
    }

    @Override
    public final void run() {
        TransportManager source = this.transportManager;
        boolean flag = this.isForeground;
        // Both limiters get the same flag, the trace limiter first, then the network limiter.
        source.rateLimiter.traceLimiter.changeRate(flag);
        source.rateLimiter.networkLimiter.changeRate(flag);
    }
}
