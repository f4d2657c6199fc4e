/*
 * Keeps notification records in a local SQLite table, ZLNotification, and provides insert, update,
 * delete and select on it through one shared instance. getInstance opens the writable database
 * once and returns the same object until destroyResources closes it; after that, the next
 * getInstance call builds a new one. The write methods build SQL from the keys of a caller's map
 * or from a field name, quote those names with quoteIdentifier and pass values as bound arguments.
 * Select returns each matching row as a map of column name to text, keyed by notificationId.
 */
package com.seldenia.push;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.seldenia.push.utils.ZLNotificationSQLiteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZLNotificationSQLiteManager {

    private static final String TAG = ZLNotificationSQLiteManager.class.getSimpleName();

    /**
     * Set to null by destroyResources, and getInstance treats a null here as a closed instance to
     * replace.
     */
    private SQLiteDatabase mSQLiteDatabase;
    /**
     * volatile so that a thread reading a non-null value outside the lock in getInstance also sees
     * its fully built state.
     */
    private static volatile ZLNotificationSQLiteManager single;

    /**
     * Operator selectors for deleteNotificationData and selectNotificationData: MORE gives >,
     * EQUAL gives =, and LESS, like any other string, falls to the default <.
     */
    public static final String CONDITION_EQUAL = "ConditionEqual";
    public static final String CONDITION_MORE = "ConditionMore";
    public static final String CONDITION_LESS = "ConditionLess";

    private ZLNotificationSQLiteManager(Context context) {
        // Only the first caller's context reaches the helper, and later getInstance calls ignore
        // theirs. getWritableDatabase opens the file and creates it through the helper if needed.
        SQLiteOpenHelper mSQLiteOpenHelper = new ZLNotificationSQLiteUtil(context, "ZALMEMEXNotification.db", null, 2);
        mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
    }

    public static ZLNotificationSQLiteManager getInstance(Context context){
        // The unlocked test skips the lock on the common path, and the repeat inside the lock
        // stops two threads from both building an instance.
        if(single==null || single.mSQLiteDatabase==null){
            synchronized(ZLNotificationSQLiteManager.class){
                if(single==null || single.mSQLiteDatabase==null){
                    single = new ZLNotificationSQLiteManager(context);
                }
            }
        }
        return single;
    }

    //插入数据
    public void insertNotificationData(Map<String,String> map){

        // Columns and placeholders are built in one pass over the keys, so the nth column always
        // pairs with the nth bound value. Example: keys title then notificationId give insert into
        // ZLNotification("title", "notificationId") values(?, ?) with values [title value, id
        // value]. Column order follows the map's own iteration order.
        StringBuilder insertSql = new StringBuilder();
        StringBuilder valueSql = new StringBuilder();
        insertSql.append("insert into ZLNotification(");
        valueSql.append("values(");

        List<String> valueList = new ArrayList<>();  //值通过参数绑定传入
        Set<String> fields = map.keySet();

        int i = 0;
        for(String field:fields){
            insertSql.append(quoteIdentifier(field));
            valueList.add(map.get(field));
            // The last key closes both lists instead of adding a separator.
            if(i<fields.size()-1){
                insertSql.append(", ");
                valueSql.append("?, ");
            }else{
                insertSql.append(") ");
                valueSql.append("?)");
            }
            i++;
        }

        insertSql.append(valueSql);
        Log.i(TAG, "插入 SQLite 本地数据库的 SQL 语句：" + insertSql.toString() + " 值：" + valueList.toString());

        try{
            // The three write methods all lock the class monitor, so writes from different threads
            // through them run one at a time.
            synchronized (ZLNotificationSQLiteManager.class) {
                mSQLiteDatabase.execSQL(insertSql.toString(), valueList.toArray());
            }
        }catch (SQLException e){
            Log.w(TAG, "插入 SQLite 本地数据库的 SQL 语句存在 SQLException", e);
        }
    }

    //更新数据
    public void updateNotificationData(String notificationID, Map<String,String> map){

        // Every key except notificationId becomes a "col" = ? pair, and the id is bound last, for
        // the where clause only. The key is removed from the caller's own map. Example: id 7 with
        // {notificationId:7, title:A} gives update ZLNotification set "title" = ? where
        // notificationId = ? with [A, 7].
        StringBuilder updateSql = new StringBuilder();
        updateSql.append("update ZLNotification set ");
        map.remove("notificationId");

        List<String> valueList = new ArrayList<>();  //值通过参数绑定传入
        Set<String> fields = map.keySet();

        int i = 0;
        for(String field:fields){
            updateSql.append(quoteIdentifier(field)).append(" = ?");
            valueList.add(map.get(field));
            if(i<fields.size()-1){
                updateSql.append(", ");
            }else{
                updateSql.append(" ");
            }
            i++;
        }

        updateSql.append("where notificationId = ?");
        valueList.add(notificationID);
        Log.i(TAG, "修改 SQLite 本地数据库的 SQL 语句：" + updateSql.toString() + " 值：" + valueList.toString());

        try{
            synchronized (ZLNotificationSQLiteManager.class) {
                mSQLiteDatabase.execSQL(updateSql.toString(), valueList.toArray());
            }
        }catch (SQLException e){
            Log.w(TAG, "修改 SQLite 本地数据库的 SQL 语句存在 SQLException", e);
        }
    }

    //删除数据
    public void deleteNotificationData(String condition, String fieldName, String fieldValue){

        // With a null fieldName no where clause is added and every row is deleted, and condition
        // and fieldValue go unused. With a field name, condition must not be null, since a switch
        // on a null String throws NullPointerException.
        StringBuilder deleteSql = new StringBuilder();
        deleteSql.append("delete from ZLNotification");
        List<String> valueList = new ArrayList<>();

        if(fieldName!=null) {
            deleteSql.append(" where ").append(quoteIdentifier(fieldName));
            switch (condition){
                case CONDITION_MORE:
                    deleteSql.append(" > ");
                    break;
                case CONDITION_EQUAL:
                    deleteSql.append(" = ");
                    break;
                default:
                    deleteSql.append(" < ");
            }
            deleteSql.append("?");
            valueList.add(fieldValue);
        }
        Log.i(TAG, "删除 SQLite 本地数据库的 SQL 语句：" + deleteSql.toString() + " 值：" + valueList.toString());

        try{
            synchronized (ZLNotificationSQLiteManager.class) {
                mSQLiteDatabase.execSQL(deleteSql.toString(), valueList.toArray());
            }
        }catch (SQLException e){
            Log.w(TAG, "删除 SQLite 本地数据库的 SQL 语句存在 SQLException", e);
        }
    }

    //查询数据
    public Map<String,Map<String,String>> selectNotificationData(String condition, String fieldName, String fieldValue){

        // Filters the same way as deleteNotificationData: a null fieldName selects all rows,
        // otherwise one column is compared with the bound fieldValue.
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("select * from ZLNotification");
        String[] selectionArgs = null;

        if(fieldName!=null) {
            selectSql.append(" where ").append(quoteIdentifier(fieldName));
            switch (condition){
                case CONDITION_MORE:
                    selectSql.append(" > ");
                    break;
                case CONDITION_EQUAL:
                    selectSql.append(" = ");
                    break;
                default:
                    selectSql.append(" < ");
            }
            selectSql.append("?");
            selectionArgs = new String[]{fieldValue};
        }
        Log.i(TAG, "查询 SQLite 本地数据库的 SQL 语句：" + selectSql.toString() + " 值：" + fieldValue);
        // Rows are keyed by notificationId, so a later row with the same id replaces the earlier
        // one, and a null id becomes the HashMap's null key.
        Map<String,Map<String,String>> selectMap = new HashMap<>();

        try{
            Cursor cursor = mSQLiteDatabase.rawQuery(selectSql.toString(), selectionArgs);
            // moveToFirst is false on an empty result, so the loop is skipped and an empty map is
            // returned.
            boolean moveToFirst = cursor.moveToFirst();
            if(moveToFirst){
                do{
                    Map<String,String> map = new HashMap<>();
                    // Each value is read as text by column name, so numeric columns come back in
                    // text form for the caller to parse.
                    String notificationId = cursor.getString(cursor.getColumnIndex("notificationId"));
                    String channelId = cursor.getString(cursor.getColumnIndex("channelId"));
                    String channelName = cursor.getString(cursor.getColumnIndex("channelName"));
                    // Integer columns are read as text, so a SQL NULL stays null and gets the same
                    // default as at the first show.
                    String channelImportance = cursor.getString(cursor.getColumnIndex("channelImportance"));
                    String channelDesc = cursor.getString(cursor.getColumnIndex("channelDesc"));
                    String channelEnableVibration = cursor.getString(cursor.getColumnIndex("channelEnableVibration"));
                    String channelLockScreenVisibility = cursor.getString(cursor.getColumnIndex("channelLockScreenVisibility"));
                    String notificationTitle = cursor.getString(cursor.getColumnIndex("notificationTitle"));
                    String notificationContent = cursor.getString(cursor.getColumnIndex("notificationContent"));
                    String notificationBigTitle = cursor.getString(cursor.getColumnIndex("notificationBigTitle"));
                    String notificationBigText = cursor.getString(cursor.getColumnIndex("notificationBigText"));
                    String notificationSummaryText = cursor.getString(cursor.getColumnIndex("notificationSummaryText"));
                    String notificationSmallIconName = cursor.getString(cursor.getColumnIndex("notificationSmallIconName"));
                    String notificationLargeIconName = cursor.getString(cursor.getColumnIndex("notificationLargeIconName"));
                    String notificationPriority = cursor.getString(cursor.getColumnIndex("notificationPriority"));
                    String notificationIntentVerificationType = cursor.getString(cursor.getColumnIndex("notificationIntentVerificationType"));
                    String notificationIntentClassName = cursor.getString(cursor.getColumnIndex("notificationIntentClassName"));
                    String notificationIntentActivityNameList = cursor.getString(cursor.getColumnIndex("notificationIntentActivityNameList"));
                    String delayTime = cursor.getString(cursor.getColumnIndex("delayTime"));

                    map.put("notificationId", notificationId);
                    map.put("channelId", channelId);
                    map.put("channelName", channelName);
                    map.put("channelImportance", channelImportance);
                    map.put("channelDesc", channelDesc);
                    map.put("channelEnableVibration", channelEnableVibration);
                    map.put("channelLockScreenVisibility", channelLockScreenVisibility);
                    map.put("notificationTitle", notificationTitle);
                    map.put("notificationContent", notificationContent);
                    map.put("notificationBigTitle", notificationBigTitle);
                    map.put("notificationBigText", notificationBigText);
                    map.put("notificationSummaryText", notificationSummaryText);
                    map.put("notificationSmallIconName", notificationSmallIconName);
                    map.put("notificationLargeIconName", notificationLargeIconName);
                    map.put("notificationPriority", notificationPriority);
                    map.put("notificationIntentVerificationType", notificationIntentVerificationType);
                    map.put("notificationIntentClassName", notificationIntentClassName);
                    map.put("notificationIntentActivityNameList", notificationIntentActivityNameList);
                    map.put("delayTime", delayTime);
                    selectMap.put(notificationId, map);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }catch (SQLException e){
            Log.w(TAG, "查询 SQLite 本地数据库的 SQL 语句存在 SQLException", e);
        }
        return selectMap;
    }

    /**
     * Wraps a name in double quotes and doubles any quote inside it, so SQLite reads it as one
     * identifier: a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name){
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    //关闭数据库资源
    public void destroyResources(){

        // After this, getInstance sees the null and builds a new instance, and a second call does
        // nothing because of the null check.
        if(mSQLiteDatabase!=null){
            mSQLiteDatabase.close();
            mSQLiteDatabase = null;
        }
    }
}
