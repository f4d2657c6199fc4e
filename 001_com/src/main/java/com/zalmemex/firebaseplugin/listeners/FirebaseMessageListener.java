/*
 * Callback that receives a function code and a result string.
 */
package com.zalmemex.firebaseplugin.listeners;

public interface FirebaseMessageListener {
    void onListener(int functionCode, String result);
}
