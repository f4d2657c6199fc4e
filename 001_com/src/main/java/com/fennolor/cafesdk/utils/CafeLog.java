/*
 * Wraps android.util.Log so that each level prints only while a process-wide debug flag is on; the
 * flag starts false, so nothing is logged until setDebugMode(true) is called.
 */
package com.fennolor.cafesdk.utils;

import android.util.Log;

public class CafeLog {
    private static boolean sDebugMode;

    /**
     * Affects all five level methods at once; passing false silences them again.
     */
    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void v(String tag, String log) {
        if (sDebugMode) {
            Log.v(tag, log);
        }
    }

    public static void d(String tag, String log) {
        if (sDebugMode) {
            Log.d(tag, log);
        }
    }

    public static void i(String tag, String log) {
        if (sDebugMode) {
            Log.i(tag, log);
        }
    }

    public static void w(String tag, String log) {
        if (sDebugMode) {
            Log.w(tag, log);
        }
    }

    public static void e(String tag, String log) {
        if (sDebugMode) {
            Log.e(tag, log);
        }
    }
}
