// Stand-in for now.gg billing (gg.now.billingclient.api.BillingClient, used on BlueStacks): a billing service
// that can't be had here. Answers unpaid: it connects at once, finds product details for the ids asked (price 0.99
// USD), owns nothing, and every purchase is cancelled by the user (code 1). Only after payNextFlow() does the next
// purchase pay (code 0): its Purchase echoes the sku and developer payload the code put in, and it stays owned
// until consumed (consuming one not owned answers code 8). Answers come on the main looper.
package gg.now.billingclient.api;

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

    private static boolean payNext;
    /** Owned, not yet consumed purchases by purchase token. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real client uses it to reach the billing service.
     */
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
     * Always connects with code 0 here and never reports a disconnect, unlike a real service
     * connection.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(0);
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> list = new ArrayList<>();
        if (params.skusList != null) {
            for (String sku : params.skusList) {
                list.add(new SkuDetails(sku, "0.99", "USD"));
            }
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(0, list));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean pays;
        synchronized (BillingClient.class) {
            pays = payNext;
            payNext = false;
        }
        if (!pays) {
            main.post(() -> listener.onPurchasesUpdated(1, null));
            return 0;
        }
        Purchase purchase = new Purchase(params.skuDetails.getSku(), params.developerPayload,
                UUID.randomUUID().toString());
        synchronized (owned) {
            owned.put(purchase.getPurchaseToken(), purchase);
        }
        main.post(() -> listener.onPurchasesUpdated(0, Collections.singletonList(purchase)));
        return 0;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> list;
        synchronized (owned) {
            list = new ArrayList<>(owned.values());
        }
        main.post(() -> purchasesListener.onQueryPurchasesResponse(new BillingResult(0), list));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code;
        synchronized (owned) {
            Purchase purchase = owned.get(params.purchaseToken);
            if (purchase != null) {
                purchase.acknowledged = true;
            }
            code = purchase != null ? 0 : 8;
        }
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(code));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        int code;
        synchronized (owned) {
            code = owned.remove(purchaseToken) != null ? 0 : 8;
        }
        main.post(() -> consumeListener.onConsumeResponse(code, purchaseToken));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private String appId;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
