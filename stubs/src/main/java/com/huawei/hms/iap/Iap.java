// Stand-in for Huawei In-App Purchases (com.huawei.hms.iap.Iap): hands out the IAP client. A billing service
// that can't be had here; see IapClient for what the stand-in answers.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }

    /** Test hook: the next purchase screen pays instead of being cancelled. */
    public static void payNextFlow() {
        IapClient.payNext = true;
    }
}
