// Stand-in for the ApkPure SDK (com.vgamepop.android.asdk.core.ASDKManager): a payment service that can't be had
// here. It finds products for the ids asked (price 0.99 USD) and answers unpaid: each purchase fails with
// PaymentCanceledException. Only after payNextFlow() does the next purchase succeed, with a new order id. Log lines go
// to the log callback given at init. Answers come on the main looper.
package com.vgamepop.android.asdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vgamepop.android.asdk.base.PaymentCanceledException;
import com.vgamepop.android.asdk.base.PublicPurchaseListener;
import com.vgamepop.android.asdk.base.ValueGetListener;
import com.vgamepop.android.asdk.core.net.entity.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ASDKManager {

    private static final String TAG = "ASDK";
    private static SDKInitConfig config;
    private static String userId;
    private static boolean payNext;

    private ASDKManager() {
    }

    /** Test hook: the next purchase succeeds instead of being cancelled. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    private static synchronized void log(String message) {
        if (config != null && config.logCallback != null) {
            config.logCallback.onCallBack(Log.INFO, TAG, message);
        }
    }

    public static void init(Activity activity, SDKInitConfig initConfig) {
        synchronized (ASDKManager.class) {
            config = initConfig;
        }
        log("init appId=" + initConfig.appId + " debug=" + initConfig.debug);
    }

    public static synchronized void setUserid(String id) {
        userId = id;
    }

    public static void purchaseProduct(Activity activity, String billId, String productId, Map<String, String> extra,
                                       PublicPurchaseListener listener) {
        boolean pays;
        synchronized (ASDKManager.class) {
            pays = payNext;
            payNext = false;
        }
        log("purchase product=" + productId + " bill=" + billId + " user=" + userId + " extra=" + extra);
        Handler main = new Handler(Looper.getMainLooper());
        if (!pays) {
            main.post(() -> listener.onFailed(new PaymentCanceledException()));
            return;
        }
        String orderId = UUID.randomUUID().toString();
        main.post(() -> listener.onSucceed(orderId));
    }

    public static void getProducts(List<String> productIds, ValueGetListener<List<Product>> listener) {
        List<Product> products = new ArrayList<>();
        if (productIds != null) {
            for (String id : productIds) {
                products.add(new Product(id, "0.99", "USD"));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSucceed(products));
    }
}
