/*
 * Validates string-keyed notification requests, builds channel and notification entities from
 * them, and either shows a notification at once or schedules it by alarm, keeping scheduled ones
 * in a SQLite store so they can be restored later. A single instance, created on the first
 * getInstance call, owns a cached thread pool. Its constructor queues a task that asks the store
 * to drop rows by a "ConditionLess" test of delayTime against the current time, then replays every
 * remaining row through checkAndShowNotification with the SQL type. Add and update requests need a
 * check listener set first. Outcomes, including validation errors with codes 1000 to 1009, reach
 * that listener as maps built by responseReturnResult, sometimes from a pool thread. Delete,
 * permission, settings and lifecycle calls forward to ZLNotificationManager,
 * ZLNotificationSQLiteManager or ZLNotificationAlarmTimeUtil, and notification clicks are reported
 * from onResume or onNewIntent.
 */
package com.seldenia.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.seldenia.push.entity.ZLNotificationChannelEntity;
import com.seldenia.push.entity.ZLNotificationEntity;
import com.seldenia.push.listeners.ZLNotificationCheckListener;
import com.seldenia.push.listeners.ZLNotificationSetListener;
import com.seldenia.push.utils.ZLNotificationAlarmTimeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通知管理类
 */
public class ZLNotificationCheckManager {
    /**
     * Log tag taken from the runtime class, so entries read ZLNotificationCheckManager.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * 上下文
     */
    private final Context mContext;
    /**
     * 线程池
     */
    private ExecutorService mCachedThreadPool;
    /**
     * 通知管理类单例
     */
    volatile private static ZLNotificationCheckManager single;
    /**
     * 监听器
     */
    static private ZLNotificationSetListener sListener;

    /**
     * 新增通知类型
     */
    public static final int ADD_NOTIFICATION_TYPE = 1000;
    /**
     * 通知本地数据库缓存类型
     */
    public static final int SQL_NOTIFICATION_TYPE = 1001;
    /**
     * 更新通知类型
     */
    public static final int UPDATE_NOTIFICATION_TYPE = 1002;
    /**
     * 点击通知跳转回页面取消通知类型
     */
    public static final int CLICK_JUMP_CANCEL_NOTIFICATION_TYPE = 1003;
    /**
     * 删除通知类型
     */
    public static final int DELETE_NOTIFICATION_TYPE = 1004;

    /**
     * 监听
     */
    private ZLNotificationCheckListener mListener;

