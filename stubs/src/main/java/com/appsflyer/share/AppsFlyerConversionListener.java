// Stand-in for the AppsFlyer SDK's install attribution (conversion data) listener.
package com.appsflyer.share;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> data);

    void onConversionDataFail(String error);
}
