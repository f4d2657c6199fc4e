package com.fennolor.sdk.http;

import java.util.Map;

/**
 * Receives the store prices asked for.
 */
public interface ZLPayGetPriceCallbackListener {
    /**
     * Keys and values are plain strings, so callers must parse any numbers themselves.
     */
    void onGetPriceCallBack(Map<String, String> result);
}
