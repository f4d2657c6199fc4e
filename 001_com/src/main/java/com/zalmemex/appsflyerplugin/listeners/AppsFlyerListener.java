/*
 * Callback that receives its result as a string-to-string map.
 */
package com.zalmemex.appsflyerplugin.listeners;

import java.util.HashMap;

public interface AppsFlyerListener {
    void onListener(HashMap<String, String> result);
}
