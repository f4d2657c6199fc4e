package com.fennolor.sdk.core.action;

import android.app.Activity;
import android.os.Process;

/**
 * Leaves the game when the exit on the back key goes through.
 */
public class AppUtil {
    public static void exitGameProcess(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
        // finishAffinity only closes this task's activities. The process is killed afterwards so
        // that nothing keeps running.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
