package com.zalmemex.firebaseplugin;

/**
 * Versions of the Firebase libraries this plugin is built with, reported by the SDK's version list.
 */
public class FirebaseInfo {

    /**
     * Fixed strings that must be changed by hand when the Firebase libraries change.
     */
    public static String getAnalyticsVersion() {
        return "22.1.2";
    }

    public static String getCrashlyticsVersion() {
        return "19.2.1";
    }

    public static String getMessagingVersion() {
        return "24.1.0";
    }
}
