// Stand-in for Facebook Audience Network's InstreamVideoAdListener (com.facebook.ads).
package com.facebook.ads;

public interface InstreamVideoAdListener extends AdListener {
    void onAdVideoComplete(Ad ad);
}
