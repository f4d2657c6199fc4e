/*
 * Wraps one FirebaseAnalytics instance in a lazily created singleton and turns the caller's string
 * maps into Analytics calls. Event logging and default event parameters both pass their map
 * through packageEventAttr, which picks a Bundle type for each key from fixed lists, so numeric
 * fields reach Firebase as double or long rather than text. User ID, user properties, the
 * collection switch and consent are forwarded directly. getFirebaseId reports the app instance ID
 * later through the caller's callback, with a success flag and an error message.
 */
package com.zalmemex.firebaseplugin;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalyticsManager {

    private static final String TAG = "FirebaseAnalytics";

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile FirebaseAnalyticsManager single = null;

    private final FirebaseAnalytics mFirebaseAnalytics;

    private FirebaseAnalyticsManager(Application application) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application.getApplicationContext());
    }

    /**
     * 获取唯一实例，确保所有调用使用同一个 FirebaseAnalytics 实例
     *
     * @param application application
     * @return 唯一实例 FirebaseAnalyticsManager
     */
    public static FirebaseAnalyticsManager getInstance(Application application) {
        // Only the first call's Application is used; once the instance exists, the argument of
        // later calls is ignored.
        if (single == null) {
            synchronized (FirebaseAnalyticsManager.class) {
                if (single == null) {
                    single = new FirebaseAnalyticsManager(application);
                }
            }
        }
        return single;
    }

    /**
     * @param enabled 是否开启 Firebase Analytics 数据收集
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        ZLLog.getInstance().d("70000013", enabled + "");
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }

    /**
     * @param key : user_id, actual_value
     */
    public void setUserIDToFirebase(Map<String, String> key) {
        ZLLog.getInstance().d("70000014", key.toString());
        // Only the user_id entry is read; other entries in the map are logged but not forwarded.
        mFirebaseAnalytics.setUserId(key.get("user_id"));
    }


    /**
     * 设置用户属性
     *
     * @param properties
     */
    public void setUserPropertyToFirebase(Map<String, String> properties) {
        if (properties != null) {
            ZLLog.getInstance().d("70000015", properties.toString());
        }
        // Null and empty maps stop here after logging; each remaining entry becomes one
        // setUserProperty call with its key and value unchanged.
        if (properties == null || properties.size() <= 0) {
            ZLLog.getInstance().d("70000016", "");
            Log.e(TAG, "User property is null");
            return;
        }
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            mFirebaseAnalytics.setUserProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * @param properties 设置为默认事件参数的数据
     */
    public void setDefaultEventParamToFirebase(Map<String, String> properties) {
        if (properties != null) {
            ZLLog.getInstance().d("70000017", properties.toString());
        }
        if (properties == null || properties.size() <= 0) {
            ZLLog.getInstance().d("70000018", "");
            Log.e(TAG, "setDefaultEventParamToFirebase the params of event is null");
            return;
        }
        // The map goes through packageEventAttr, so an eventName key here is dropped and the
        // listed numeric keys are converted just as they are for events.
        mFirebaseAnalytics.setDefaultEventParameters(packageEventAttr(properties));
    }

    /**
     * @param properties 需要上报给 Firebase 的数据，其中 eventName 为事件名字
     */
    public void logEventToFirebase(Map<String, String> properties) {
        if (properties != null) {
            ZLLog.getInstance().i("70000001", "{params=" + properties.toString() + "}");
        }
        if (properties == null || properties.size() <= 0) {
            ZLLog.getInstance().e("70000002", "");
            Log.e(TAG, "logEventToFirebase the params of event is null");
            return;
        }
        // The event name travels in the same map as its parameters; without it nothing is logged,
        // and packageEventAttr later leaves it out of the Bundle.
        String eventName = properties.get("eventName");
        if (eventName == null) {
            ZLLog.getInstance().e("70000042", "");
            Log.e(TAG, "The type of event is unknown");
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, packageEventAttr(properties));
    }

    public enum ConsentType{
        AD_STORAGE,
        ANALYTICS_STORAGE,
        AD_USER_DATA,
        AD_PERSONALIZATION
    }

    public enum ConsentStatus{
        GRANTED,
        DENIED
    }

    /**
     * All four Firebase consent types are set on every call: a type missing from the map, or
     * mapped to anything but GRANTED, is sent as DENIED. For example {AD_STORAGE=GRANTED} grants
     * ad storage and denies the other three.
     */
    public void setConsent(Map<ConsentType, ConsentStatus> status) {
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status.get(ConsentType.ANALYTICS_STORAGE) == ConsentStatus.GRANTED ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, status.get(ConsentType.AD_STORAGE) == ConsentStatus.GRANTED ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, status.get(ConsentType.AD_USER_DATA) == ConsentStatus.GRANTED ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, status.get(ConsentType.AD_PERSONALIZATION) == ConsentStatus.GRANTED ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        mFirebaseAnalytics.setConsent(consent);
    }

    public void getFirebaseId(SDKInterface.CustomActionCallBack customActionCallback) {
        mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {

            @Override
            public void onComplete(Task<String> task) {
                // getResult is called only when isSuccessful is true, because on a failed Task it
                // throws instead of returning a value.
                String msg = "isSuccessful:" + task.isSuccessful() + ",result: " + (task.isSuccessful() ? task.getResult() : null) + ", exception:" + (task.getException() != null ? task.getException().getMessage() : "");
                ZLLog.getInstance().i("70000045", msg);
                HashMap<String, String> data = new HashMap<>();
                // firebaseId starts empty so a failure callback still carries the key, and
                // errorMsg is empty when the task holds no exception; flag is 0 on success and 1
                // on failure.
                data.put("firebaseId", "");
                data.put("errorMsg", task.getException() != null ? task.getException().getMessage() : "");
                if (task.isSuccessful()) {
                    data.put("flag", "0");
                    data.put("firebaseId", task.getResult());
                } else {
                    data.put("flag", "1");
                }
                // With a null callback the ID is only logged and never delivered.
                if (customActionCallback != null) {
                    customActionCallback.onAction("onGetFirebaseId", data);
                }
            }
        });
    }

    /**
     * @param properties 上报的数据内容
     */
    private Bundle packageEventAttr(Map<String, String> properties) {
        // The five monetary keys become doubles, the nine count-like keys become longs, eventName
        // is skipped and every other key stays a String. For example {eventName=purchase,
        // value=9.99, quantity=2, currency=USD} gives value 9.99 as double, quantity 2 as long and
        // currency USD as String.
        Bundle params = new Bundle();
        for (String aKey : properties.keySet()) {
            // discount -> double
            // value -> double
            // price -> double
            // shipping -> double
            // tax -> double
            if (aKey.equals("discount") || aKey.equals("value") || aKey.equals("price") || aKey.equals("shipping") || aKey.equals("tax")) {
                // A missing or unparsable value is stored as 0.0 rather than dropping the event,
                // so value=abc yields 0.0.
                params.putDouble(aKey, strToDouble(properties.get(aKey)));
                continue;
            }
            // extend_session -> long
            // index -> long
            // level -> long
            // number_of_nights -> long
            // number_of_passengers -> long
            // number_of_rooms -> long
            // quantity -> long
            // score -> long
            // success -> long
            if (aKey.equals("extend_session") || aKey.equals("index") ||
                    aKey.equals("level") || aKey.equals("number_of_nights") ||
                    aKey.equals("number_of_passengers") || aKey.equals("number_of_rooms") ||
                    aKey.equals("quantity") || aKey.equals("score") || aKey.equals("success"))
            {
                // Same fallback as for doubles: quantity=2.5 fails Long.parseLong and is stored as
                // 0.
                params.putLong(aKey, strToLong(properties.get(aKey)));
                continue;
            }
            // 其余字段按 String 上报，eventName 不作为参数
            if (!aKey.equals("eventName"))
                params.putString(aKey, properties.get(aKey));
        }
        return params;
    }

    /**
     * Returns 0 when str is null or not a number, logging the exception; Double.parseDouble also
     * accepts forms such as 1e3, which gives 1000.0.
     */
    private double strToDouble(String str) {
        double num = 0L;
        try {
            num = Double.parseDouble(str);
        } catch (Exception e) {
            Log.e(TAG, "String is not double");
            Log.e("", "", e);
        }
        return num;
    }

    /**
     * Returns 0 for null, decimal or out-of-range text, since Long.parseLong rejects anything but
     * a whole number within the long range.
     */
    private long strToLong(String str) {
        long num = 0L;
        try {
            num = Long.parseLong(str);
        } catch (Exception e) {
            Log.e(TAG, "String is not long");
            Log.e("", "", e);
        }
        return num;
    }
}
