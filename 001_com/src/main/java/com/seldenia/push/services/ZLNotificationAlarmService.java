/*
 * Handles one alarm delivery. It reads the alarm id, style, channel and entity from the intent,
 * and shows the notification through ZLNotificationManager when both entities are present. It then
 * deletes the cached row for the alarm id, whether or not anything was shown, and stops itself.
 */
package com.seldenia.push.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.seldenia.push.ZLNotificationCheckManager;
import com.seldenia.push.ZLNotificationManager;
import com.seldenia.push.entity.ZLNotificationChannelEntity;
import com.seldenia.push.entity.ZLNotificationEntity;

/**
 * Started by the alarm that ZLNotificationAlarmTimeUtil.setAlarmTimer sets: shows the notification from
 * the intent's extras and removes its stored row, since it will not be restored again
 */
public class ZLNotificationAlarmService extends Service {

    private static final String TAG = ZLNotificationAlarmService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY the system does not restart the service after killing it, so no
        // null-intent restart is expected.
        if (intent != null) {
            // The extra defaults to 0 when it is missing, so the delete below then targets id 0.
            int alarmId = intent.getIntExtra("alarmId", 0);
            String notificationType = intent.getStringExtra("notificationType");
            ZLNotificationChannelEntity channelEntity = intent.getParcelableExtra("notificationChannelEntity");
            ZLNotificationEntity notificationEntity = intent.getParcelableExtra("notificationEntity");
            Log.i(TAG, "alarm fired, alarmId: " + alarmId);
            if (channelEntity != null && notificationEntity != null) {
                ZLNotificationManager.getInstance(this).showNotification(notificationType, channelEntity, notificationEntity);
            }
            // Runs even when an entity was missing, so a broken alarm does not stay in the cache.
            ZLNotificationCheckManager.getInstance(getApplicationContext()).deleteSQLiteLocalCacheByNotificationId(alarmId);
        }
        // stopSelf(startId) stops the service only if no later start has arrived, so each
        // overlapping alarm is still handled.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
