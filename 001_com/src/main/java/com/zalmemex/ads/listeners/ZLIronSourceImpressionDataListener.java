/*
 * Callback that receives a single map of string extras per call.
 */
package com.zalmemex.ads.listeners;

import java.util.Map;

public interface ZLIronSourceImpressionDataListener {
    void onImpressionDataListener(Map<String, String> extras);
}
