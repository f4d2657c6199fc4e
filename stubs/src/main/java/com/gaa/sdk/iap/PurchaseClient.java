// Stand-in for ONE store IAP's PurchaseClient (com.gaa.sdk.iap): a billing service that can't be had here.
// Answers unpaid: it connects at once, finds product details for the ids asked (price 0.99 USD), owns nothing, and
// every purchase is cancelled by the user (code 1); login and update flows are cancelled too. Only after
// payNextFlow() does the next purchase pay: its PurchaseData echoes the product id and developer payload the code put
// in, and it stays owned until consumed. Answers come on the main looper.
package com.gaa.sdk.iap;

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

public class PurchaseClient {

    private static boolean payNext;
    /** Owned, not yet consumed purchases by purchase token. */
    private static final Map<String, PurchaseData> owned = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the next purchase pays instead of being cancelled. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always connects with code 0; the real client binds the store service and may fail or
     * disconnect.
     */
    public void startConnection(PurchaseClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onSetupFinished(new IapResult(0, ""));
        });
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener detailsListener) {
        List<ProductDetail> list = new ArrayList<>();
        if (params.productIdList != null) {
            for (String id : params.productIdList) {
                list.add(new ProductDetail(id, "0.99", "USD"));
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(new IapResult(0, ""), list));
    }

    /**
     * Opens no payment screen; the real client shows the store's purchase UI over the activity.
     */
    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        boolean pays;
        synchronized (PurchaseClient.class) {
            pays = payNext;
            payNext = false;
        }
        if (!pays) {
            main.post(() -> listener.onPurchasesUpdated(new IapResult(1, "user canceled"), null));
            return new IapResult(0, "");
        }
        PurchaseData purchase = new PurchaseData(UUID.randomUUID().toString(), params.productId,
                params.developerPayload, UUID.randomUUID().toString());
        synchronized (owned) {
            owned.put(purchase.getPurchaseToken(), purchase);
        }
        main.post(() -> listener.onPurchasesUpdated(new IapResult(0, ""), Collections.singletonList(purchase)));
        return new IapResult(0, "");
    }

    public void queryPurchasesAsync(String productType, QueryPurchasesListener purchasesListener) {
        List<PurchaseData> list;
        synchronized (owned) {
            list = new ArrayList<>(owned.values());
        }
        main.post(() -> purchasesListener.onPurchasesResponse(new IapResult(0, ""), list));
    }

    public void acknowledgeAsync(AcknowledgeParams params, AcknowledgeListener ackListener) {
        PurchaseData purchase;
        synchronized (owned) {
            purchase = owned.get(params.purchaseData.getPurchaseToken());
            if (purchase != null) {
                purchase.acknowledged = true;
            }
        }
        IapResult result = purchase != null ? new IapResult(0, "") : new IapResult(8, "item not owned");
        main.post(() -> ackListener.onAcknowledgeResponse(result, params.purchaseData));
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        boolean removed;
        synchronized (owned) {
            removed = owned.remove(params.purchaseData.getPurchaseToken()) != null;
        }
        IapResult result = removed ? new IapResult(0, "") : new IapResult(8, "item not owned");
        main.post(() -> consumeListener.onConsumeResponse(result, params.purchaseData));
    }

    public void launchLoginFlowAsync(Activity activity, IapResultListener resultListener) {
        main.post(() -> resultListener.onResponse(new IapResult(1, "user canceled")));
    }

    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener resultListener) {
        main.post(() -> resultListener.onResponse(new IapResult(1, "user canceled")));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private String base64PublicKey;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBase64PublicKey(String base64PublicKey) {
            this.base64PublicKey = base64PublicKey;
            return this;
        }

        /**
         * Drops the public key; the real client verifies purchase signatures with it.
         */
        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }
}
