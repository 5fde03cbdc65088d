// Stand-in for the crash SDK's session settings (SessionSettingsData), which no registry serves
// here: it carries the logged exception, when it was logged (ms) and on which thread.
package io.fabric.sdk.android.services.settings;

public final class SessionSettingsData {
    public final Throwable throwable;
    public final long timeMillis;
    public final String threadName;

    public SessionSettingsData(Throwable throwable, long timeMillis, String threadName) {
        this.throwable = throwable;
        this.timeMillis = timeMillis;
        this.threadName = threadName;
    }
}
