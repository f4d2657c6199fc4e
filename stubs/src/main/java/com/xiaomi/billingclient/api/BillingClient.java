// Stand-in for Xiaomi billing (com.xiaomi.billingclient.api.BillingClient), used by com.zalmemex.mipay: a
// billing service that can't be had here. Answers unpaid: it connects at once, finds product details for the ids
// asked (price 0.99 USD), owns nothing, and every purchase is cancelled by the user. Only after payNextFlow() does the
// next purchase pay: its Purchase echoes the sku and the obfuscated account and profile ids the code put in, and
// it stays owned until consumed (in-app) or acknowledged (subscription). Answers come on the main looper.
package com.xiaomi.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    private static boolean payNext;
    /** Owned purchases by purchase token: in-app ones until consumed, subscriptions for good. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the next purchase pays instead of being cancelled. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(ok());
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> list = new ArrayList<>();
        if (params.skusList != null) {
            for (String sku : params.skusList) {
                list.add(new SkuDetails(sku, params.type, "0.99", "USD"));
            }
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(ok(), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean pays;
        synchronized (BillingClient.class) {
            pays = payNext;
            payNext = false;
        }
        if (!pays) {
            main.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null));
            return ok();
        }
        Purchase purchase = new Purchase(params.skuDetails.getSku(), params.skuDetails.getType(),
                UUID.randomUUID().toString(), params.obfuscatedAccountId, params.obfuscatedProfileId);
        synchronized (owned) {
            owned.put(purchase.getPurchaseToken(), purchase);
        }
        main.post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
        return ok();
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase p : owned.values()) {
                if (skuType.equals(p.getType())) {
                    list.add(p);
                }
            }
        }
        main.post(() -> purchasesListener.onQueryPurchasesResponse(ok(), list));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        boolean removed;
        synchronized (owned) {
            removed = owned.remove(purchaseToken) != null;
        }
        BillingResult result = removed ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        main.post(() -> consumeListener.onConsumeResponse(result, purchaseToken));
    }

    public void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener ackListener) {
        Purchase purchase;
        synchronized (owned) {
            purchase = owned.get(purchaseToken);
            if (purchase != null) {
                purchase.acknowledged = true;
            }
        }
        BillingResult result = purchase != null ? ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
