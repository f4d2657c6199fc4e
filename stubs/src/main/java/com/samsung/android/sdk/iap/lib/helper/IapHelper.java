// Stand-in for Samsung In-App Purchase (com.samsung.android.sdk.iap.lib.helper.IapHelper): a billing service
// that can't be had here. Answers unpaid: product details for the ids asked (price 0.99 USD), an empty owned
// list, and a payment cancelled by the user (error code 1). Only after payNextFlow() does the next payment succeed:
// its PurchaseVo echoes the item id and pass-through parameter the code put in, and the purchase stays owned
// until consumed. Answers come on the main looper.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.constants.HelperDefine;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class IapHelper {

    public static final int IAP_ERROR_NONE = 0;

    private static IapHelper instance;
    private static boolean payNext;
    /** Owned, not yet consumed purchases by purchase id. */
    private final Map<String, OwnedProductVo> owned = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper() {
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    /** Test hook: the next payment succeeds instead of being cancelled. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.mode = mode;
    }

    public boolean getProductsDetails(String itemIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> list = new ArrayList<>();
        for (String id : itemIds.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(new ProductVo(id.trim(), "0.99", "USD", "item"));
            }
        }
        main.post(() -> listener.onGetProducts(new ErrorVo(IAP_ERROR_NONE, ""), list));
        return true;
    }

    public boolean startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        boolean pays;
        synchronized (IapHelper.class) {
            pays = payNext;
            payNext = false;
        }
        if (!pays) {
            main.post(() -> listener.onPayment(new ErrorVo(1, "payment cancelled"), null));
            return true;
        }
        String paymentId = UUID.randomUUID().toString();
        String purchaseId = UUID.randomUUID().toString();
        synchronized (owned) {
            owned.put(purchaseId, new OwnedProductVo(itemId, passThroughParam, paymentId, purchaseId));
        }
        PurchaseVo purchase = new PurchaseVo(itemId, passThroughParam, paymentId, purchaseId);
        main.post(() -> listener.onPayment(new ErrorVo(IAP_ERROR_NONE, ""), purchase));
        return true;
    }

    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> list;
        synchronized (owned) {
            list = new ArrayList<>(owned.values());
        }
        main.post(() -> listener.onGetOwnedProducts(new ErrorVo(IAP_ERROR_NONE, ""), list));
        return true;
    }

    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> list = new ArrayList<>();
        synchronized (owned) {
            for (String id : purchaseIds.split(",")) {
                if (owned.remove(id.trim()) != null) {
                    list.add(new ConsumeVo(id.trim()));
                }
            }
        }
        main.post(() -> listener.onConsumePurchasedItems(new ErrorVo(IAP_ERROR_NONE, ""), list));
        return true;
    }
}
