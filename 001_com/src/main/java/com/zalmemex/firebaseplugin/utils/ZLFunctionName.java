/*
 * Lists the function names the plugin exposes and answers whether a given name is supported. Each
 * constant carries the exact string that callers pass. A static map from that string to its
 * constant is filled once when the enum loads and backs the lookup. The three crash-reporting
 * names are the exception, since their answer depends on an app string resource.
 */
package com.zalmemex.firebaseplugin.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 这里保存提供的接口名称
 */
public enum ZLFunctionName {

    SEND_FIREBASE_EVENT("sendFirebaseEvent"),
    FIREBASE_SET_USER_PROPERTY("firebaseSetUserProperty"),
    FIREBASE_SET_USER_ID("firebaseSetUserId"),
    FIREBASE_SUBSCRIBE_TO_TOPIC("firebaseSubscribeToTopic"),
    FIREBASE_UNSUBSCRIBE_FROM_TOPIC("firebaseUnsubscribeFromTopic"),
    REFRESH_FIREBASE_TOKEN("refreshFirebaseToken"),
    SET_USER_IDENTIFIER("setUserIdentifier"),
    SET_CRASH_OBJECT_VALUE("setCrashObjectValue"),
    SET_CUSTOM_CRASH_LOG("setCustomCrashLog"),
    CHECK_PREDICTION("checkPrediction"),
    GET_FIREBASE_ID("getFirebaseId"),
    ACTION_AVAILABLE("actionAvailable");

    /**
     * Keyed by the exact, case-sensitive string, e.g. "getFirebaseId" maps to GET_FIREBASE_ID.
     */
    private static final Map<String, ZLFunctionName> FUNCTION_NAME_MAP = new HashMap<>();

    static {
        for (ZLFunctionName zlFunctionName : ZLFunctionName.values()) {
            FUNCTION_NAME_MAP.put(zlFunctionName.getFunctionName(), zlFunctionName);
        }
    }

    private final String functionName;

    private ZLFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    /**
     * For the crash names with a non-null activity, the result is true only when no string
     * resource named CrashSight_appId exists (id 0); any error during lookup also counts as not
     * found. With a null activity these names fall through to the map and are reported present.
     */
    public static boolean containsFunctionName(Activity activity, String functionName) {
        if (SET_USER_IDENTIFIER.getFunctionName().equals(functionName) ||
            SET_CRASH_OBJECT_VALUE.getFunctionName().equals(functionName) ||
            SET_CUSTOM_CRASH_LOG.getFunctionName().equals(functionName)) {

            // 崩溃相关接口：配置了 CrashSight_appId 时返回 false，否则返回 true
            if (null != activity) {
                boolean isNotFind = true;
                try {
                    int resourceId = activity.getResources().getIdentifier("CrashSight_appId", "string", activity.getPackageName());
                    isNotFind = (resourceId == 0);
                } catch (Throwable throwable) {
                }
                return isNotFind;
            }
        }

        return FUNCTION_NAME_MAP.containsKey(functionName);
    }

}
