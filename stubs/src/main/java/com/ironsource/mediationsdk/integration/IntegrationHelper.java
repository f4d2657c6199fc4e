// Stand-in for the IronSource SDK's integration check: records that it was asked for.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public final class IntegrationHelper {

    public static int validations;

    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        validations++;
    }
}
