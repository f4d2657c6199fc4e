// Stand-in for the AppsFlyer SDK's deep link: its values, shown as JSON text.
package com.appsflyer.share.deeplink;

import org.json.JSONObject;

import java.util.Map;

public final class DeepLink {

    private final JSONObject values;

    public DeepLink(Map<String, String> values) {
        this.values = new JSONObject(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
