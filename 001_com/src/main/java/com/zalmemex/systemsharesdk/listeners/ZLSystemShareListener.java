/*
 * Gets one share code: 0 after a target is chosen, else a failure.
 */
package com.zalmemex.systemsharesdk.listeners;

public interface ZLSystemShareListener {

    void onListener(int shareFailedCode);
}
