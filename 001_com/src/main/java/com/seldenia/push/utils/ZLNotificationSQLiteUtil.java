/*
 * Creates and versions the local SQLite table ZLNotification, which keeps one row per
 * notificationId with its channel settings, display texts, icon names, intent targets and
 * delayTime. SQLiteOpenHelper calls onCreate when the database file is first made and onUpgrade
 * when the version passed to the constructor is higher than the stored one.
 */
package com.seldenia.push.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the stored notification table
 */
public class ZLNotificationSQLiteUtil extends SQLiteOpenHelper {
    /**
     * notificationId is the primary key, so inserting a second row with an existing id fails
     * unless the insert uses a replace conflict rule; "if not exists" makes a repeated create
     * harmless.
     */
    private static final String CREATE_NOTIFICATION_TABLE = new StringBuilder()
            .append("create table if not exists ZLNotification(")
            .append("notificationId text primary key,")
            .append("channelId text, ")
            .append("channelName text, ")
            .append("channelImportance integer, ")
            .append("channelDesc text, ")
            .append("channelEnableVibration text, ")
            .append("channelLockScreenVisibility integer,")
            .append("notificationTitle text, ")
            .append("notificationContent text, ")
            .append("notificationBigTitle text, ")
            .append("notificationBigText text, ")
            .append("notificationSummaryText text, ")
            .append("notificationSmallIconName text, ")
            .append("notificationLargeIconName text, ")
            .append("notificationPriority integer, ")
            .append("notificationIntentVerificationType text, ")
            .append("notificationIntentClassName text, ")
            .append("notificationIntentActivityNameList text, ")
            .append("delayTime timestamp")
            .append(")")
            .toString();
    private static final String DROP_NOTIFICATION_TABLE = "drop table if exists ZLNotification";

    /**
     * Constructor
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public ZLNotificationSQLiteUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_NOTIFICATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_NOTIFICATION_TABLE);
        // Upgrading drops the table and rebuilds it empty, so every stored row is lost on any
        // version increase, for example from 1 to 2.
        onCreate(db);
    }
}
