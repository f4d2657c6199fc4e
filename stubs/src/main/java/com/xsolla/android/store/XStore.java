// Stand-in for Xsolla Store (com.xsolla.android.store.XStore): a store service that can't be had here. Its
// project catalogue is empty; an order for any sku is created once the store knows the user's token (init with
// a token), and its pay station token opens XPayments. Answers come on the main looper.
package com.xsolla.android.store;

import android.os.Handler;
import android.os.Looper;

import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.callbacks.GetVirtualItemsCallback;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.items.VirtualItemsResponse;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

import java.util.ArrayList;
import java.util.UUID;

public class XStore {

    private static int projectId;
    private static String userToken;

    private XStore() {
    }

    public static synchronized void init(int id) {
        projectId = id;
        userToken = null;
    }

    public static synchronized void init(int id, String token) {
        projectId = id;
        userToken = token;
    }

    /**
     * Always an empty catalogue here, with no request; the real store fetches the project's items.
     */
    public static void getVirtualItems(GetVirtualItemsCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onSuccess(new VirtualItemsResponse(new ArrayList<>())));
    }

    public static void createOrderByItemSku(CreateOrderCallback callback, String sku, PaymentOptions options) {
        boolean authorized;
        synchronized (XStore.class) {
            authorized = userToken != null && !userToken.isEmpty();
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (!authorized || sku == null || sku.isEmpty()) {
            String message = authorized ? "no such item" : "user not authorized";
            main.post(() -> callback.onError(new IllegalStateException(message), message));
            return;
        }
        String token = UUID.randomUUID().toString();
        main.post(() -> callback.onSuccess(new CreateOrderResponse(token)));
    }
}
