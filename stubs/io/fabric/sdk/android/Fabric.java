// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which no registry serves here: getLogger()
// returns the SDK's logger, which writes debug lines to the Android log.
package io.fabric.sdk.android;

public final class Fabric {
    private static final Logger logger = new Logger();

    private Fabric() {
    }

    public static Logger getLogger() {
        return logger;
    }
}
