// Stand-in for the old Google Mobile Ads UnifiedNativeAdView (com.google.android.gms.ads.formats): the
// frame that holds a native ad's asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    /**
     * Empty; real view binds the ad.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
