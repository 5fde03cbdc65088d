// Stand-in for the crash SDK's controller (CrashlyticsController), which no registry serves here:
// each logged exception becomes a report (SessionSettingsData) that a FinalizeSessionsCallable
// writes, on one background thread, as a text file under the app's files folder.
package com.crashlytics.android.core;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.settings.SessionSettingsData;

public final class CrashlyticsController {
    // One thread writes the reports in the order they were logged.
    public static final ExecutorService backgroundWorker = Executors.newSingleThreadExecutor();

    private static volatile CrashlyticsController instance;

    // Folder the reports are written into.
    public final File folder;
    private int written;

    private CrashlyticsController(File folder) {
        this.folder = folder;
    }

    // Sets up the reporter for the app (called by the SDK init).
    public static void initialize(Context context) {
        instance = new CrashlyticsController(new File(context.getFilesDir(), ".crashlytics/nonfatal"));
    }

    // The reporter, or null before the SDK init.
    public static CrashlyticsController getInstance() {
        return instance;
    }

    // Hands the exception on as a report; the future answers whether the report was written.
    public Future<?> writeNonFatalException(Throwable throwable) {
        SessionSettingsData report = new SessionSettingsData(throwable, System.currentTimeMillis(), Thread.currentThread().getName());
        return backgroundWorker.submit(new FinalizeSessionsCallable(this, report));
    }

    // Whether reports must be skipped: the folder is missing and cannot be made.
    boolean isHandlingException() {
        return !folder.isDirectory() && !folder.mkdirs();
    }

    // Closes the session: writes its logged exception down as a non-fatal report file.
    static void doCloseSessions(CrashlyticsController target, SessionSettingsData report) throws IOException {
        // Reports here are plain text files that are never uploaded, unlike the SDK's session
        // files, which are sent to its service.
        File file = new File(target.folder, "nonfatal-" + report.timeMillis + "-" + target.written++ + ".txt");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("time: " + report.timeMillis);
            out.println("thread: " + report.threadName);
            report.throwable.printStackTrace(out);
        }
        Fabric.getLogger().d("CrashlyticsCore", "Logged non-fatal " + report.throwable + " to " + file);
    }

    static final class FinalizeSessionsCallable implements Callable {
        final CrashlyticsController target;
        final SessionSettingsData report;

        FinalizeSessionsCallable(CrashlyticsController target, SessionSettingsData report) {
            this.target = target;
            this.report = report;
        }

        // Returns TRUE only when the report was handed to the target, FALSE when isHandlingException() skips it.
        @Override
        public final Object call() throws IOException {
            if(this.target.isHandlingException()) {
                Fabric.getLogger();
                return Boolean.FALSE;
            } else {
                Fabric.getLogger();
                // An IOException thrown here leaves call() at once, so the following Fabric.getLogger() and
                // the TRUE result are skipped.
                CrashlyticsController.doCloseSessions(this.target, this.report);
                Fabric.getLogger();
                return Boolean.TRUE;
            }
        }
    }
}
