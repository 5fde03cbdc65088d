// Stand-in for the crash SDK's reporter, which no registry serves here: each logged exception
// becomes a report (SessionSettingsData) that a k$3 task writes, on one background thread, as a text
// file under the app's files folder.
package com.crashlytics.android.c;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.settings.SessionSettingsData;

public final class k {
    // One thread writes the reports in the order they were logged.
    public static final ExecutorService e = Executors.newSingleThreadExecutor();

    private static volatile k instance;

    // Folder the reports are written into.
    public final File d;
    private int written;

    private k(File folder) {
        this.d = folder;
    }

    // Sets up the reporter for the app (called by the SDK init).
    public static void a(Context context) {
        instance = new k(new File(context.getFilesDir(), ".crashlytics/nonfatal"));
    }

    // The reporter, or null before the SDK init.
    public static k b() {
        return instance;
    }

    // Hands the exception on as a report; the future answers whether the report was written.
    public Future<?> a(Throwable throwable) {
        SessionSettingsData report = new SessionSettingsData(throwable, System.currentTimeMillis(), Thread.currentThread().getName());
        return e.submit(new k$3(this, report));
    }

    // Whether reports must be skipped: the folder is missing and cannot be made.
    boolean c() {
        return !d.isDirectory() && !d.mkdirs();
    }

    static void access$200(k target, SessionSettingsData report) throws IOException {
        File file = new File(target.d, "nonfatal-" + report.timeMillis + "-" + target.written++ + ".txt");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("time: " + report.timeMillis);
            out.println("thread: " + report.threadName);
            report.throwable.printStackTrace(out);
        }
        Fabric.getLogger().d("CrashlyticsCore", "Logged non-fatal " + report.throwable + " to " + file);
    }
}
