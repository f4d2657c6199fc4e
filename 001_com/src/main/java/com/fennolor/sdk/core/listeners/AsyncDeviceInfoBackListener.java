package com.fennolor.sdk.core.listeners;

import java.util.HashMap;

/**
 * Receives device information that arrives after init, such as "onGetDeviceIdAsync".
 */
public interface AsyncDeviceInfoBackListener {
    /**
     * params is its own copy, and never null, when it comes through SDKBase.asyncDeviceInfoBack.
     */
    void onListener(String action, HashMap<String, String> params);
}
