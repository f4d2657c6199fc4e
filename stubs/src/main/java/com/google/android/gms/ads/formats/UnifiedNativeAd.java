// Stand-in for the old Google Mobile Ads UnifiedNativeAd (com.google.android.gms.ads.formats): the
// assets of a loaded native ad. No ad service here, so nothing loads one.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();
}
