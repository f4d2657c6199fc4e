package com.seldenia.push.listeners;

/**
 * notification and alarm reminder permission checking
 */
public interface ZLNotificationSetListener {

    /**
     * Does not enable notification reminder
     */
    int REFUSE_SET_NOTIFICATION = 1001;
    /**
     * Enable notification reminder
     */
    int ALLOW_SET_NOTIFICATION = 1002;
    /**
     * Permissions not yet hit by the alarm reminder
     */
    int REFUSE_ALARM_REMINDER_PERMISSION = 1003;
    /**
     * The alarm reminder permission has been hit
     */
    int ALLOW_ALARM_REMINDER_PERMISSION = 1004;

    /**
     * Receives one of the result codes declared above
     *
     * @param code
     */
    void onListener(int code);

}
