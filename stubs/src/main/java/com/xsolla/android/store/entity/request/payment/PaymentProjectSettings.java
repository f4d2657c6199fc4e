// Stand-in for Xsolla Store's pay station settings (com.xsolla.android.store.entity.request.payment). The code
// sets only the return URL and passes null for the rest, whose types the code does not show.
package com.xsolla.android.store.entity.request.payment;

public class PaymentProjectSettings {

    private final String returnUrl;

    public PaymentProjectSettings(Object first, Object second, String returnUrl, Object last) {
        this.returnUrl = returnUrl;
    }
}
