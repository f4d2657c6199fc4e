/*
 * Callback that receives a function code and a result string.
 */
package com.zalmemex.firebaseplugin.listeners;

public interface FirebaseInAppMessageListener {
    void onListener(int functionCode, String result);
}
