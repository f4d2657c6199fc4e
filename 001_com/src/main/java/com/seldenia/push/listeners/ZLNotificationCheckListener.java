package com.seldenia.push.listeners;

import java.util.Map;

/**
 * Receives the result of a notification job: the type (ZLNotificationCheckManager's 1000-1004) and the
 * result map (notificationId, state, result or errorCode and errorMsg)
 */
public interface ZLNotificationCheckListener {

    void onListener(int notificationType, Map<String, String> result);

}
