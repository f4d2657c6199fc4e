// Stand-in for Xsolla Store's order callback (com.xsolla.android.store.callbacks).
package com.xsolla.android.store.callbacks;

import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

public interface CreateOrderCallback {
    void onSuccess(CreateOrderResponse response);

    void onError(Throwable throwable, String errorMessage);
}
