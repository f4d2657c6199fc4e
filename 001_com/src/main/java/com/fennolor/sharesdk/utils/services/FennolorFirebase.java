/*
 * Relays Firebase messaging events from the messaging service to the host app's listeners, and
 * always delivers them on the UI thread of a stored Activity. Callers must first call setActivity
 * and the matching listener setter. refreshFirebase_curToken and noticeFirebaseMessage check, in
 * order, the activity, the listener and the argument; on the first null they log an error and drop
 * the event. The three static fields are shared process-wide, so a later setter call replaces the
 * earlier value. A notification payload is reduced to a map with only the keys Title and Body.
 */
package com.fennolor.sharesdk.utils.services;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * fireabse事件监听类
 */
public class FennolorFirebase {

    /**
     * These static fields are shared by all callers and stay null until their setters run. Events
     * that arrive before then are dropped, not queued.
     */
    private static FennolorFirebaseInterface.TokenRefresh tokenRefresh = null;
    private static FennolorFirebaseInterface.Notification notification = null;
    private static Activity activity = null;

    /**
     * 方法作用：activity Android主线程实例
     *
     * @param act
     */
    public static void setActivity(Activity act) {
        activity = act;
    }

    /**
     * 方法作用：tokenRefresh fireabsetoken刷新监听
     *
     * @param refresh
     */
    public static void setFirebaseTokenRefreshListener(FennolorFirebaseInterface.TokenRefresh refresh) {
        tokenRefresh = refresh;
    }

    /**
     * 方法作用：notification fireabase信息通知监听
     *
     * @param notice
     */
    public static void setFirebaseNotificationListener(FennolorFirebaseInterface.Notification notice) {
        notification = notice;
    }

    /**
     * 方法作用：刷新当前token。
     *
     * @param token 当前firebasetoken
     */
    public static void refreshFirebase_curToken(final String token) {

        if (activity == null) {
            Log.e("FennolorFirebase", "Activity not set, please call static setActivity function");
            return;
        }

        if (tokenRefresh == null) {
            Log.e("FennolorFirebase", "TokenRefresh not set, please call static setFirebaseTokenRefreshListener function");
            return;
        }

        if (token == null) {
            Log.e("FennolorFirebase", "firebase token is null");
            return;
        }

        // The final token is captured by the Runnable, but the static listener field is read only
        // when run executes on the UI thread. It therefore calls whichever listener is set at that
        // moment.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tokenRefresh.onTokenRefresh(token);
            }
        });
    }

    /**
     * 方法作用：往游戏内发送fireabse信息。
     *
     * @param message 要发送的信息
     */
    public static void noticeFirebaseMessage(final RemoteMessage message) {
        if (activity == null) {
            Log.e("FennolorFirebase", "Activity not set, please call static setActivity function");
            return;
        }

        if (notification == null) {
            Log.e("FennolorFirebase", "Notification not set, please call static setFirebaseNotificationListener function");
            return;
        }

        if (message == null) {
            Log.e("FennolorFirebase", "notice firebase message is null");
            return;
        }

        // Data payload entries are only logged and are not copied into params, so listeners never
        // see them.
        if (message.getData().size() > 0) {
            for (String key : message.getData().keySet()) {
                Log.i("FennolorFirebase", "key: " + key + " value: " + message.getData().get(key));
            }
        }
        // The map is final so that the Runnable can capture it. Both keys are always put, so it
        // holds exactly two entries, even when their values are null.
        final Map<String, String> params = new HashMap<String, String>();
        // getNotification() returns null for data-only messages; Title and Body are then null.
        final RemoteMessage.Notification notice = message.getNotification();
        params.put("Title", notice != null ? notice.getTitle() : null);
        params.put("Body", notice != null ? notice.getBody() : null);

        Log.i("FennolorFirebase", String.valueOf(notice));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notification.onNotification(params);
            }
        });
    }
}
