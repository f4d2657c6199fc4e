// Stand-in for the LDPlayer SDK's login callback (com.ld.sdk.internal).
package com.ld.sdk.internal;

public interface LDLoginCallback {
    void onSuccess(String uid, String token);

    void onError(String message);

    void onLogout();
}
