/*
 * Wraps AlarmManager to report the exact-alarm permission and to schedule or cancel alarms that
 * start ZLNotificationAlarmService with notification data. Permission results go to the listener
 * held by ZLNotificationCheckManager as the allow or refuse alarm codes, and a null listener
 * simply gets no report. openAlarmSettingPage and onResume share a static flag, so the recheck in
 * onResume runs only after the settings page was actually opened. setAlarmTimer and
 * cancelAlarmTimer build the same service intent, keyed by alarmId as request code and packageName
 * as action, so a cancel call must pass the same pair as the earlier set call.
 */
package com.seldenia.push.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.seldenia.push.ZLNotificationCheckManager;
import com.seldenia.push.entity.ZLNotificationChannelEntity;
import com.seldenia.push.entity.ZLNotificationEntity;
import com.seldenia.push.listeners.ZLNotificationSetListener;

/**
 * process notification utility class
 */
public class ZLNotificationAlarmTimeUtil {

    private static final String TAG = "ZLNotificationAlarmTimeUtil";
    /**
     * Set only when openAlarmSettingPage launches the settings screen and cleared by the next
     * onResume, so one trip to settings yields one recheck; being static, it is shared by all
     * callers and contexts.
     */
    private static boolean isFromAlarmSettingPage = false;

