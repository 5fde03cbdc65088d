/*
 * Eagerly built singleton that gathers, once at class initialization, what gauge metadata needs:
 * the Runtime, the system ActivityManager, a MemoryInfo snapshot and the name of the running
 * process. Callers such as SessionManager read these final fields directly. readTotalRAM is a
 * static fallback that scans a meminfo-style text file for its MemTotal figure without touching
 * the singleton.
 */
package com.google.firebase.perf.internal;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton holding the runtime, activity manager, a memory snapshot and the process name.
 */
public final class GaugeMetadataManager {
    @SuppressLint({"StaticFieldLeak"})
    private static final GaugeMetadataManager instance = new GaugeMetadataManager();
    final Runtime runtime;
    final ActivityManager activityManager;
    final ActivityManager.MemoryInfo memoryInfo;
    final String currentProcessName;

    /**
     * The "activity" service name is Context.ACTIVITY_SERVICE, which is what makes the
     * ActivityManager cast hold.
     */
    private GaugeMetadataManager() {
        // Static init calls FirebaseApp.getInstance(), so the default app must exist before this
        // class is first used.
        this(Runtime.getRuntime(), (ActivityManager) FirebaseApp.getInstance().getApplicationContext().getSystemService("activity"));
    }

    private GaugeMetadataManager(Runtime runtime, ActivityManager activityManager) {
        this.runtime = runtime;
        this.activityManager = activityManager;
        this.memoryInfo = new ActivityManager.MemoryInfo();
        // Memory info is filled once here and is not refreshed by this class.
        this.activityManager.getMemoryInfo(this.memoryInfo);
        Context context = FirebaseApp.getInstance().getApplicationContext();
        int myPid = android.os.Process.myPid();
        Iterator it = this.activityManager.getRunningAppProcesses().iterator();
        String processName;
        // Uses the name of this process, falling back to the package name.
        while (true) {
            if (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) it.next();
                if (runningAppProcessInfo.pid == myPid) {
                    processName = runningAppProcessInfo.processName;
                    break;
                }
            } else {
                processName = context.getPackageName();
                break;
            }
        }
        this.currentProcessName = processName;
    }

    // Returns the number on the first "MemTotal" line of the file, or 0 if absent or unreadable.
    static int readTotalRAM(String path) {
        // Only IOException and NumberFormatException are caught here; anything else, such as the
        // NullPointerException that a null path gives, reaches the caller.
        try {
            // A missing or unreadable path throws FileNotFoundException, which is an IOException,
            // so the outer handler logs it and the method returns 0.
            BufferedReader bufferedReader = new BufferedReader(new FileReader(path));
            // Records the primary exception so a close failure goes to
            // ThrowableExtension.addSuppressed with it instead of replacing it.
            Throwable primary = null;
            try {
                String readLine;
                // Only lines that start with MemTotal are examined, and the first such line ends
                // the scan whether or not it holds digits.
                while ((readLine = bufferedReader.readLine()) != null) {
                    if (readLine.startsWith("MemTotal")) {
                        // Takes the first digit run, e.g. "MemTotal: 3887472 kB" gives 3887472; a
                        // value above Integer.MAX_VALUE throws NumberFormatException, which is
                        // logged and yields 0.
                        Matcher matcher = Pattern.compile("\\d+").matcher(readLine);
                        // A MemTotal line with no digits gives 0 without any exception.
                        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
                    }
                }
                return 0;
            } catch (Throwable t) {
                primary = t;
                throw t;
            } finally {
                if (primary != null) {
                    try {
                        bufferedReader.close();
                    } catch (Throwable suppressed) {
                        ThrowableExtension.addSuppressed(primary, suppressed);
                    }
                } else {
                    // On the normal path a close failure replaces the value already found with an
                    // IOException, so the method logs it and returns 0 instead.
                    bufferedReader.close();
                }
            }
        } catch (IOException e) {
            // message may be null; String.valueOf turns it into the text null, so building the log
            // text never fails on it.
            String message = e.getMessage();
            // 21 is the length of "Unable to read " (15) plus " file." (6).
            Log.e("FirebasePerformance", new StringBuilder(String.valueOf(path).length() + 21 + String.valueOf(message).length()).append("Unable to read ").append(path).append(" file.").append(message).toString());
        } catch (NumberFormatException e) {
            String message = e.getMessage();
            // 22 is the length of "Unable to parse " (16) plus " file." (6).
            Log.e("FirebasePerformance", new StringBuilder(String.valueOf(path).length() + 22 + String.valueOf(message).length()).append("Unable to parse ").append(path).append(" file.").append(message).toString());
        }
        // Reached only after one of the logged errors.
        return 0;
    }

    public static GaugeMetadataManager getInstance() {
        return instance;
    }
}
