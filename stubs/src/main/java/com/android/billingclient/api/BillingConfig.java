// Stand-in for Google Play Billing's BillingConfig: the store country of the user.
package com.android.billingclient.api;

public final class BillingConfig {

    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
