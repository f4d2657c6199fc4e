// Stand-in for Flexion billing's owned purchases callback (com.flexionmobile.sdk.billing).
package com.flexionmobile.sdk.billing;

import java.util.Map;

public interface OnQueryGetPurchasesFinishedCallback {
    void onError(BillingError billingError);

    void onSuccess(ItemType itemType, Map<String, Purchase> purchases);
}
