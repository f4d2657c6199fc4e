// Stand-in for Facebook Audience Network's Ad (com.facebook.ads). There is no ad service here: every load ends in AdError.NO_FILL.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