    /**
     * get alarm reminder status
     *
     * @param context
     */
    public static void getIsAlarmAccurateReminderPermission(Context context) {
        ZLNotificationSetListener zlNotificationSetListener = ZLNotificationCheckManager.getZLNotificationSetListener();
        // canScheduleExactAlarms exists from Android 12 (S); older versions need no grant for
        // exact alarms, so the else branch reports allow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (mAlarmManager.canScheduleExactAlarms()) {
                if (zlNotificationSetListener != null)
                    zlNotificationSetListener.onListener(ZLNotificationSetListener.ALLOW_ALARM_REMINDER_PERMISSION);
            } else {
                if (zlNotificationSetListener != null)
                    zlNotificationSetListener.onListener(ZLNotificationSetListener.REFUSE_ALARM_REMINDER_PERMISSION);
            }
        } else {
            if (zlNotificationSetListener != null)
                zlNotificationSetListener.onListener(ZLNotificationSetListener.ALLOW_ALARM_REMINDER_PERMISSION);
        }
    }

    /**
     * Open the alarm reminder status page
     *
     * @param context
     */
    public static void openAlarmSettingPage(Context context) {
        ZLNotificationSetListener zlNotificationSetListener = ZLNotificationCheckManager.getZLNotificationSetListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // If the permission is already granted there is nothing to open, so the allow code is
            // reported at once and the flag stays false.
            if (mAlarmManager.canScheduleExactAlarms()) {
                if (zlNotificationSetListener != null)
                    zlNotificationSetListener.onListener(ZLNotificationSetListener.ALLOW_ALARM_REMINDER_PERMISSION);
            } else {
                // Must be set before startActivity so that onResume, called when the user comes
                // back, knows to recheck and report the outcome.
                isFromAlarmSettingPage = true;
                // The package URI points the exact-alarm settings screen at this app's own entry;
                // NEW_TASK is needed because the context may not be an Activity.
                Uri uri = Uri.parse("package:" + context.getPackageName());
                Intent settingIntent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, uri);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settingIntent);
            }
        } else {
            if (zlNotificationSetListener != null)
                zlNotificationSetListener.onListener(ZLNotificationSetListener.ALLOW_ALARM_REMINDER_PERMISSION);
        }
    }

    /**
     * When the application returns from the alarm setting page, re-check whether the exact alarm permission was granted
     *
     * @param context
     */
    public static void onResume(Context context) {
        // Clearing the flag first means later resumes that did not follow a visit to the settings
        // page report nothing.
        if (isFromAlarmSettingPage) {
            isFromAlarmSettingPage = false;
            ZLNotificationSetListener zlNotificationSetListener = ZLNotificationCheckManager.getZLNotificationSetListener();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (mAlarmManager.canScheduleExactAlarms()) {
                    if (zlNotificationSetListener != null)
                        zlNotificationSetListener.onListener(ZLNotificationSetListener.ALLOW_ALARM_REMINDER_PERMISSION);
                } else {
                    if (zlNotificationSetListener != null)
                        zlNotificationSetListener.onListener(ZLNotificationSetListener.REFUSE_ALARM_REMINDER_PERMISSION);
                }
            } else {
                if (zlNotificationSetListener != null)
                    zlNotificationSetListener.onListener(ZLNotificationSetListener.ALLOW_ALARM_REMINDER_PERMISSION);
            }
        }
    }

    /**
     * set alarm
     *
     * @param context
     * @param alarmId
     * @param alarmTime
     * @param packageName
     * @param className
     */
    public static void setAlarmTimer(Context context, int alarmId, long alarmTime, String packageName, String className, ZLNotificationChannelEntity zlNotificationChannelEntity, ZLNotificationEntity zlNotificationEntity) {
        Intent intent = new Intent();
        Context mContext = null;
        try {
            // A context for this app's own package is used only to name the service component
            // below; the flags let it load that package's code.
            mContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "设置定时闹钟通过包名获取上下文失败", e);
        }
        intent.setClassName(mContext, "com.seldenia.push.services.ZLNotificationAlarmService");
        // The action carries packageName; together with the component and the alarmId request code
        // it identifies the PendingIntent, while the extras play no part in that match.
        intent.setAction(packageName);
        // Lets the intent match components of a package that is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // These extras reach the service when the alarm fires; the two entity objects must be
        // Parcelable or Serializable for putExtra to accept them.
        intent.putExtra("alarmId", alarmId);
        intent.putExtra("notificationType", className);
        intent.putExtra("notificationChannelEntity", zlNotificationChannelEntity);
        intent.putExtra("notificationEntity", zlNotificationEntity);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // alarmId is the request code: scheduling twice with the same id and same action
            // reuses one PendingIntent, takes the new extras and replaces the earlier alarm, while
            // distinct ids coexist.
            pendingIntent = PendingIntent.getService(context, alarmId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getService(context, alarmId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager mAlarmManager = alarmManager;
            // With the permission, setExactAndAllowWhileIdle fires at alarmTime, a wall-clock time
            // in epoch milliseconds, waking the device even when idle; without it the code falls
            // back to a windowed alarm.
            if (mAlarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            } else {
                Log.w(TAG, "ACTION_REQUEST_SCHEDULE_EXACT_ALARM permission not set,unable to pop up scheduled notifications");
                // The requested window starts at alarmTime and is 1000 ms long, for example from
                // 10:00:00.000 to 10:00:01.000.
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, alarmTime, 1000, pendingIntent);
            }
        } else {
            // Below Android 12 exact alarms need no grant, so the exact call is used directly.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }

    /**
     * cancel alarm
     *
     * @param context
     * @param packageName
     * @param alarmId
     */
    public static void cancelAlarmTimer(Context context, String packageName, int alarmId) {
        Intent intent = new Intent();
        Context mContext = null;
        try {
            mContext = context.createPackageContext(context.getPackageName(), Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "取消闹钟通过包名获取上下文失败", e);
        }
        intent.setClassName(mContext, "com.seldenia.push.services.ZLNotificationAlarmService");
        // Action, component and alarmId must equal those used in setAlarmTimer; for example an
        // alarm set with id 7 and action packageName is removed only by cancelAlarmTimer(context,
        // packageName, 7).
        intent.setAction(packageName);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // No UPDATE_CURRENT flag is needed because this PendingIntent only serves as a key to
            // find the scheduled alarm, and its lack of extras does not affect matching.
            pendingIntent = PendingIntent.getService(context, alarmId, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(context, alarmId, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Removes every alarm whose PendingIntent matches this one; if none was set, nothing
        // happens.
        alarmManager.cancel(pendingIntent);
    }
}
