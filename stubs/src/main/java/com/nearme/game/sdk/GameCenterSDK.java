// Stand-in for the Oppo game SDK (com.nearme.game.sdk.GameCenterSDK): a payment service that can't be had here.
// The region is the device locale's country, as {"region":"XX"}. Pay answers unpaid: cancelled by the user
// (onFailure code 1004). Only after payNextFlow() does the next pay succeed, with a message that echoes the order,
// attach and amount the code put in. Answers come on the main looper.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class GameCenterSDK {

    private static final GameCenterSDK instance = new GameCenterSDK();
    private static boolean payNext;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String appSecret;

    private GameCenterSDK() {
    }

    public static void init(String appSecret, Context context) {
        instance.appSecret = appSecret;
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /** Test hook: the next pay succeeds instead of being cancelled. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    private static String json(String... keysAndValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void doGetRegion(ApiCallback callback) {
        String region = json("region", Locale.getDefault().getCountry());
        main.post(() -> callback.onSuccess(region));
    }

    public void doPay(Activity activity, PayInfo payInfo, ApiCallback callback) {
        boolean pays;
        synchronized (GameCenterSDK.class) {
            pays = payNext;
            payNext = false;
        }
        if (!pays) {
            main.post(() -> callback.onFailure("pay cancelled", 1004));
            return;
        }
        String message = json("order", payInfo.getOrder(), "attach", payInfo.getAttach(),
                "amount", String.valueOf(payInfo.getAmount()));
        main.post(() -> callback.onSuccess(message));
    }
}
