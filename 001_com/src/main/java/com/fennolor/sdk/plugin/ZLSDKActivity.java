package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the SDK's account screens. It keeps the live ones, so that finishAll() closes them
 * all and refreshAllActivityViews() refreshes them all.
 */
public class ZLSDKActivity extends Activity {
    /**
     * Each screen stays in this list from its onCreate to its onDestroy.
     */
    private static final List<ZLSDKActivity> sActivities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so a refresh started from here on skips it.
        sActivities.remove(this);
        super.onDestroy();
    }

    public static void finishAll() {
        // Loops over a copy, because finish() can lead to onDestroy, which removes the screen from
        // the list.
        for (ZLSDKActivity activity : new ArrayList<>(sActivities)) {
            // Screens that are already finishing are skipped, so finish is not asked for twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void refreshAllActivityViews() {
        for (ZLSDKActivity activity : new ArrayList<>(sActivities)) {
            // Every live screen is refreshed, including screens that are already finishing.
            activity.refreshViews();
        }
    }

    /**
     * A screen that shows account state redraws it here.
     */
    public void refreshViews() {
    }
}
