/*
 * Singleton over the system NotificationManager, bound to the application context.
 * showNotification creates the channel on Android O and later, then builds the notification with
 * its tap intent, an optional big-text style and the buttons stored in ZLNotificationActionSet,
 * and posts it under the entity's id. showNotificationByAlarm passes the same data to
 * ZLNotificationAlarmTimeUtil to post later. The permission flow starts in
 * openNotificationsPermission and ends when the host Activity forwards onRequestPermissionsResult
 * or onActivityResult here; both then report the current state through the listener that
 * ZLNotificationCheckManager holds.
 */
package com.seldenia.push;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.seldenia.push.activities.ZLNotificationActivity;
import com.seldenia.push.entity.ZLNotificationActionSet;
import com.seldenia.push.entity.ZLNotificationChannelEntity;
import com.seldenia.push.entity.ZLNotificationEntity;
import com.seldenia.push.listeners.ZLNotificationSetListener;
import com.seldenia.push.utils.ZLNotificationAlarmTimeUtil;

import java.util.List;

/**
 * Shows, schedules and clears the notifications that ZLNotificationCheckManager has checked, and asks for
 * and reports the notification permission
 */
public class ZLNotificationManager {

    private static final String TAG = ZLNotificationManager.class.getSimpleName();

    /**
     * Request code of the POST_NOTIFICATIONS request
     */
    public static final int REQUEST_NOTIFICATION_PERMISSION_CODE = 10501;
    /**
     * Request code of the app's notification settings page
     */
    public static final int REQUEST_NOTIFICATION_SETTING_CODE = 10502;

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ZLNotificationManager single;

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    private ZLNotificationManager(Context context) {
        // Keeps the application context, so the singleton holds no Activity; once the instance
        // exists, the Context passed to later getInstance calls is ignored.
        mContext = context.getApplicationContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static ZLNotificationManager getInstance(Context context) {
        if (single == null) {
            synchronized (ZLNotificationManager.class) {
                if (single == null) {
                    single = new ZLNotificationManager(context);
                }
            }
        }
        return single;
    }

    /**
     * Shows the notification now, in its channel; a tap opens the page the entity names
     */
    public void showNotification(String style, ZLNotificationChannelEntity channelEntity, ZLNotificationEntity entity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel id that already exists does not create a second channel; the
            // system then applies only limited changes, such as the name and description.
            NotificationChannel channel = new NotificationChannel(channelEntity.getChannelId(), channelEntity.getChannelName(), channelEntity.getImportance());
            channel.setDescription(channelEntity.getChannelDesc());
            // Boolean.TRUE.equals treats a null getEnableVibration as false instead of failing on
            // unboxing.
            channel.enableVibration(Boolean.TRUE.equals(channelEntity.getEnableVibration()));
            channel.setLockscreenVisibility(channelEntity.getLockScreenVisibility());
            mNotificationManager.createNotificationChannel(channel);
        }
        // entity.getChannelId() must name the channel created above for these settings to apply.
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, entity.getChannelId())
                .setSmallIcon(entity.getSmallIcon())
                .setLargeIcon(entity.getLargeIcon())
                .setContentTitle(entity.getContentTitle())
                .setContentText(entity.getContentText())
                .setSubText(entity.getSubText())
                .setPriority(entity.getPriority())
                .setDefaults(entity.getDefaults())
                .setColor(entity.getColor())
                .setGroup(entity.getGroup())
                .setGroupSummary(entity.isGroupSummary())
                .setCategory(entity.getCategory())
                .setVisibility(entity.getVisibility())
                .setAutoCancel(true)
                .setContentIntent(ZLNotificationEntity.Builder.createPendingIntent(mContext, entity.getNotificationId(),
                        ZLNotificationEntity.Builder.PENDING_ACTIVITY, getIntentClass(entity),
                        entity.getIntentVerificationType(), entity.getIntentActivityNameList()));
        // Any other style, including null, leaves the default single-line layout.
        if ("BIG_TEXT_STYLE".equals(style)) {
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(entity.getBigText())
                    .setBigContentTitle(entity.getBigContentTitle())
                    .setSummaryText(entity.getSummaryText()));
        }
        // Buttons are looked up by notification id; when none are stored the result is null and no
        // action is added.
        List<NotificationCompat.Action> actions = ZLNotificationActionSet.getInstance().getNotificationActions(entity.getNotificationId());
        if (actions != null) {
            for (NotificationCompat.Action action : actions) {
                builder.addAction(action);
            }
        }
        // Posting an id that is already showing replaces that notification rather than adding a
        // second one.
        mNotificationManager.notify(entity.getNotificationId(), builder.build());
    }

    /**
     * Verification types "1" and "2" go through ZLNotificationActivity, which reads them; otherwise the
     * tap opens the named page, or the app's launch page.
     */
    private Class<?> getIntentClass(ZLNotificationEntity entity) {
        String verificationType = entity.getIntentVerificationType();
        // Types "1" and "2" take priority over any class name the entity carries.
        if ("1".equals(verificationType) || "2".equals(verificationType)) {
            return ZLNotificationActivity.class;
        }
        String className = entity.getIntentClassName();
        // An empty class name falls back to this package's launcher Activity; if the package has
        // no launch intent, className stays empty.
        if (TextUtils.isEmpty(className)) {
            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            if (launchIntent != null && launchIntent.getComponent() != null) {
                className = launchIntent.getComponent().getClassName();
            }
        }
        if (!TextUtils.isEmpty(className)) {
            try {
                // A class that cannot be found is logged, and the method falls through to
                // ZLNotificationActivity.
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "通知跳转页面类不存在：" + className, e);
            }
        }
        // Reached when no class name could be found or loaded, so a tap always opens some page.
        return ZLNotificationActivity.class;
    }

    /**
     * Shows the notification at the given epoch time through an alarm
     */
    public void showNotificationByAlarm(long time, String style, ZLNotificationChannelEntity channelEntity, ZLNotificationEntity entity) {
        // The notification id is passed as the alarm id, which is the id
        // clearAlarmByNotificationId uses to cancel the alarm.
        ZLNotificationAlarmTimeUtil.setAlarmTimer(mContext, entity.getNotificationId(), time, mContext.getPackageName(), style, channelEntity, entity);
    }

    public void clearAlarmByNotificationId(int notificationId) {
        ZLNotificationAlarmTimeUtil.cancelAlarmTimer(mContext, mContext.getPackageName(), notificationId);
    }

    public void clearAllNotification() {
        // Cancels every notification this app has posted, not only those shown through this class.
        mNotificationManager.cancelAll();
    }

    public void clearNotificationByNotificationId(int notificationId) {
        // Removes only a notification already shown; a pending alarm for the same id still fires
        // unless clearAlarmByNotificationId cancels it.
        mNotificationManager.cancel(notificationId);
    }

    /**
     * Reports at once when notifications are on; else asks for POST_NOTIFICATIONS where the system has
     * it and it is not granted, or opens the app's notification settings. The answer comes back through
     * onRequestPermissionsResult or onActivityResult.
     */
    public void openNotificationsPermission(Activity activity) {
        if (isNotificationsEnabled()) {
            // Notifications are already on, so the method reports straight away without opening
            // any page.
            areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in the Activity's onRequestPermissionsResult, which must forward
            // it to this class's method of that name.
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION_PERMISSION_CODE);
        } else {
            Intent intent;
            // Android O and later have a page for this app's notification settings; older versions
            // open the app details page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            }
            // The settings page gives no useful result code, so onActivityResult matches only the
            // request code and re-reads the state.
            activity.startActivityForResult(intent, REQUEST_NOTIFICATION_SETTING_CODE);
        }
    }

    /**
     * Reports 1002 when notifications are on, else 1001
     */
    public void areNotificationsEnabled() {
        // If no listener is registered on ZLNotificationCheckManager, the state is not reported
        // anywhere.
        ZLNotificationSetListener listener = ZLNotificationCheckManager.getZLNotificationSetListener();
        if (listener != null) {
            listener.onListener(isNotificationsEnabled() ? ZLNotificationSetListener.ALLOW_SET_NOTIFICATION : ZLNotificationSetListener.REFUSE_SET_NOTIFICATION);
        }
    }

    private boolean isNotificationsEnabled() {
        // Before Android N there is no areNotificationsEnabled, so notifications count as enabled.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || mNotificationManager.areNotificationsEnabled();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to the host Activity and are ignored here.
        if (requestCode == REQUEST_NOTIFICATION_SETTING_CODE) {
            areNotificationsEnabled();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read; the state is re-read from the system, which also covers a
        // denied request.
        if (requestCode == REQUEST_NOTIFICATION_PERMISSION_CODE) {
            areNotificationsEnabled();
        }
    }
}
