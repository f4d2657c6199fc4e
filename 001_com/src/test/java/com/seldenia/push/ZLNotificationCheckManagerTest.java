/*
 * Exercises the local notification manager: showing now or scheduling an alarm, validation error
 * codes, update, delete, restore after a restart, tap handling and permission states. restart
 * clears the static singletons of the three managers and waits for the start-up task on the
 * manager's thread pool. Results arrive through a listener into a blocking queue, so next can wait
 * for each one asynchronously and check its type, such as 1000 for add, 1002 for update, 1003 for
 * click and 1004 for delete. Robolectric shadows of NotificationManager and AlarmManager show what
 * was posted or scheduled.
 */
package com.seldenia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.seldenia.push.activities.ZLNotificationActivity;
import com.seldenia.push.application.ZLNotificationApplication;
import com.seldenia.push.entity.ZLNotificationChannelEntity;
import com.seldenia.push.entity.ZLNotificationEntity;
import com.seldenia.push.services.ZLNotificationAlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ZLNotificationCheckManagerTest {

    /**
     * One hour ahead, fixed when the class loads. Tests pass it as delayTime and assert it as the
     * exact alarm trigger time, so delayTime is an absolute time in epoch milliseconds.
     */
    private static final long LATER = System.currentTimeMillis() + 3_600_000L;

    private Application app;
    private NotificationManager notificationManager;
    private AlarmManager alarmManager;
    private ZLNotificationCheckManager manager;
    /**
     * Filled by the check listener, possibly from a worker thread. Each entry is {type, result
     * map}.
     */
    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    /**
     * Collects every state passed to the static notification-set listener, in order.
     */
    private final List<Integer> setStates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The managers are process singletons; each test starts a new process with a new application.
        restart();
        ZLNotificationCheckManager.setZLNotificationSetListener(setStates::add);
    }

    /**
     * Clears the static single field of each manager, so the next getInstance builds a new one
     * bound to this application.
     */
    private void restart() throws Exception {
        for (Class<?> cls : new Class<?>[]{ZLNotificationCheckManager.class, ZLNotificationManager.class, ZLNotificationSQLiteManager.class}) {
            Field single = cls.getDeclaredField("single");
            single.setAccessible(true);
            single.set(null, null);
        }
        manager = ZLNotificationCheckManager.getInstance(app);
        manager.setZLNotificationCheckListener((type, result) -> results.add(new Object[]{type, result}));
        // Waits for the start-up clean-up and restore, which would otherwise race the test's own rows.
        Field pool = ZLNotificationCheckManager.class.getDeclaredField("mCachedThreadPool");
        pool.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(manager);
        // At least one completed task means the start-up restore has finished, so it cannot
        // interleave with rows the test adds.
        await(() -> executor.getCompletedTaskCount() >= 1);
    }

    /**
     * All required fields are present and valid. Without delayTime the notification is shown at
     * once; with it, the notification is stored and an alarm is set.
     */
    private static HashMap<String, String> params(String id, Long delayTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channelId", "events");
        params.put("channelName", "Events");
        params.put("notificationId", id);
        params.put("notificationTitle", "Title " + id);
        params.put("notificationContent", "Content " + id);
        params.put("notificationBigText", "Big text " + id);
        params.put("notificationSmallIconName", "icon");
        if (delayTime != null) {
            params.put("delayTime", String.valueOf(delayTime));
        }
        return params;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> next(int expectedType) throws InterruptedException {
        Object[] result = results.poll(10, TimeUnit.SECONDS);
        if (result == null) {
            fail("no result");
        }
        assertEquals(expectedType, result[0]);
        return (Map<String, String>) result[1];
    }

    /**
     * Polls up to 500 times, 20 ms apart, about 10 seconds in all, then asserts the condition one
     * last time.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Counts stored rows whose notificationId equals the given id.
     */
    private int storedRows(String id) {
        return ZLNotificationSQLiteManager.getInstance(app).selectNotificationData("ConditionEqual", "notificationId", id).size();
    }

    private static Intent alarmIntent(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void addShowsNowOrStoresAndSetsAlarmThatServicePosts() throws Exception {
        HashMap<String, String> now = params("1", null);
        // Importance "5" gives a channel with IMPORTANCE_HIGH.
        now.put("channelImportance", "5");
        manager.checkAndShowNotification(1000, now);
        assertEquals("0", next(1000).get("state"));
        Notification shown = shadowOf(notificationManager).getNotification(1);
        assertEquals("Title 1", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Big text 1", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notificationManager.getNotificationChannel("events").getImportance());
        // A notification shown at once is not stored.
        assertEquals(0, storedRows("1"));

        manager.checkAndShowNotification(1000, params("2", LATER));
        assertEquals("0", next(1000).get("state"));
        assertNull(shadowOf(notificationManager).getNotification(2));
        assertEquals(1, storedRows("2"));
        ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(LATER, alarm.getTriggerAtMs());

        // Starting the alarm service with the alarm's own intent posts the stored notification.
        // The stored row is removed afterwards, asynchronously.
        Robolectric.buildService(ZLNotificationAlarmService.class, alarmIntent(alarm)).create().startCommand(0, 1);
        assertEquals("Title 2", shadowOf(notificationManager).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        await(() -> storedRows("2") == 0);
    }

    @Test
    public void eachMissingOrBadFieldGivesItsCode() throws Exception {
        // With no listener set, a check throws a RuntimeException instead of reporting. The
        // listener is restored in catch for the rest of the test.
        try {
            Field listener = ZLNotificationCheckManager.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            listener.set(manager, null);
            manager.checkAndShowNotification(1000, params("1", null));
            fail("no listener must throw");
        } catch (RuntimeException expected) {
            manager.setZLNotificationCheckListener((type, result) -> results.add(new Object[]{type, result}));
        }
        // Each case is {field, bad value, expected errorCode}. Null and empty values are both
        // rejected. "12a" is a non-numeric id, so it gets 1003 rather than the 1002 for a missing
        // id.
        String[][] cases = {
                {"channelId", null, "1000"}, {"channelName", "", "1001"}, {"notificationId", null, "1002"},
                {"notificationId", "12a", "1003"}, {"notificationTitle", null, "1004"},
                {"notificationContent", "", "1005"}, {"notificationSmallIconName", null, "1006"}};
        for (String[] c : cases) {
            HashMap<String, String> params = params("1", null);
            params.put(c[0], c[1]);
            manager.checkAndShowNotification(1000, params);
            Map<String, String> result = next(1000);
            assertEquals(c[0], "-1", result.get("state"));
            assertEquals(c[0], c[2], result.get("errorCode"));
        }
        // None of the rejected requests posted a notification.
        assertEquals(0, shadowOf(notificationManager).size());

        // A second add with the same pending id fails with 1007, and the first alarm keeps its
        // trigger time.
        manager.checkAndShowNotification(1000, params("3", LATER));
        assertEquals("0", next(1000).get("state"));
        manager.checkAndShowNotification(1000, params("3", LATER + 1000));
        assertEquals("1007", next(1000).get("errorCode"));
        assertEquals(LATER, shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void updateRearmsWithNewContentAndDeleteRemovesAlarmAndRow() throws Exception {
        manager.checkAndShowNotification(1000, params("3", LATER));
        next(1000);
        HashMap<String, String> update = new HashMap<>();
        update.put("notificationId", "3");
        update.put("notificationTitle", "New title");
        // An update needs only the id and the changed fields. It replaces the single alarm, which
        // now carries the new title.
        manager.checkAndShowNotification(1002, update);
        assertEquals("0", next(1002).get("state"));
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ZLNotificationEntity entity = alarmIntent(alarms.get(0)).getParcelableExtra("notificationEntity");
        assertEquals("New title", entity.getContentTitle());

        update.put("notificationId", "99");
        manager.checkAndShowNotification(1002, update);
        // Updating an id that has no stored row gives 1008.
        assertEquals("1008", next(1002).get("errorCode"));

        // Deleting cancels the alarm and removes the row. Deleting the same id again gives 1009.
        manager.deleteNotificationOrAlarmByNotificationId(3);
        assertEquals("0", next(1004).get("state"));
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals(0, storedRows("3"));
        manager.deleteNotificationOrAlarmByNotificationId(3);
        assertEquals("1009", next(1004).get("errorCode"));

        manager.checkAndShowNotification(1000, params("4", null));
        next(1000);
        manager.checkAndShowNotification(1000, params("5", LATER));
        next(1000);
        manager.deleteAllNotificationOrAlarm();
        // Deleting everything reports the notificationId "allNotification" and clears
        // notifications, alarms and rows.
        assertEquals("allNotification", next(1004).get("notificationId"));
        assertEquals(0, shadowOf(notificationManager).size());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals(0, storedRows("5"));
    }

    @Test
    public void restartDropsPastRowsAndRearmsStoredOnesWithAllTheirFields() throws Exception {
        HashMap<String, String> params = params("6", LATER);
        // Optional fields that must survive storage and the restore after a restart.
        params.put("notificationIntentVerificationType", "1");
        params.put("notificationIntentActivityNameList", "com.example.GameActivity");
        manager.checkAndShowNotification(1000, params);
        next(1000);
        // delayTime 1000 is one second after the epoch, long past. The row is inserted straight
        // into the database with no alarm.
        ZLNotificationSQLiteManager.getInstance(app).insertNotificationData(params("7", 1000L));
        assertEquals(1, storedRows("7"));
        // The alarm is removed from AlarmManager, and its PendingIntent is cancelled, so any alarm
        // found after the restart must come from the restore.
        ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        alarmManager.cancel(alarm.operation);
        alarm.operation.cancel();

        manager.shutdownResource();
        restart();
        await(() -> !shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        Intent restored = alarmIntent(shadowOf(alarmManager).peekNextScheduledAlarm());
        ZLNotificationEntity entity = restored.getParcelableExtra("notificationEntity");
        assertEquals("1", entity.getIntentVerificationType());
        assertEquals("com.example.GameActivity", entity.getIntentActivityNameList());
        ZLNotificationChannelEntity channel = restored.getParcelableExtra("notificationChannelEntity");
        // No importance was given, so the restored channel has the default importance.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        // The restore drops the past row, keeps the future one and re-arms its alarm.
        await(() -> storedRows("7") == 0);
        assertEquals(1, storedRows("6"));
    }

    @Test
    public void tapReportsClickAndClosesWhenTheGameIsRunning() throws Exception {
        // The lifecycle callbacks plus a set-up activity make the game count as running.
        ZLNotificationApplication.registerActivityLifecycleCallbacks(app);
        Robolectric.buildActivity(Activity.class).setup();
        HashMap<String, String> params = params("8", null);
        params.put("notificationIntentVerificationType", "2");
        manager.checkAndShowNotification(1000, params);
        next(1000);

        // Tapping the notification opens ZLNotificationActivity.
        Intent tap = shadowOf(shadowOf(notificationManager).getNotification(8).contentIntent).getSavedIntent();
        assertEquals(ZLNotificationActivity.class.getName(), tap.getComponent().getClassName());
        ZLNotificationActivity activity = Robolectric.buildActivity(ZLNotificationActivity.class, tap).create().get();
        // The tap reports 1003 with the id and state 0. Because the game is running, the activity
        // finishes without starting another one.
        Map<String, String> click = next(1003);
        assertEquals("8", click.get("notificationId"));
        assertEquals("0", click.get("state"));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The game activity gets the tap through onNewIntent, then resumes with the same intent.
        Intent relaunch = new Intent().putExtra("notificationId", 8);
        manager.onNewIntent(relaunch);
        next(1003);
        manager.onResume(app, relaunch);
        // onResume with the same intent reports nothing, so one tap gives one click result.
        assertTrue(results.isEmpty());
    }

    @Test
    public void permissionStatesAreReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Notifications are off and the permission is not granted, so opening permissions requests
        // POST_NOTIFICATIONS. The request is then answered with a denial.
        shadowOf(notificationManager).setNotificationsEnabled(false);
        manager.openNotificationsPermission(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        manager.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        // Once the permission is granted, opening permissions sends the user to the app's
        // notification settings for a result.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        manager.openNotificationsPermission(activity);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.intent.getAction());
        shadowOf(notificationManager).setNotificationsEnabled(true);
        manager.onActivityResult(settings.requestCode, Activity.RESULT_OK, null);
        manager.onActivityResult(1, Activity.RESULT_OK, null);

        // The exact-alarm permission is checked once while denied and once while allowed.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        manager.getIsAlarmAccurateReminderPermission(app);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        manager.getIsAlarmAccurateReminderPermission(app);
        // Across these calls, the listener heard exactly four states, in the order 1001, 1002,
        // 1003, 1004.
        assertEquals(List.of(1001, 1002, 1003, 1004), setStates);
    }
}
