// Stand-in for Facebook Audience Network's InstreamVideoAdView (com.facebook.ads): a video ad view that never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class InstreamVideoAdView extends View implements Ad {
    private InstreamVideoAdListener listener;

    public InstreamVideoAdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(InstreamVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        // Errors at once here; the SDK answers later.
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
