// Stand-in for Flexion billing's purchase callback (com.flexionmobile.sdk.billing).
package com.flexionmobile.sdk.billing;

public interface OnPurchaseFinishedCallback {
    void onError(BillingError billingError);

    void onPending(Purchase purchase);

    void onSuccess(Purchase purchase);

    void onUserCanceled();
}
