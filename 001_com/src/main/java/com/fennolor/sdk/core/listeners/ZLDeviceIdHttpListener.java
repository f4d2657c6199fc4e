/*
 * Callback interface that receives results as a map of string keys to string values.
 */
package com.fennolor.sdk.core.listeners;

import java.util.Map;

public interface ZLDeviceIdHttpListener {
    /**
     * 设备号获取http回调
     */
    void onListener(Map<String, String> result);
}
