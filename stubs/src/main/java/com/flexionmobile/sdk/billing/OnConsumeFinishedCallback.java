// Stand-in for Flexion billing's consume callback (com.flexionmobile.sdk.billing).
package com.flexionmobile.sdk.billing;

public interface OnConsumeFinishedCallback {
    void onError(BillingError billingError);

    void onSuccess();
}
