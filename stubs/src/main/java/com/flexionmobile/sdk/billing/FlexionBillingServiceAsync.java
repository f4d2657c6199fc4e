// Stand-in for Flexion's billing service (com.flexionmobile.sdk.billing): a billing service that can't be had
// here. Answers unpaid: billing is supported, item details are found for the ids asked (price 0.99 USD), nothing
// is owned, and every purchase is cancelled by the user. Only after Flexion.payNextFlow() does the next purchase pay:
// its Purchase echoes the item id and developer payload the code put in, and it stays owned until consumed.
// Answers come on the main looper.
package com.flexionmobile.sdk.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FlexionBillingServiceAsync {

    private static boolean payNext;
    /** Owned, not yet consumed purchases by token. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());

    /** Test hook behind Flexion.payNextFlow(). */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    public void isBillingSupported(ItemType itemType, OnQueryBillingSupportedCallback callback) {
        main.post(() -> callback.onSuccess(itemType));
    }

    public void getPurchases(ItemType itemType, List<String> itemIds, OnQueryGetPurchasesFinishedCallback callback) {
        Map<String, Purchase> result = new LinkedHashMap<>();
        synchronized (owned) {
            for (Purchase p : owned.values()) {
                if (itemIds == null || itemIds.isEmpty() || itemIds.contains(p.getItemId())) {
                    result.put(p.getItemId(), p);
                }
            }
        }
        main.post(() -> callback.onSuccess(itemType, result));
    }

    public void consumePurchase(String token, OnConsumeFinishedCallback callback) {
        boolean removed;
        synchronized (owned) {
            removed = owned.remove(token) != null;
        }
        main.post(() -> {
            if (removed) {
                callback.onSuccess();
            } else {
                callback.onError(new BillingError(BillingError.ResponseType.ITEM_NOT_OWNED, "item not owned"));
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String itemId, ItemType itemType, String developerPayload,
                                   OnPurchaseFinishedCallback callback) {
        boolean pays;
        synchronized (FlexionBillingServiceAsync.class) {
            pays = payNext;
            payNext = false;
        }
        if (!pays) {
            main.post(callback::onUserCanceled);
            return;
        }
        Purchase purchase = new Purchase(itemId, itemType, developerPayload, UUID.randomUUID().toString());
        synchronized (owned) {
            owned.put(purchase.getToken(), purchase);
        }
        main.post(() -> callback.onSuccess(purchase));
    }

    public void getItemDetails(ItemType itemType, List<String> itemIds, OnQueryItemDetailsFinishedCallback callback) {
        Map<String, Item> items = new LinkedHashMap<>();
        if (itemIds != null) {
            for (String id : itemIds) {
                items.put(id, new Item(id, "0.99", "USD"));
            }
        }
        main.post(() -> callback.onSuccess(itemType, items));
    }
}
