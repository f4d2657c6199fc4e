/*
 * Tracks live activities for the notification activity's running-app checks.
 * registerActivityLifecycleCallbacks hooks into an Application, and on each create and destroy it
 * adjusts a counter and a stack of activity references. getActivityCount and
 * isExistPartActivityName read that shared static state. Nothing is tracked before registration,
 * and each extra registration adds another callback that counts every activity again.
 */
package com.seldenia.push.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Stack;

public class ZLNotificationApplication {

    private static final String TAG = ZLNotificationApplication.class.getSimpleName();

    /**
     * Activities created before registration are not included.
     */
    private static int activityCount = 0;

    private static final Stack<Activity> activityStack = new Stack<>();

    public static void registerActivityLifecycleCallbacks(Application application){
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.i(TAG, "ZLNotificationApplication onActivityCreated activityName:" + activity.getClass().getName() + " activityCount:" + activityCount);
                activityCount++;
                activityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.i(TAG, "ZLNotificationApplication onActivityDestroyed activityName:" + activity.getClass().getName() + " activityCount:" + activityCount);
                activityCount--;
                activityStack.remove(activity);
            }
        });
    }

    public static int getActivityCount() {
        return activityCount;
    }

    /**
     * Compares fully qualified class names, so each entry must include the package, and an empty
     * list returns false.
     */
    public static boolean isExistPartActivityName(List<String> activityNameList){
        for(Activity activity:activityStack){
            if(activityNameList.contains(activity.getClass().getName())){
                return true;
            }
        }
        return false;
    }
}
