/*
 * Keeps one FirebaseInAppMessaging instance in a lazily created singleton and relays message
 * clicks to one caller listener as JSON. The click listener is added to Firebase once, on the
 * first non-null listener, and it reads the current listener field each time a click arrives, so
 * setting a new listener redirects later clicks. The remaining methods forward event triggers,
 * message suppression and data collection settings to Firebase after a log line.
 */
package com.zalmemex.firebaseplugin;

import android.util.Log;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.CampaignMetadata;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.firebase.inappmessaging.model.MessageType;
import com.zalmemex.firebaseplugin.listeners.FirebaseInAppMessageListener;
import com.fennolor.log.ZLLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseInAppMessageManager {

    private static volatile FirebaseInAppMessageManager single = null;

    /**
     * An instance field, so the tag is the simple name of the runtime class.
     */
    private final String TAG = this.getClass().getSimpleName();

    private final FirebaseInAppMessaging mFirebaseInAppMessaging;

    /**
     * Read inside the click callback at click time, not captured when the Firebase listener is
     * added.
     */
    private FirebaseInAppMessageListener mFirebaseInAppMessageListener;

    /**
     * Guards against adding a second click listener to Firebase on later calls.
     */
    private boolean mClickListenerAdded = false;

    private FirebaseInAppMessageManager() {
        mFirebaseInAppMessaging = FirebaseInAppMessaging.getInstance();
    }

    /**
     * 获取唯一实例，确保所有调用使用同一个 FirebaseInAppMessaging 实例
     *
     * @return 唯一实例 FirebaseInAppMessageManager
     */
    public static FirebaseInAppMessageManager getInstance() {
        if (single == null) {
            synchronized (FirebaseInAppMessageManager.class) {
                if (single == null) {
                    single = new FirebaseInAppMessageManager();
                }
            }
        }
        return single;
    }

    public void setFirebaseInAppMessageListener(FirebaseInAppMessageListener firebaseInAppMessageListener) {
        // A null listener is ignored, leaving any earlier listener in place.
        if (firebaseInAppMessageListener != null) {
            this.mFirebaseInAppMessageListener = firebaseInAppMessageListener;
            // Only the first non-null call adds a click listener to Firebase; later calls just
            // replace the listener that it reports to.
            if (mClickListenerAdded) {
                return;
            }
            mClickListenerAdded = true;
            mFirebaseInAppMessaging.addClickListener(new FirebaseInAppMessagingClickListener() {

                @Override
                public void messageClicked(InAppMessage inAppMessage, Action action) {
                    // A JSONException stops filling this object, but the partial JSON is still
                    // logged and delivered after the catch.
                    JSONObject callbackData = new JSONObject();
                    try {
                        callbackData.put("actionUrl", action.getActionUrl());
                        CampaignMetadata metadata = inAppMessage.getCampaignMetadata();
                        if (metadata != null) {
                            callbackData.put("campaignId", metadata.getCampaignId());
                            callbackData.put("campaignName", metadata.getCampaignName());
                            callbackData.put("isTestMessage", metadata.getIsTestMessage());
                        }

                        MessageType messageType = inAppMessage.getMessageType();
                        // Stays unknown when the message has no type; each MessageType constant
                        // maps to a label, e.g. IMAGE_ONLY becomes imageOnly.
                        String messageCategory = "unknown";
                        if (messageType != null) {
                            switch (messageType) {
                                case CARD:
                                    messageCategory = "card";
                                    break;
                                case BANNER:
                                    messageCategory = "banner";
                                    break;
                                case MODAL:
                                    messageCategory = "modal";
                                    break;
                                case IMAGE_ONLY:
                                    messageCategory = "imageOnly";
                                    break;
                                case UNSUPPORTED:
                                    messageCategory = "unsupported";
                                    break;
                            }
                        }
                        callbackData.put("messageCategory", messageCategory);

                        Map<String, String> data = inAppMessage.getData();
                        if (data != null) {
                            // The message's custom data is nested as its own object, e.g.
                            // {promo=spring} becomes "data":{"promo":"spring"}.
                            callbackData.put("data", new JSONObject(data));
                        }

                    } catch (JSONException e) {
                        Log.e("", "", e);
                        Log.e(TAG, "In App Messaging 中存在 JSON 异常");
                    }
                    ZLLog.getInstance().d("70000006", callbackData.toString());
                    // Reports with code 0 and the JSON string; it sits after the try block so it
                    // runs even when building the JSON failed part way.
                    mFirebaseInAppMessageListener.onListener(0, callbackData.toString());
                }
            });
        }
    }

    public void triggerEvent(String event) {
        ZLLog.getInstance().d("70000007", event);
        mFirebaseInAppMessaging.triggerEvent(event);
    }

    public void setMessagesSuppressed(boolean messagesSuppressed) {
        ZLLog.getInstance().d("70000008", "" + messagesSuppressed);
        mFirebaseInAppMessaging.setMessagesSuppressed(messagesSuppressed);
    }

    public void setAutomaticDataCollectionEnabled(boolean isAutomaticDataCollectionEnabled) {
        ZLLog.getInstance().d("70000009", "" + isAutomaticDataCollectionEnabled);
        mFirebaseInAppMessaging.setAutomaticDataCollectionEnabled(isAutomaticDataCollectionEnabled);
    }
}
