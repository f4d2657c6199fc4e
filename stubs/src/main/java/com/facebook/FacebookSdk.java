// Stand-in for the Facebook SDK's FacebookSdk (com.facebook): its version and settings. Like the real SDK, which
// starts itself with the app, it counts as initialized; the debug and logging settings change nothing here.
package com.facebook;

public final class FacebookSdk {
    /**
     * Fixed text here, not a version.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    public static boolean isInitialized() {
        return true;
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }
}
