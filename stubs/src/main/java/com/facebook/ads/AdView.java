// Stand-in for Facebook Audience Network's AdView (com.facebook.ads): a banner view that never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        // Errors at once here; the SDK answers later.
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
