/*
 * Callback that receives an event type string and its string extras.
 */
package com.zalmemex.ads.listeners;

import java.util.Map;

public interface ZLIronSourceAdsListener {
    void onAdsListener(String adsType, Map<String, String> extras);
}
