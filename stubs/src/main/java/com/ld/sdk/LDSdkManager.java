// Stand-in for the LDPlayer SDK (com.ld.sdk.LDSdkManager): a sign-in and payment service that can't be had here.
// Init and the game's login report succeed; the silent login then signs in the reported user; the login screen
// is cancelled by the user ("login cancel"); the float view shows nothing. The product catalogue is empty. Pay
// answers unpaid: cancelled. Only after payNextFlow() does the next charge succeed, echoing the cpOrderId the code put
// in. Answers come on the main looper.
package com.ld.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ld.sdk.core.bean.LDProductInfo;
import com.ld.sdk.core.bean.LDProductQueryParam;
import com.ld.sdk.core.bean.LdGamePayInfo;
import com.ld.sdk.internal.LDCallback;
import com.ld.sdk.internal.LDLoginCallback;
import com.ld.sdk.internal.LDPayCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LDSdkManager {

    private static final LDSdkManager instance = new LDSdkManager();
    private static boolean payNext;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String cpUserId;

    private LDSdkManager() {
    }

    public static LDSdkManager getInstance() {
        return instance;
    }

    /** Test hook: the next charge succeeds instead of being cancelled. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    public void init(Activity activity, LDCallback<Boolean> callback) {
        main.post(() -> callback.done(true, null));
    }

    public void unInit(Activity activity) {
        cpUserId = null;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void reportCpLogin(String userId, LDCallback<Boolean> callback) {
        cpUserId = userId;
        main.post(() -> callback.done(true, null));
    }

    public void silentLogin(Activity activity, LDLoginCallback callback) {
        String uid = cpUserId;
        main.post(() -> {
            if (uid == null) {
                callback.onError("not logged in");
            } else {
                callback.onSuccess(uid, "");
            }
        });
    }

    public void showLoginView(Activity activity, LDLoginCallback callback) {
        main.post(() -> callback.onError("login cancel"));
    }

    public void showFloatView(Activity activity) {
    }

    public void showChargeView(Activity activity, LdGamePayInfo payInfo, LDPayCallback callback) {
        boolean pays;
        synchronized (LDSdkManager.class) {
            pays = payNext;
            payNext = false;
        }
        if (!pays) {
            main.post(callback::onCancel);
            return;
        }
        String orderId = UUID.randomUUID().toString();
        main.post(() -> callback.onSuccess(payInfo.cpOrderId, orderId));
    }

    public void queryProducts(LDProductQueryParam param, LDCallback<List<LDProductInfo>> callback) {
        main.post(() -> callback.done(new ArrayList<>(), null));
    }
}
