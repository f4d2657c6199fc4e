// Stand-in for Flexion billing's item details callback (com.flexionmobile.sdk.billing).
package com.flexionmobile.sdk.billing;

import java.util.Map;

public interface OnQueryItemDetailsFinishedCallback {
    void onError(BillingError billingError);

    void onSuccess(ItemType itemType, Map<String, Item> items);
}
