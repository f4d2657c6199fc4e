// Stand-in for ONE store's SDK logger (com.gaa.sdk.base.Logger).
package com.gaa.sdk.base;

public class Logger {

    private static int level;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }
}