    /**
     * 构造函数
     * @param mContext
     */
    private ZLNotificationCheckManager(Context mContext) {
        // The first caller's context is kept for the singleton's whole lifetime and passed to
        // every store and notification-manager lookup below.
        this.mContext = mContext;
        // The pool is created here, but the methods below build a new one if shutdownResource has
        // set this field to null.
        mCachedThreadPool = Executors.newCachedThreadPool();
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //在本地数据库缓存初始化的时候，删除已过期的通知
                long currentTime = System.currentTimeMillis();
                // This runs on a pool thread, so getInstance returns before the cleanup is done.
                // The current time in milliseconds is the bound for the "ConditionLess" test on
                // delayTime, and this runs before the select so that the select no longer sees
                // rows the test removed.
                ZLNotificationSQLiteManager.getInstance(mContext).deleteNotificationData("ConditionLess", "delayTime", String.valueOf(currentTime));

                //用于恢复定时器任务
                Map<String, Map<String, String>> notificationDataMaps = ZLNotificationSQLiteManager.getInstance(mContext).selectNotificationData(null, null, null);
                Log.i(TAG, "SQLite 本地数据库初始化时查询出来的结果：" + notificationDataMaps.toString());
                // Each remaining row is replayed with the SQL type. A future delayTime re-arms its
                // alarm without a second insert, while a past or unparsable one shows the
                // notification at once.
                for (String key : notificationDataMaps.keySet()) {
                    Map<String, String> notificationDataMap = notificationDataMaps.get(key);
                    if (notificationDataMap != null) {
                        checkAndShowNotification(SQL_NOTIFICATION_TYPE, notificationDataMap);
                    }
                }
            }
        });
    }

    /**
     * 获取单例
     * @param context
     * @return
     */
    static public ZLNotificationCheckManager getInstance(Context context) {
        // Double-checked locking on the volatile field. Only the context of the first call is
        // used, and contexts passed later are ignored.
        if (single == null) {
            synchronized (ZLNotificationCheckManager.class) {
                if (single == null) {
                    single = new ZLNotificationCheckManager(context);
                }
            }
        }
        return single;
    }

    /**
     * 设置监听器
     * @param listener
     */
    public void setZLNotificationCheckListener (ZLNotificationCheckListener listener) {
        // A null argument leaves any earlier listener in place, so this method cannot clear it.
        if (listener != null) {
            this.mListener = listener;
        }
    }

    /**
     * 设置监听器
     * @param listener
     */
    public static void setZLNotificationSetListener (ZLNotificationSetListener listener) {
        // The listener is only stored for getZLNotificationSetListener. Nothing in this class
        // calls it, and null leaves the earlier one in place.
        if (listener != null) {
            sListener = listener;
        }
    }

    /**
     * 获取监听器
     * @return
     */
    public static ZLNotificationSetListener getZLNotificationSetListener () {
        return sListener;
    }

    /**
     * 检查并设置通知
     */
    public void checkAndShowNotification(final int notificationType, final Map<String, String> notificationParams) {
        // Add and update fail fast with a RuntimeException when no check listener is set, because
        // their results are reported only through it. Other types, such as the SQL replay, pass
        // without one.
        if ((notificationType == ADD_NOTIFICATION_TYPE || notificationType == UPDATE_NOTIFICATION_TYPE) && mListener == null) {
            throw new RuntimeException("本地推送未设置监听接口，无法设置推送，请先通过 setZLNotificationCheckListener 接口设置监听接口");
        }
        //延迟时间
        String delayTime = notificationParams.get("delayTime");
        //通知渠道 I D
        String channelId = notificationParams.get("channelId");
        //通知渠道名
        String channelName = notificationParams.get("channelName");
        //通知渠道的重要性
        String channelImportance = notificationParams.get("channelImportance");
        //通知渠道的描述
        String channelDesc = notificationParams.get("channelDesc");
        //通知渠道是否开启震动
        String channelEnableVibration = notificationParams.get("channelEnableVibration");
        //通知渠道锁屏后可见性
        String channelLockScreenVisibility = notificationParams.get("channelLockScreenVisibility");
        //通知的ID
        String notificationId = notificationParams.get("notificationId");
        //通知标题
        String notificationTitle = notificationParams.get("notificationTitle");
        //通知内容
        String notificationContent = notificationParams.get("notificationContent");
        //设置通知大标题
        String notificationBigTitle = notificationParams.get("notificationBigTitle");
        //设置通知的大文本内容
        String notificationBigText = notificationParams.get("notificationBigText");
        //总结文本
        String notificationSummaryText = notificationParams.get("notificationSummaryText");
        //通知小图标的名称
        String notificationSmallIconName = notificationParams.get("notificationSmallIconName");
        //通知大图标的名称
        String notificationLargeIconName = notificationParams.get("notificationLargeIconName");
        //通知的重要性
        String notificationPriority = notificationParams.get("notificationPriority");
        //通知跳转校验类型，只接受 1、2，其余按 0 处理
        String notificationIntentVerificationType = notificationParams.get("notificationIntentVerificationType");
        //通知跳转页面类名
        String notificationIntentClassName = notificationParams.get("notificationIntentClassName");
        //通知跳转页面列表
        String notificationIntentActivityNameList = notificationParams.get("notificationIntentActivityNameList");

        //检查通知渠道
        if (notificationType != UPDATE_NOTIFICATION_TYPE && TextUtils.isEmpty(channelId)) {
            // Update requests skip the channel, title, content and small icon checks. Their fields
            // are merged into the stored row, and the merged row goes through these checks again
            // when it is replayed as the SQL type.
            responseReturnResult(notificationType, notificationId, -1, null, "1000", "通知渠道 ID 不能为空或空字符串");
            return;
        }
        if (notificationType != UPDATE_NOTIFICATION_TYPE && TextUtils.isEmpty(channelName)) {
            responseReturnResult(notificationType, notificationId, -1, null, "1001", "通知渠道名不能为空或者空字符串");
            return;
        }
        //解析通知渠道的重要性
        int channelImportanceInt = 1003;
        // Input 0, 1, 2, 3, 5 and 6 maps to -1000, 1000, 1001, 1002, 1004 and 1005. Null, any
        // other integer such as 4, or a non-integer keeps 1003, the last case after a warning.
        if (channelImportance != null) {
            try {
                int channelImportanceTemp = Integer.parseInt(channelImportance);
                switch (channelImportanceTemp) {
                    case 0:
                        channelImportanceInt = -1000;
                        break;
                    case 1:
                        channelImportanceInt = 1000;
                        break;
                    case 2:
                        channelImportanceInt = 1001;
                        break;
                    case 3:
                        channelImportanceInt = 1002;
                        break;
                    case 5:
                        channelImportanceInt = 1004;
                        break;
                    case 6:
                        channelImportanceInt = 1005;
                        break;
                }
            } catch (NumberFormatException exception) {
                Log.w(TAG, "通知渠道的重要性不为整型数据，解析出错，异常已捕获，按照通知渠道默认重要性继续流程", exception);
            }
        }
        //设置默认通知渠道描述
        if (TextUtils.isEmpty(channelDesc)) {
            // A missing or empty description falls back to a fixed text.
            channelDesc = "文本通知渠道";
        }
        //设置默认是否开启震动
        if (channelEnableVibration != null && channelEnableVibration.equals("true")) {
        } else {
            // Only the exact string "true" enables vibration. Values such as "TRUE", "1" or null
            // become "false" before Boolean.valueOf reads them.
            channelEnableVibration = "false";
        }
        //解析通知渠道锁屏后可见性
        int channelLockScreenVisibilityInt = 2000;
        // Input 1 or 2 maps to 2001 or 2002. Null, other integers and non-integers keep 2000.
        if (channelLockScreenVisibility != null) {
            try {
                int channelLockScreenVisibilityTemp = Integer.parseInt(channelLockScreenVisibility);
                switch (channelLockScreenVisibilityTemp) {
                    case 1:
                        channelLockScreenVisibilityInt = 2001;
                        break;
                    case 2:
                        channelLockScreenVisibilityInt = 2002;
                        break;
                }
            } catch (NumberFormatException exception) {
                Log.w(TAG, "通知渠道锁屏后可见性不为整型数据，解析出错，异常已捕获，按照通知渠道默认锁屏后可见性继续流程", exception);
            }
        }
        //检查通知的ID
        int notificationIdInt = 0;
        // The id is checked for every type, update included, because store lookups and results are
        // keyed by it. For example, null or "" gives code 1002, and "12a" gives code 1003.
        if (notificationId == null || notificationId.equals("")) {
            responseReturnResult(notificationType, notificationId, -1, null, "1002", "通知的 ID 不能为空或空字符串");
            return;
        }
        try {
            notificationIdInt = Integer.parseInt(notificationId);
        } catch (NumberFormatException exception) {
            Log.w(TAG, "notificationID 不为整数", exception);
            responseReturnResult(notificationType, notificationId, -1, null, "1003", "通知的 ID 不为整型数据");
            return;
        }
        // Title, content and small icon name are checked in that order, giving codes 1004, 1005
        // and 1006 when empty. The first failure ends the call.
        if (notificationType != UPDATE_NOTIFICATION_TYPE && TextUtils.isEmpty(notificationTitle)) {
            responseReturnResult(notificationType, notificationId, -1, null, "1004", "通知标题不能为空或空字符串");
            return;
        }
        if (notificationType != UPDATE_NOTIFICATION_TYPE && TextUtils.isEmpty(notificationContent)) {
            responseReturnResult(notificationType, notificationId, -1, null, "1005", "通知内容不能为空或空字符串");
            return;
        }
        if (notificationType != UPDATE_NOTIFICATION_TYPE && TextUtils.isEmpty(notificationSmallIconName)) {
            responseReturnResult(notificationType, notificationId, -1, null, "1006", "通知的小图标的名称不能为空或空字符串");
            return;
        }
        int notificationSmallIconId = 0;
        // getIdentifier looks the name up among the app's drawables and yields 0 when it is
        // absent. For updates the id stays 0 because the update path does not show this entity.
        if (notificationType != UPDATE_NOTIFICATION_TYPE) {
            //获取通知小图标资源 ID
            notificationSmallIconId = mContext.getResources().getIdentifier(notificationSmallIconName, "drawable", mContext.getPackageName());
        }

        int notificationLargeIconId = 0;
        // The large icon is optional, and 0 stands for none given or none found.
        if (!TextUtils.isEmpty(notificationLargeIconName)) {
            //获取通知大图标资源 ID
            notificationLargeIconId = mContext.getResources().getIdentifier(notificationLargeIconName, "drawable", mContext.getPackageName());
        }

        // Input 0, 1, 3 and 4 maps to 1000, 1001, 1003 and 1004. Null, 2, any other integer or a
        // non-integer keeps 1002.
        int notificationPriorityInt = 1002;
        if (notificationPriority != null) {
            try {
                int notificationPriorityTemp = Integer.parseInt(notificationPriority);
                switch (notificationPriorityTemp) {
                    case 0:
                        notificationPriorityInt = 1000;
                        break;
                    case 1:
                        notificationPriorityInt = 1001;
                        break;
                    case 3:
                        notificationPriorityInt = 1003;
                        break;
                    case 4:
                        notificationPriorityInt = 1004;
                        break;
                }
            } catch (NumberFormatException exception) {
                Log.w(TAG, "通知的重要性不为整型数据，解析出错，异常已捕获，按照通知默认重要性继续流程", exception);
            }
        }

        // The channel entity is built for every type, though the update branch below uses neither
        // it nor the notification entity.
        ZLNotificationChannelEntity channelEntity = new ZLNotificationChannelEntity.Builder(channelId, channelName, channelImportanceInt)
                .setChannelDesc(channelDesc) //可选项
                .setEnableVibration(Boolean.valueOf(channelEnableVibration)) //可选项
                .setLockScreenVisibility(channelLockScreenVisibilityInt) //可选项
                .build();

        // Every notification here uses the big-text style. The big text, big title and summary are
        // passed as given and may be null.
        ZLNotificationEntity.Builder entityBuilder = ZLNotificationEntity.Builder.BigTextStyleBuilder(mContext, notificationIdInt, notificationBigText, notificationBigTitle, notificationSummaryText, channelId, notificationTitle, notificationContent, notificationSmallIconId, notificationLargeIconId, notificationPriorityInt);
        if (("1".equals(notificationIntentVerificationType) || "2".equals(notificationIntentVerificationType))) {
            entityBuilder = entityBuilder.setIntentVerificationType(notificationIntentVerificationType);
        } else {
            entityBuilder = entityBuilder.setIntentVerificationType("0");
        }
        // The class name and activity list are set only when present, so otherwise the builder
        // keeps whatever it holds by default.
        if (notificationIntentClassName != null) {
            entityBuilder = entityBuilder.setIntentClassName(notificationIntentClassName);
        }
        if (notificationIntentActivityNameList != null) {
            entityBuilder = entityBuilder.setIntentActivityNameList(notificationIntentActivityNameList);
        }
        final ZLNotificationEntity notificationEntity = entityBuilder.build();
        final long delayTimeNum;

        // If shutdownResource has nulled the pool, a new one is built here so that calls made
        // after a shutdown still run.
        if (mCachedThreadPool == null) {
            mCachedThreadPool = Executors.newCachedThreadPool();
        }
        // An update works off the store. The row with this id is rewritten from
        // notificationParams, read back, and replayed with the SQL type, so the merged fields are
        // validated and the alarm or display is redone. The success result follows the replay's
        // own results, and a missing row gives code 1008.
        if (notificationType == UPDATE_NOTIFICATION_TYPE) {
            mCachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, Map<String, String>> notificationDataMaps = ZLNotificationSQLiteManager.getInstance(mContext).selectNotificationData("ConditionEqual", "notificationId", notificationId);
                    Log.i(TAG, "SQLite 本地数据库更新通知时根据通知 ID 查询出来的结果：" + notificationDataMaps.toString());

                    if (notificationDataMaps.size() > 0) {
                        ZLNotificationSQLiteManager.getInstance(mContext).updateNotificationData(notificationId, notificationParams);
                        Map<String, Map<String, String>> notificationDataMap = ZLNotificationSQLiteManager.getInstance(mContext).selectNotificationData("ConditionEqual", "notificationId", notificationId);
                        // The select result is keyed by notification id, so the merged row is read
                        // back under that same key.
                        Map<String, String> notificationSQLMap = notificationDataMap.get(notificationId);
                        if (notificationSQLMap != null) {
                            checkAndShowNotification(SQL_NOTIFICATION_TYPE, notificationSQLMap);
                        }
                        responseReturnResult(notificationType, notificationId, 0, "通知更新成功", null, null);
                    } else {
                        responseReturnResult(notificationType, notificationId, -1, null, "1008", "本地数据库中不存在该通知，无法更新该通知，请核查通知 ID 是否存在");
                    }
                }
            });
        } else {
            //检查延迟时间
            boolean isSetNotificationSendTime = false;
            // A null or empty delayTime, an unparsable one, or a time not later than now shows the
            // notification immediately. Only a strictly future wall-clock time in milliseconds
            // schedules an alarm; for example, "0" shows at once.
            if (delayTime != null && !delayTime.equals("")) {
                try {
                    delayTimeNum = Long.parseLong(delayTime);

                    Log.e(TAG, "checkAndShowNotification notificationType: " + notificationType + " delayTimeNum: " + delayTimeNum + " currentTime: " + System.currentTimeMillis());

                    if (delayTimeNum <= System.currentTimeMillis()) {
                        ZLNotificationManager.getInstance(mContext).showNotification("BIG_TEXT_STYLE", channelEntity, notificationEntity);
                    } else {
                        isSetNotificationSendTime = true;
                        // Only adds write to the store: a new id is inserted and then its alarm is
                        // set, while an id already stored gives code 1007. This duplicate check
                        // runs only for future times, so an immediate add is shown without being
                        // stored.
                        if (notificationType == ADD_NOTIFICATION_TYPE) {
                            mCachedThreadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, Map<String, String>> notificationDataMaps = ZLNotificationSQLiteManager.getInstance(mContext).selectNotificationData("ConditionEqual", "notificationId", notificationId);
                                    Log.i(TAG, "SQLite 本地数据库增加通知时根据通知 ID 查询出来的结果：" + notificationDataMaps.toString());

                                    if (notificationDataMaps.size() <= 0) {
                                        ZLNotificationSQLiteManager.getInstance(mContext).insertNotificationData(notificationParams);
                                        ZLNotificationManager.getInstance(mContext).showNotificationByAlarm(delayTimeNum, "BIG_TEXT_STYLE", channelEntity, notificationEntity);
                                        responseReturnResult(notificationType, notificationId, 0, "通知设置成功", null, null);
                                    } else {
                                        responseReturnResult(notificationType, notificationId, -1, null, "1007", "本地数据库中已存在该通知，无法新增该通知，请核查通知 ID 是否重复");
                                    }
                                }
                            });
                        } else {
                            // The SQL replay only re-arms the alarm, because its row already
                            // exists in the store.
                            ZLNotificationManager.getInstance(mContext).showNotificationByAlarm(delayTimeNum, "BIG_TEXT_STYLE", channelEntity, notificationEntity);
                        }
                    }
                } catch (NumberFormatException exception) {
                    // An unparsable delayTime is treated like a missing one, and the notification
                    // is shown at once.
                    ZLNotificationManager.getInstance(mContext).showNotification("BIG_TEXT_STYLE", channelEntity, notificationEntity);
                }
            } else {
                ZLNotificationManager.getInstance(mContext).showNotification("BIG_TEXT_STYLE", channelEntity, notificationEntity);
            }
            // Immediate adds report success here, on the calling thread. Scheduled adds report
            // from their pool task instead, and the flag keeps them from sending a second result.
            if (!isSetNotificationSendTime && notificationType == ADD_NOTIFICATION_TYPE) {
                responseReturnResult(notificationType, notificationId, 0, "通知设置成功", null, null);
            }
        }
    }

    /**
     * 将通知设置结果返回给监听器
     */
    private void responseReturnResult(int notificationType, String notificationID, int state, String stateMsg, String errorCode, String errorMsg) {
        // Builds the listener map. State "0" carries a result, "-1" carries errorCode and
        // errorMsg, and any other state becomes "-2" with a fixed message. notificationId is put
        // in every case, even when it is null.
        Map<String, String> resultMap = new HashMap<String, String>();
        resultMap.put("notificationId", notificationID);
        if (state == 0) {
            resultMap.put("state", "0");
            resultMap.put("result", stateMsg);
        } else if (state == -1) {
            resultMap.put("state", "-1");

            resultMap.put("errorCode", errorCode);
            resultMap.put("errorMsg", errorMsg);
        } else {
            resultMap.put("state", "-2");

            resultMap.put("errorMsg", "Unknown error message");
        }
        // Without a listener the result is dropped. This can run on a pool thread, so a listener
        // must not assume it is called on the main thread.
        if (mListener != null) {
            mListener.onListener(notificationType, resultMap);
        }
    }

    /**
     * 删除所有的通知和正在进行的闹钟
     */
    public void deleteAllNotificationOrAlarm() {
        if (mCachedThreadPool == null) {
            mCachedThreadPool = Executors.newCachedThreadPool();
        }
        // Alarms are cancelled for each stored key, parsed as an integer id, before all rows are
        // deleted. The shown notifications are cleared below on the caller's thread, which can
        // happen before this task runs.
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Map<String, String>> notificationAlarmDataMaps = ZLNotificationSQLiteManager.getInstance(mContext).selectNotificationData(null, null, null);
                Log.i(TAG, "SQLite 本地数据库删除所有通知以及定时闹钟时查询出来的结果：" + notificationAlarmDataMaps.toString());

                for (String key : notificationAlarmDataMaps.keySet()) {
                    ZLNotificationManager.getInstance(mContext).clearAlarmByNotificationId(Integer.parseInt(key));
                }
                ZLNotificationSQLiteManager.getInstance(mContext).deleteNotificationData(null, null, null);

                // The id field carries the string "allNotification" because no single id applies.
                responseReturnResult(DELETE_NOTIFICATION_TYPE, "allNotification", 0, "所有通知都被成功删除", null, null);
            }
        });
        ZLNotificationManager.getInstance(mContext).clearAllNotification();
    }

    /**
     * 根据通知 ID 删除通知和正在进行的闹钟
     * @param notificationId 通知 ID
     */
    public void deleteNotificationOrAlarmByNotificationId(final int notificationId) {
        if (mCachedThreadPool == null) {
            mCachedThreadPool = Executors.newCachedThreadPool();
        }
        // The alarm and row are removed only when a row with this id exists; otherwise code 1009
        // is reported.
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (ZLNotificationSQLiteManager.getInstance(mContext).selectNotificationData("ConditionEqual", "notificationId", String.valueOf(notificationId)).size() > 0) {
                    ZLNotificationManager.getInstance(mContext).clearAlarmByNotificationId(notificationId);
                    ZLNotificationSQLiteManager.getInstance(mContext).deleteNotificationData("ConditionEqual", "notificationId", String.valueOf(notificationId));
                    responseReturnResult(DELETE_NOTIFICATION_TYPE, String.valueOf(notificationId), 0, "通知 ID 为" + notificationId + "的通知被成功删除", null, null);
                } else {
                    responseReturnResult(DELETE_NOTIFICATION_TYPE, String.valueOf(notificationId), -1, null, "1009", "不存在通知 ID 为 " + notificationId + " 的通知");
                }
            }
        });
        // The shown notification is cleared on the caller's thread whether or not a stored row
        // exists.
        ZLNotificationManager.getInstance(mContext).clearNotificationByNotificationId(notificationId);
    }

    /**
     * 删除本地缓存中根据通知 ID 的相关业务缓存
     * @param notificationId 通知 ID
     */
    public void deleteSQLiteLocalCacheByNotificationId(final int notificationId) {
        if (mCachedThreadPool == null) {
            mCachedThreadPool = Executors.newCachedThreadPool();
        }
        // Removes only the stored row. No alarm or shown notification is touched, and no result is
        // reported.
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ZLNotificationSQLiteManager.getInstance(mContext).deleteNotificationData("ConditionEqual", "notificationId", String.valueOf(notificationId));
            }
        });
    }

    /**
     * 释放资源
     */
    public void shutdownResource() {
        // shutdown lets queued tasks finish but accepts no new ones. Nulling the field makes later
        // calls build a fresh pool.
        if (mCachedThreadPool != null && !mCachedThreadPool.isShutdown()) {
            mCachedThreadPool.shutdown();
            mCachedThreadPool = null;
        }
        // The store's resources are released even when the pool was already shut down or null.
        ZLNotificationSQLiteManager.getInstance(mContext).destroyResources();
    }

    /**
     * 开启通知权限
     * @param activity 当前页面
     */
    public void openNotificationsPermission(Activity activity) {
        // Forwards to the notification manager of the kept context, passing the given activity
        // along.
        ZLNotificationManager.getInstance(mContext).openNotificationsPermission(activity);
    }

    /**
     * 获取是否开启接收通知权限状态
     */
    public void areNotificationsEnabled() {
        // Only forwards the call, and no value comes back from this method.
        ZLNotificationManager.getInstance(mContext).areNotificationsEnabled();
    }

    /**
     * 获取是否精准闹钟权限
     *
     * @param context 上下文
     */
    public void getIsAlarmAccurateReminderPermission(Context context) {
        // Uses the context passed in, not the one the singleton kept.
        ZLNotificationAlarmTimeUtil.getIsAlarmAccurateReminderPermission(context);
    }

    /**
     * 跳转到闹钟设置页面
     *
     * @param context 上下文
     */
    public void openAlarmSettingPage(Context context) {
        ZLNotificationAlarmTimeUtil.openAlarmSettingPage(context);
    }

    /**
     * onResume回调
     */
    public void onResume(Context context, Intent intent) {
        // Reports a click carried by the resuming intent before the alarm utility handles the
        // resume.
        responseNotificationClick(intent);
        ZLNotificationAlarmTimeUtil.onResume(context);
    }

    /**
     * onNewIntent回调
     */
    public void onNewIntent(Intent intent) {
        // Handles a click whose intent reaches an activity that is already running, through
        // onNewIntent instead of a fresh start.
        responseNotificationClick(intent);
    }

    /**
     * activity 在调用 startActivityForResult() 之后，该结果返回到 onActivityResult 中
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the notification manager can handle results for pages it started.
        ZLNotificationManager.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 权限申请回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 权限拒绝或者同意
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZLNotificationManager.getInstance(mContext).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 响应通知点击响应
     */
    public void responseNotificationClick(Intent intent) {
        // An id of 0 cannot be told apart from a missing extra, so a notification whose id is 0 is
        // never reported as clicked.
        int notificationId = intent.getIntExtra("notificationId", 0);
        if (notificationId != 0 && mContext != null) {
            // Goes through getInstance, which returns this singleton, to send the click result
            // with state 0.
            ZLNotificationCheckManager.getInstance(mContext).responseReturnResult(CLICK_JUMP_CANCEL_NOTIFICATION_TYPE, String.valueOf(notificationId), 0, "从通知成功跳转到目的页面", null, null);
            // The activity keeps its intent, so later resumes would report the same click again.
            intent.removeExtra("notificationId");
        }
    }
}
