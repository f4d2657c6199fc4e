package com.seldenia.push.entity;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the buttons of each notification by its id, from building the entity until it is shown
 */
public class ZLNotificationActionSet {

    private static final ZLNotificationActionSet single = new ZLNotificationActionSet();

    /**
     * Guarded by this object's lock. An entry stays until a null list removes it, even after its
     * notification is shown.
     */
    private final Map<Integer, List<NotificationCompat.Action>> mActions = new HashMap<>();

    public static ZLNotificationActionSet getInstance() {
        return single;
    }

    /**
     * A null list removes the buttons stored for the id.
     */
    public synchronized void addNotificationActions(int notificationId, List<NotificationCompat.Action> actions) {
        if (actions == null) {
            mActions.remove(notificationId);
        } else {
            // Stores the caller's list itself, replacing any earlier list for the id.
            mActions.put(notificationId, actions);
        }
    }

    public synchronized List<NotificationCompat.Action> getNotificationActions(int notificationId) {
        return mActions.get(notificationId);
    }
}
