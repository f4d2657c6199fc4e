package com.fennolor.sharesdk;

import android.util.Log;

/**
 * Log output of the third-party module; debug and info lines only show in debug mode.
 */
public class ZLThirdLogUtil {
    private static final String TAG = "ZLThirdSDK";
    /**
     * Off by default: logD and logI print nothing until setIsDebug(true), while logE always
     * prints.
     */
    private static boolean isDebug = false;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void logD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void logI(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
