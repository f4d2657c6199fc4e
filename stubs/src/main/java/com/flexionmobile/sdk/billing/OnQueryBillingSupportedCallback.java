// Stand-in for Flexion billing's billing support callback (com.flexionmobile.sdk.billing).
package com.flexionmobile.sdk.billing;

public interface OnQueryBillingSupportedCallback {
    void onError(BillingError billingError);

    void onSuccess(ItemType itemType);
}
