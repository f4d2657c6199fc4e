// Stand-in for the AppsFlyer SDK's session-ready listener.
package com.appsflyer.share;

public interface SessionReadyListener {
    void onSessionReady();
}
