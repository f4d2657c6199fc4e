/*
 * Callback that ZLThirdSDKBase subclasses hold to report an expired token and its user id.
 */
package com.fennolor.sharesdk;

public interface ZLThirdSDKTokenExpiredCallback {
    void onExpired(String token, String userId);
}
