/*
 * Holds one FirebaseCrashlytics instance in a lazily created singleton and maps string-keyed
 * requests onto it. setCustomCrashKey converts the value according to a type code before storing
 * it. The log and user ID calls forward their input after a null or empty check and report success
 * as a boolean, while exceptions and the collection switch are passed straight through.
 */
package com.zalmemex.firebaseplugin;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fennolor.log.ZLLog;

import java.util.Map;

public class FirebaseCrashManager {

    private static final String TAG = "FirebaseCrash";

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile FirebaseCrashManager single = null;

    private final FirebaseCrashlytics mFirebaseCrashlytics;

    private FirebaseCrashManager() {
        mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
    }

    /**
     * 获取唯一实例，确保所有调用使用同一个 FirebaseCrashlytics 实例
     *
     * @return 唯一实例 FirebaseCrashManager
     */
    public static FirebaseCrashManager getInstance() {
        if (single == null) {
            synchronized (FirebaseCrashManager.class) {
                if (single == null) {
                    single = new FirebaseCrashManager();
                }
            }
        }
        return single;
    }

    /**
     * 设置自定义的 crash key
     * @param params 需要设置的自定义 Key 和 value
     * @return 是否设置成功
     */
    public boolean setCustomCrashKey(Map<String, String> params) {
        // All three values come from fixed keys in the same map; crashValueType may be absent.
        String crashKey = params.get("crashKey");
        String crashValue = params.get("crashValue");
        String crashValueType = params.get("crashValueType");

        if (TextUtils.isEmpty(crashKey)) {
            ZLLog.getInstance().d("70000028", "");
            return false;
        }
        if (TextUtils.isEmpty(crashValue)) {
            ZLLog.getInstance().d("70000029", "");
            return false;
        }
        ZLLog.getInstance().d("70000030", params.toString());
        try {
            // Type codes: null or 0 string, 1 boolean, 2 int, 3 long, 4 float, 5 double, and any
            // other code falls back to string. For example type 2 with value 42 stores int 42,
            // while value 4.2 throws in Integer.parseInt and the method returns false. Type 1
            // never throws: any text other than true, ignoring case, becomes false.
            if (crashValueType == null || crashValueType.equals("0")) {
                mFirebaseCrashlytics.setCustomKey(crashKey, crashValue);
            } else if (crashValueType.equals("1")) {
                mFirebaseCrashlytics.setCustomKey(crashKey, Boolean.parseBoolean(crashValue));
            } else if (crashValueType.equals("2")) {
                mFirebaseCrashlytics.setCustomKey(crashKey, Integer.parseInt(crashValue));
            } else if (crashValueType.equals("3")) {
                mFirebaseCrashlytics.setCustomKey(crashKey, Long.parseLong(crashValue));
            } else if (crashValueType.equals("4")) {
                mFirebaseCrashlytics.setCustomKey(crashKey, Float.parseFloat(crashValue));
            } else if (crashValueType.equals("5")) {
                mFirebaseCrashlytics.setCustomKey(crashKey, Double.parseDouble(crashValue));
            } else {
                mFirebaseCrashlytics.setCustomKey(crashKey, crashValue);
            }
        } catch (Exception e) {
            ZLLog.getInstance().d("70000031", e.getMessage());
            Log.e("", "", e);
            Log.e(TAG, "setCustomKey 存在传入的数值转换问题");
            return false;
        }
        ZLLog.getInstance().d("70000032", "");
        return true;
    }

    public boolean setCustomCrashLog(Map<String, String> params) {
        // Reads the lowercase key customlog; an absent or empty entry returns false without
        // calling Crashlytics.
        String customLog = params.get("customlog");
        ZLLog.getInstance().d("70000033", params.toString());
        if (customLog == null || customLog.equals("")) {
            return false;
        } else {
            mFirebaseCrashlytics.log(customLog);
        }
        return true;
    }

    public boolean setUserId(Map<String, String> params) {
        // The Crashlytics user ID comes from the identifier key, separate from the user_id key
        // that the analytics manager reads.
        String identifier = params.get("identifier");
        ZLLog.getInstance().d("70000034", params.toString());
        if (identifier == null || identifier.equals("")) {
            return false;
        } else {
            mFirebaseCrashlytics.setUserId(identifier);
        }
        return true;
    }

    public void recordException(Throwable throwable) {
        // A null throwable is ignored without logging.
        if (throwable != null) {
            ZLLog.getInstance().d("70000035", throwable.getMessage());
            mFirebaseCrashlytics.recordException(throwable);
        }
    }

    public void setCrashCollectionEnabled(boolean enable) {
        ZLLog.getInstance().d("70000036", enable + "");
        mFirebaseCrashlytics.setCrashlyticsCollectionEnabled(enable);
    }
}
