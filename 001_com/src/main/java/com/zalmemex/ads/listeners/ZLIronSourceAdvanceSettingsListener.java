/*
 * Callback that receives a request code and a map of string extras.
 */
package com.zalmemex.ads.listeners;

import java.util.Map;

public interface ZLIronSourceAdvanceSettingsListener {
    void onAdvanceSettingsListener(int requestCode, Map<String, String> extras);
}
