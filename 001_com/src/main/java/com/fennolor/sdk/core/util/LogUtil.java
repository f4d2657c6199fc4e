package com.fennolor.sdk.core.util;

import android.util.Log;

/**
 * The core's log: info and debug lines only while logging is switched on, errors always.
 */
public class LogUtil {
    /**
     * Off by default, and only setLOG turns on the info and debug lines.
     */
    private static boolean LOG = false;

    public static void setLOG(boolean log) {
        LOG = log;
    }

    public static void i(String tag, String msg) {
        if (LOG) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        // Errors ignore the switch, so failures show even with logging off.
        Log.e(tag, msg);
    }
}
