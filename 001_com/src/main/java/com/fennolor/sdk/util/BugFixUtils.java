package com.fennolor.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Works around faults of outside SDKs.
 */
public class BugFixUtils {
    private static final String TAG = "BugFixUtils";

    /**
     * Facebook's SDK saves its state with SharedPreferences.apply(). Android waits on the main
     * thread for every pending apply once an activity has stopped, which shows as an ANR on slow
     * storage. After each onStop the waiting list is emptied; the writes still finish on their own
     * thread.
     */
    public static void fixFaceBookAnr(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                // Runs during each activity's stop, before the framework waits on pending writes.
                clearPendingWorkFinishers();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void clearPendingWorkFinishers() {
        try {
            // QueuedWork is a hidden framework class. Where access to it is blocked, the catch
            // below absorbs the failure.
            Class<?> queuedWork = Class.forName("android.app.QueuedWork");
            Field field;
            try {
                // The field's name differs between Android versions, so both names are tried.
                field = queuedWork.getDeclaredField("sFinishers");
            } catch (NoSuchFieldException e) {
                field = queuedWork.getDeclaredField("sPendingWorkFinishers");
            }
            field.setAccessible(true);
            // The field is static, hence the null target.
            Collection<?> finishers = (Collection<?>) field.get(null);
            if (finishers != null) {
                finishers.clear();
            }
        } catch (Throwable e) {
            // Any failure is only logged, and the app runs on without the workaround.
            Log.w(TAG, "fixFaceBookAnr not applied: " + e);
        }
    }
}
