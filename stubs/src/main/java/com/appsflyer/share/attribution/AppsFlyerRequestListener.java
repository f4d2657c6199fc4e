// Stand-in for the AppsFlyer SDK's request result listener.
package com.appsflyer.share.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
