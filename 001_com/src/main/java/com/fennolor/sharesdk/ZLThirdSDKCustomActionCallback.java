/*
 * Callback that receives a custom action's result as a string map.
 */
package com.fennolor.sharesdk;

import java.util.HashMap;

public interface ZLThirdSDKCustomActionCallback {
    void onCustomActionCallback(HashMap<String, String> params);
}
