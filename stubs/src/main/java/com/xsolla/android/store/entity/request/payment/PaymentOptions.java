// Stand-in for Xsolla Store's order options (com.xsolla.android.store.entity.request.payment). The code passes
// null for the first two, whose types it does not show.
package com.xsolla.android.store.entity.request.payment;

public class PaymentOptions {

    private final boolean sandbox;
    private final PaymentProjectSettings settings;
    private final CustomParameters customParameters;

    public PaymentOptions(Object first, Object second, boolean sandbox, PaymentProjectSettings settings,
                          CustomParameters customParameters) {
        this.sandbox = sandbox;
        this.settings = settings;
        this.customParameters = customParameters;
    }
}
