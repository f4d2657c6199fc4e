/*
 * Routes a named action from the SDK to the Firebase managers and returns a string result.
 * Analytics, messaging and remote-config actions return at once, and results that arrive later go
 * to the caller's CustomActionCallBack under a fixed action name, while crash actions return the
 * manager's boolean as text. A name that matches no known function throws, and ACTION_AVAILABLE
 * either returns true or throws. The Activity supplies the Application for the analytics singleton
 * and the resources and context for remote config.
 */
package com.zalmemex.firebaseplugin;

import android.app.Activity;
import android.util.Log;

import com.zalmemex.firebaseplugin.listeners.FirebaseMessageListener;
import com.zalmemex.firebaseplugin.listeners.FirebaseRemoteListener;
import com.zalmemex.firebaseplugin.utils.ZLFunctionName;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用 Firebase 代理进行操作的管理接口
 */
public class FirebaseManager {

    private static final String TAG = "FirebaseManager";

    /**
     * The branches compare the given name with one ZLFunctionName entry at a time, in order; the
     * first match decides the call and the return value.
     */
    public static String action(final Activity activity, String zlfunctionName, HashMap<String, String> mParams, final SDKInterface.CustomActionCallBack customActionCallback) throws Exception {
        if (ZLFunctionName.SEND_FIREBASE_EVENT.getFunctionName().equals(zlfunctionName)) {
            FirebaseAnalyticsManager.getInstance(activity.getApplication()).logEventToFirebase(mParams);
            return "";
        } else if (ZLFunctionName.FIREBASE_SET_USER_PROPERTY.getFunctionName().equals(zlfunctionName)) {
            FirebaseAnalyticsManager.getInstance(activity.getApplication()).setUserPropertyToFirebase(mParams);
            return "";
        } else if (ZLFunctionName.FIREBASE_SET_USER_ID.getFunctionName().equals(zlfunctionName)) {
            FirebaseAnalyticsManager.getInstance(activity.getApplication()).setUserIDToFirebase(mParams);
            return "";
        } else if (ZLFunctionName.FIREBASE_SUBSCRIBE_TO_TOPIC.getFunctionName().equals(zlfunctionName)) {
            FirebaseMessageManager.getInstance().subscribeToTopic(mParams, new FirebaseMessageListener() {
                @Override
                public void onListener(int functionCode, String result) {
                    // Only functionCode 1 is forwarded to the caller, as
                    // onFirebaseSubscribeToTopic with the raw result; other codes are dropped.
                    if (customActionCallback != null && functionCode == 1) {
                        HashMap<String, String> data = new HashMap<>();
                        data.put("result", result);
                        customActionCallback.onAction("onFirebaseSubscribeToTopic", data);
                    }
                }
            });
            return "";
        } else if (ZLFunctionName.FIREBASE_UNSUBSCRIBE_FROM_TOPIC.getFunctionName().equals(zlfunctionName)) {
            // Unsubscribing reports nothing back to the caller.
            FirebaseMessageManager.getInstance().unsubscribeFromTopic(mParams);
            return "";
        } else if (ZLFunctionName.REFRESH_FIREBASE_TOKEN.getFunctionName().equals(zlfunctionName)) {
            FirebaseMessageManager.getInstance().getFirebaseMessageToken(new FirebaseMessageListener() {
                @Override
                public void onListener(int functionCode, String result) {
                    LogUtil.e(TAG, "onRefreshFirebaseToken functionCode:" + functionCode + " result: " + result);
                    // Only functionCode 0 reaches the caller. The result is read as JSON with a
                    // token field; if it does not parse, token stays empty and the raw result is
                    // still passed under result.
                    if (customActionCallback != null && functionCode == 0) {
                        HashMap<String, String> data = new HashMap<>();
                        String token = "";
                        try {
                            JSONObject obj = new JSONObject(result);
                            token = obj.optString("token", "");
                        } catch (JSONException e) {
                            Log.w(TAG, "refreshFirebaseToken " + result, e);
                        }
                        data.put("token", token);
                        data.put("result", result);
                        customActionCallback.onAction("onRefreshFirebaseToken", data);
                    }
                }
            });
            return "";
        } else if (ZLFunctionName.SET_USER_IDENTIFIER.getFunctionName().equals(zlfunctionName)) {
            // Crash actions return the boolean as text, so callers see "true" or "false".
            boolean result = FirebaseCrashManager.getInstance().setUserId(mParams);
            return String.valueOf(result);
        } else if (ZLFunctionName.SET_CRASH_OBJECT_VALUE.getFunctionName().equals(zlfunctionName)) {
            boolean result = FirebaseCrashManager.getInstance().setCustomCrashKey(mParams);
            return String.valueOf(result);
        } else if (ZLFunctionName.SET_CUSTOM_CRASH_LOG.getFunctionName().equals(zlfunctionName)) {
            boolean result = FirebaseCrashManager.getInstance().setCustomCrashLog(mParams);
            return String.valueOf(result);
        } else if (ZLFunctionName.CHECK_PREDICTION.getFunctionName().equals(zlfunctionName)) {
            try {
                String checkPredictionName = mParams.get("checkPredictionName");
                String sendEventName = mParams.get("sendEventName");
                // Both names are required; a missing or empty one returns 1 before any remote
                // config work, while the normal path returns 0.
                if (checkPredictionName == null || checkPredictionName.equals("") || sendEventName == null || sendEventName.equals("")) {
                    LogUtil.e(TAG, "checkPrediction params error!");
                    return "1";
                }
                // getIdentifier returns 0 when the app has no remote_config_defaults XML resource,
                // and that id is passed on unchanged.
                int remoteConfigIdApp = activity.getResources().getIdentifier("remote_config_defaults", "xml", activity.getPackageName());
                FirebaseRemoteManager.getInstance().setDefaultsAsync(remoteConfigIdApp);

                // The fetch completes later, so the 0 returned below only means the check was
                // started, not that the event was sent.
                FirebaseRemoteManager.getInstance().fetchAndActive(activity, new FirebaseRemoteListener() {
                    @Override
                    public void onListener(int functionCode, String result) {
                        if (functionCode == 0) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                // isSuccess is only logged; a failed fetch still goes on to read
                                // the parameter.
                                boolean isSuccess = obj.getBoolean("isSuccess");
                                if (isSuccess) {
                                    LogUtil.e(TAG, "checkPrediction get remote config fetch succeeded!");
                                } else {
                                    LogUtil.e(TAG, "checkPrediction get remote config fetch failed!");
                                }
                            } catch (JSONException e) {
                                Log.w(TAG, "checkPrediction JSONException", e);
                                LogUtil.e(TAG, "checkPrediction get remote config fetch exists json exception!");
                            }
                            Map<String, String> params = new HashMap<>();
                            params.put("paramType", "0");
                            params.put("paramKey", checkPredictionName);
                            String paramsResult = FirebaseRemoteManager.getInstance().getParam(params);
                            // Only the exact text false blocks the event; null, true or any other
                            // value counts as true, so FALSE or an empty string also sends it.
                            if (paramsResult == null || !paramsResult.equals("false")) {
                                paramsResult = "true";
                            }
                            boolean isCheckPredictSuccess = Boolean.parseBoolean(paramsResult);
                            if (isCheckPredictSuccess) {
                                LogUtil.e(TAG, "checkPrediction checkPredictionName succeeded!");
                                Map<String, String> sendEvent = new HashMap<>();
                                // The map holds only eventName, so logEventToFirebase sends the
                                // event with an empty parameter Bundle.
                                sendEvent.put("eventName", sendEventName);
                                FirebaseAnalyticsManager.getInstance(activity.getApplication()).logEventToFirebase(sendEvent);
                            } else {
                                LogUtil.e(TAG, "checkPrediction checkPredictionName failed!");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions raised while starting the check are logged, and the method still
                // returns 0.
                LogUtil.e(TAG, "checkPrediction error!");
                Log.w(TAG, "checkPrediction Exception", e);
            }
            return "0";
        } else if (ZLFunctionName.GET_FIREBASE_ID.getFunctionName().equals(zlfunctionName)) {
            FirebaseAnalyticsManager.getInstance(activity.getApplication()).getFirebaseId(customActionCallback);
            return "";
        } else if (ZLFunctionName.ACTION_AVAILABLE.getFunctionName().equals(zlfunctionName)) {
            String actionName = mParams.get("availableActionName");
            // Returns true when ZLFunctionName knows the named function for this activity,
            // otherwise throws with the name in the message, so callers must treat the exception
            // as not available.
            if (ZLFunctionName.containsFunctionName(activity, actionName)) {
                return "true";
            } else {
                throw new Exception(actionName + " is not available in AppsFlyer Module");
            }
        }
        // Reached only when no branch matched, including when the name is null.
        throw new Exception(zlfunctionName + " no exist in AppsFlyer Module");
    }
}
