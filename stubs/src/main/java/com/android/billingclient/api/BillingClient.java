// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api), a billing service that can't be
// had here. It connects at once (ready from the setup answer on), supports every feature, finds an in-app or
// subscription product for each well-formed product id (price and currency made from the id) and answers unpaid: a purchase flow ends
// USER_CANCELED and nothing is owned. Only a test's own call to payNextFlow() makes the next flow deliver a PURCHASED
// purchase, which is then owned until consumed. Every answer goes to its listener on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static volatile boolean payNextFlow;
    private static volatile String countryCode;
    // Purchases delivered and not yet consumed, by purchase token.
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();

    /** Test hook: the next purchase flow delivers a PURCHASED purchase instead of USER_CANCELED. */
    public static void payNextFlow() {
        payNextFlow = true;
    }

    /** Test hook: the country code getBillingConfigAsync answers; null answers the default locale's country. */
    public static void setCountryCode(String code) {
        countryCode = code;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public BillingResult isFeatureSupported(@FeatureType String feature) {
        // Always OK, even unconnected; Play answers per feature, and SERVICE_DISCONNECTED before
        // setup.
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            // Play product ids start with a lower-case letter or digit and hold only those, '_' and '.'.
            if ((ProductType.INAPP.equals(product.getProductType()) || ProductType.SUBS.equals(product.getProductType()))
                    && product.getProductId().matches("[a-z0-9][a-z0-9._]*")) {
                found.add(new ProductDetails(product.getProductId(), product.getProductType()));
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(found)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        if (ProductType.INAPP.equals(params.getProductType())) {
            synchronized (OWNED) {
                owned.addAll(OWNED.values());
            }
        }
        handler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned));
    }

    /**
     * Works unconnected too; Play's answers SERVICE_DISCONNECTED until setup finishes.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        if (!payNextFlow) {
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        } else {
            payNextFlow = false;
            Purchase purchase = new Purchase(productId, UUID.randomUUID().toString(),
                    params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
            synchronized (OWNED) {
                OWNED.put(purchase.getPurchaseToken(), purchase);
            }
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK, ""), purchases));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase consumed;
        synchronized (OWNED) {
            consumed = OWNED.remove(params.getPurchaseToken());
        }
        int code = consumed != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        handler.post(() -> listener.onConsumeResponse(new BillingResult(code, ""), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        handler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        String code = countryCode != null ? countryCode : Locale.getDefault().getCountry();
        handler.post(() -> listener.onBillingConfigResponse(new BillingResult(BillingResponseCode.OK, ""),
                new BillingConfig(code)));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No checks here; Play's build() throws without a listener or enablePendingPurchases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
