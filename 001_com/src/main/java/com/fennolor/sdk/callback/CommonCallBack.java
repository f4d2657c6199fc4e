/*
 * Single-method callback that hands a string-to-string map back to its caller.
 */
package com.fennolor.sdk.callback;

import java.util.Map;

public interface CommonCallBack {
    void onCallBack(Map<String, String> data);
}
