// Stand-in for the old Google Mobile Ads NativeAd (com.google.android.gms.ads.formats): the image type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
