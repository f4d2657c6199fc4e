/*
 * Wraps the Firebase Cloud Messaging instance in a lazily created singleton that fetches the
 * registration token, toggles token auto-init, subscribes to and unsubscribes from topics, and
 * sends upstream messages. Requests arrive as string maps read by fixed keys. Each method first
 * logs a ZLLog step code. When a required key is empty, it logs a separate code and returns
 * without calling Firebase. Token fetch and topic subscription answer asynchronously through a
 * FirebaseMessageListener with a JSON string, tagged 0 for the token and 1 for the subscribe
 * result. Unsubscribe and send report nothing back.
 */
package com.zalmemex.firebaseplugin;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.zalmemex.firebaseplugin.listeners.FirebaseMessageListener;
import com.zalmemex.firebaseplugin.utils.LogStep;
import com.fennolor.log.ZLLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Firebase消息服务
 */
public class FirebaseMessageManager {

    private static final String TAG = "FirebaseMessage";
    private final FirebaseMessaging mFirebaseMessaging;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-constructed manager.
     */
    private static volatile FirebaseMessageManager single = null;

    private FirebaseMessageManager() {
        // Captured once, so every method on this manager works against the same messaging
        // instance.
        mFirebaseMessaging = FirebaseMessaging.getInstance();
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each building a manager.
     */
    public static FirebaseMessageManager getInstance() {
        if (single == null) {
            synchronized (FirebaseMessageManager.class) {
                if (single == null) {
                    single = new FirebaseMessageManager();
                }
            }
        }
        return single;
    }

    /**
     * 获取Token
     */
    public void getFirebaseMessageToken(final FirebaseMessageListener firebaseMessageListener) {
        ZLLog.getInstance().d(LogStep.STEPCODE_GET_MESSAGE_TOKEN, "");
        // The token arrives asynchronously; this method returns at once and the result reaches the
        // caller only through the listener.
        mFirebaseMessaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed fetch is only logged, so the listener is called solely on success.
                if (!task.isSuccessful()) {
                    ZLLog.getInstance().d(LogStep.STEPCODE_GET_MESSAGE_TOKEN_FAIL, "{msg=" + task.getException().getMessage() +"}");
                    // 获取令牌失败
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }

                String token = task.getResult();
                ZLLog.getInstance().d(LogStep.STEPCODE_GET_MESSAGE_TOKEN_SUCCESS, "{token="+ token + "}");
                try {
                    // 新的 registration token 获得
                    JSONObject result = new JSONObject();
                    // For a token "abc" the listener receives code 0 with {"token":"abc"}.
                    result.put("token", token);
                    firebaseMessageListener.onListener(0, result.toString());
                } catch (JSONException e) {
                    Log.e("", "", e);
                    Log.e(TAG, "getFirebaseMessageToken onComplete 中存在 JSON 异常");
                }
            }
        });
    }

    /**
     * 设置是否自动初始化Token
     * @param enabled 自动初始化 true是，false否
     */
    public void setAutoInitEnabled(boolean enabled) {
        ZLLog.getInstance().d(LogStep.STEPCODE_SET_AUTO_INIT_ENABLED, enabled + "");
        mFirebaseMessaging.setAutoInitEnabled(enabled);
    }

    /**
     * 订阅某个主题
     * @param infoMap 包含一个key值为 topic_name 的标记
     */
    public void subscribeToTopic(Map<String, String> infoMap, final FirebaseMessageListener firebaseMessageListener) {
        String topicName = infoMap.get("topic_name");
        // A missing or empty topic_name logs its own code and returns, so the listener gets no
        // callback in that case.
        if (TextUtils.isEmpty(topicName)) {
            ZLLog.getInstance().d(LogStep.STEPCODE_SUBSRIBE_TO_TOPIC_NAME_NULL, "");
            return;
        }
        ZLLog.getInstance().d(LogStep.STEPCODE_SUBSRIBE_TO_TOPIC, topicName);
        mFirebaseMessaging.subscribeToTopic(topicName)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        try {
                            JSONObject result = new JSONObject();
                            // Unlike the remote-config manager, success is sent as the strings
                            // "true" or "false", e.g. {"isSuccess":"true"}, and the listener is
                            // called with code 1 for both outcomes.
                            if (!task.isSuccessful()) {
                                result.put("isSuccess", "false");
                            } else {
                                result.put("isSuccess", "true");
                            }
                            ZLLog.getInstance().d(LogStep.STEPCODE_SUBSRIBE_TO_TOPIC_RESULT, result.toString());
                            firebaseMessageListener.onListener(1, result.toString());
                        } catch (JSONException e) {
                            Log.e("", "", e);
                            Log.e(TAG, "subscribeToTopic onComplete 中存在 JSON 异常");
                        }
                    }
                });
    }

    /**
     * 取消订阅某个主题
     * @param infoMap 包含一个key值为 topic_name 的标记
     */
    public void unsubscribeFromTopic(Map<String, String> infoMap) {
        String topicName = infoMap.get("topic_name");
        if (TextUtils.isEmpty(topicName)) {
            ZLLog.getInstance().d(LogStep.STEPCODE_UNSUBSRIBE_TO_TOPIC_NAME_NULL, "");
            return;
        }
        ZLLog.getInstance().d(LogStep.STEPCODE_UNSUBSRIBE_TO_TOPIC, topicName);
        // No completion listener is attached, so the outcome of the unsubscribe is not observed
        // here.
        mFirebaseMessaging.unsubscribeFromTopic(topicName);
    }

    /**
     * 向服务器发送消息
     * @param infoMap 包含 key值为 serverAddress 和 messageId 的标记, 其余的键值对作为消息数据发送
     */
    public void sendMessageToServer(Map<String, String> infoMap) {
        String serverAddress = infoMap.get("serverAddress");
        String messageId = infoMap.get("messageId");
        // The address is checked before the id, so when both are missing only the address code is
        // logged.
        if (TextUtils.isEmpty(serverAddress)) {
            ZLLog.getInstance().d(LogStep.STEPCODE_SEND_MESSAGE_TO_SERVER_ADDRESS_NULL, "");
            return;
        }
        if (TextUtils.isEmpty(messageId)) {
            ZLLog.getInstance().d(LogStep.STEPCODE_SEND_MESSAGE_TO_SERVER_ID_NULL, "");
            return;
        }

        ZLLog.getInstance().d(LogStep.STEPCODE_SEND_MESSAGE_TO_SERVER, infoMap.toString());
        RemoteMessage.Builder messageBuilder = new RemoteMessage.Builder(serverAddress)
                .setMessageId(messageId);

        // Every key except the two routing keys becomes message data: {serverAddress:"s",
        // messageId:"7", score:"10"} sends to "s" with id "7" and data {score:"10"}.
        for (String element: infoMap.keySet()) {
            if (!element.equals("serverAddress") && !element.equals("messageId")) {
                messageBuilder.addData(element, infoMap.get(element));
            }
        }
        // Sending is fire-and-forget; nothing reports delivery or failure back to the caller.
        mFirebaseMessaging.send(messageBuilder.build());
    }
}
