/*
 * Wraps Firebase Remote Config in a lazily created singleton whose constructor requests a one-hour
 * minimum fetch interval before any caller receives the instance. Callers register XML defaults,
 * read parameters by key from a string map, and trigger a combined fetch-and-activate. The outcome
 * of that call goes to a FirebaseRemoteListener as JSON with code 0. getParam reads the values
 * active at call time, so until an activation succeeds it sees the registered defaults. Each step
 * is logged with a ZLLog step code.
 */
package com.zalmemex.firebaseplugin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zalmemex.firebaseplugin.listeners.FirebaseRemoteListener;
import com.zalmemex.firebaseplugin.utils.LogStep;
import com.fennolor.log.ZLLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebase 远程配置
 */
public class FirebaseRemoteManager {

    private static final String TAG = "FirebaseRemote";
    private final FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Volatile for the double-checked locking in getInstance, so no thread sees a partly built
     * manager.
     */
    private static volatile FirebaseRemoteManager single = null;

    private FirebaseRemoteManager() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 3600 seconds means the SDK fetches from the backend at most once per hour; calls inside
        // that window are served from its cache.
        final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        // Applied asynchronously and not awaited; the returned task is ignored.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
    }

    public static FirebaseRemoteManager getInstance() {
        if (single == null) {
            synchronized (FirebaseRemoteManager.class) {
                if (single == null) {
                    single = new FirebaseRemoteManager();
                }
            }
        }
        return single;
    }

    /**
     * 设置默认配置文件
     * @param defaultsRes 在res里面xml文件
     */
    public void setDefaultsAsync(int defaultsRes) {
        // defaultsRes is an XML resource id; the defaults load asynchronously and the returned
        // task is not awaited.
        ZLLog.getInstance().d(LogStep.STEPCODE_SET_DEFAULTS_ASYNC, "" + defaultsRes);
        mFirebaseRemoteConfig.setDefaultsAsync(defaultsRes);
    }

    /**
     * 获取设置文件里面的数据
     */
    public String getParam(Map<String, String> infoMap) {
        String paramType = infoMap.get("paramType");
        String paramKey = infoMap.get("paramKey");
        // paramKey is the only required key; without it the method returns null rather than a
        // string, so callers must handle null.
        if (TextUtils.isEmpty(paramKey)) {
            ZLLog.getInstance().d(LogStep.STEPCODE_GET_PARAM_KEY_NULL, "");
            return null;
        }

        String returnStr = null;

        // Without paramType the value is read directly as a string.
        if (TextUtils.isEmpty(paramType)) {
            returnStr = mFirebaseRemoteConfig.getString(paramKey);
        } else {
            // 0 = bool, 1 = double, 2 = long; 取到的类型值未被使用，统一返回字符串值
            switch (paramType) {
                case "0":
                    String.valueOf(mFirebaseRemoteConfig.getBoolean(paramKey));
                case "1":
                    String.valueOf(mFirebaseRemoteConfig.getDouble(paramKey));
                case "2":
                    String.valueOf(mFirebaseRemoteConfig.getLong(paramKey));
                    break;
                default:
                    break;
            }
            // Whatever paramType holds, the returned value is the string form of the key's value,
            // e.g. paramType "2" for a value 5 yields "5".
            returnStr = mFirebaseRemoteConfig.getString(paramKey);
        }
        ZLLog.getInstance().d(LogStep.STEPCODE_GET_PARAM, infoMap.toString()+","+returnStr);
        return returnStr;
    }

    /**
     * 获取并激活远程配置参数
     */
    public void fetchAndActive(final Activity activity, final FirebaseRemoteListener firebaseRemoteListener) {
        ZLLog.getInstance().d(LogStep.STEPCODE_FETCH_AND_ACTIVE, "");
        // 从服务器获取后，马上设置激活
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        try {
                            JSONObject result = new JSONObject();
                            // Success means the task completed without error; its Boolean result,
                            // which says whether new values were activated, is not read. The JSON
                            // carries a real boolean, e.g. {"isSuccess":true}.
                            if (task != null && task.isSuccessful()) {
                                Log.d(TAG, "fetchAndActive succeeded!");
                                result.put("isSuccess", true);
                            } else {
                                Log.e(TAG, "fetchAndActive failed!");
                                result.put("isSuccess", false);
                            }
                            ZLLog.getInstance().d(LogStep.STEPCODE_FETCH_AND_ACTIVE_STATE, result.toString());
                            firebaseRemoteListener.onListener(0, result.toString());
                        } catch (JSONException e) {
                            Log.e("", "", e);
                            Log.e(TAG, "fetchAndActive 存在 JSON 异常");
                        }
                    }
                });
    }
}
