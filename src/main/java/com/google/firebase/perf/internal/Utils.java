/*
 * Static helpers for the performance code: they read a small little-endian int from bytes, clean
 * and shorten URLs, and read a manifest flag for logcat output, which is cached after the first
 * successful read.
 */
package com.google.firebase.perf.internal;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.MalformedURLException;
import java.net.URL;

public final class Utils {
    private static Boolean mIsDebugLoggingEnabled = null;

    // Reads up to four bytes as a little-endian int.
    public static int bufferToInt(byte[] bytes) {
        int result = 0;
        for (int index = 0; index < 4 && index < bytes.length; index++) {
            // & 255 stops a negative byte from sign-extending, and index << 3 shifts by 0, 8, 16
            // and 24. Bytes {1, 2} give 1 + 2·256 = 513, and an empty array gives 0.
            result |= (bytes[index] & 255) << (index << 3);
        }
        return result;
    }

    // Strips the query and the user info from a URL.
    public static String stripSensitiveInfo(String str) {
        URL url;
        try {
            url = new URL(str);
        } catch (MalformedURLException e) {
            // A string that java.net.URL rejects skips both strips and comes back as given.
            url = null;
        }
        if (url != null) {
            String query = url.getQuery();
            if (query != null) {
                str = str.substring(0, str.indexOf('?'));
            }
            String userInfo = url.getUserInfo();
            if (userInfo != null) {
                return str.replace(String.valueOf(userInfo).concat("@"), "");
            }
        }
        return str;
    }

    public static boolean isDebugLoggingEnabled(Context context) {
        if (mIsDebugLoggingEnabled != null) {
            return mIsDebugLoggingEnabled.booleanValue();
        }
        try {
            // Only a successful read is cached. After a failure the field stays null, so the next
            // call asks the PackageManager again.
            return mIsDebugLoggingEnabled = Boolean.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getBoolean("firebase_performance_logcat_enabled", false));
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            String message = e.getMessage();
            new StringBuilder(String.valueOf(message).length() + 37).append("No perf logcat meta data found ").append(message);
            return false;
        }
    }

    // Cuts a URL to at most 2000 characters, at the last '/' where the path has one.
    public static String truncateURL(String str) {
        boolean noSlashInPath = false;
        if (str.length() <= 2000) {
            return str;
        }
        // Index 2000 is the first character past the limit, so a '/' there means the first 2000
        // characters end just before a slash.
        if (str.charAt(2000) == '/') {
            return str.substring(0, 2000);
        }
        URL url = null;
        try {
            url = new URL(str);
        } catch (MalformedURLException e) {
        }
        if (url == null) {
            return str.substring(0, 2000);
        }
        if (url.getPath().lastIndexOf(47) < 0) {
            noSlashInPath = true;
        }
        if (noSlashInPath || str.lastIndexOf(47, 1999) < 0) {
            return str.substring(0, 2000);
        }
        // Cuts before the last '/' within the first 2000 characters and drops that slash, so a
        // last slash at index 1800 leaves 1800 characters.
        return str.substring(0, str.lastIndexOf(47, 1999));
    }
}
