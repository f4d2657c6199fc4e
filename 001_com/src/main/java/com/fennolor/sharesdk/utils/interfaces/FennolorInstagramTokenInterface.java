package com.fennolor.sharesdk.utils.interfaces;

/**
 * Receives the Instagram access token, or null when the login dialog closed without one.
 */
public interface FennolorInstagramTokenInterface {
    void onTokenReceived(String authToken);
}
