/*
 * Callback types that FennolorFirebase invokes on the UI thread: one receives a new token, the
 * other a Title/Body map.
 */
package com.fennolor.sharesdk.utils.services;

import java.util.Map;

/**
 * 接口拿来做系统层使用，渠道不用关注，由我们整完提供给渠道调用
 */
public interface FennolorFirebaseInterface {
    //fireabse token刷新监听
    interface TokenRefresh {
        void onTokenRefresh(String token);
    }

    //fireabse 信息通知监听
    interface Notification {
        void onNotification(Map<String, String> params);
    }
}
