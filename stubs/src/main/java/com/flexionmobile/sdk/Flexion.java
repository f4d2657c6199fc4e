// Stand-in for Flexion's SDK entry (com.flexionmobile.sdk.Flexion): hands out the billing service; see
// FlexionBillingServiceAsync for what the stand-in answers.
package com.flexionmobile.sdk;

import android.content.Context;

import com.flexionmobile.sdk.billing.FlexionBillingServiceAsync;

public class Flexion {

    private Flexion() {
    }

    public static FlexionBillingServiceAsync createBillingService(Context context) {
        return new FlexionBillingServiceAsync();
    }

    /** Test hook: the next purchase pays instead of being cancelled. */
    public static void payNextFlow() {
        FlexionBillingServiceAsync.payNextFlow();
    }
}
