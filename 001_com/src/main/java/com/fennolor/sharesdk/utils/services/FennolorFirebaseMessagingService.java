package com.fennolor.sharesdk.utils.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * fireabse事件消息接收接口
 */
public class FennolorFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FennolorFirebaseMessagingService";

    /**
     * 回调函数接收信息
     *
     * @param message
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // A null message is ignored here; FennolorFirebase also guards against null, so the check is
        // repeated.
        if (message != null) {
            Log.i(TAG, "message" + message.toString());
            FennolorFirebase.noticeFirebaseMessage(message);
        }

    }

    /**
     * 当推送服务发生更新之前，正常连接后 在服务器端需要重置的时候回调
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * firebase刷新token回调函数
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Forwarded without a null check here; FennolorFirebase drops a null token.
        FennolorFirebase.refreshFirebase_curToken(token);
    }
}
