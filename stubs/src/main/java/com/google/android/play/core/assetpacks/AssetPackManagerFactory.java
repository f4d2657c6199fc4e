// Stand-in for Play Asset Delivery's AssetPackManagerFactory: one stand-in manager per process.
package com.google.android.play.core.assetpacks;

import android.content.Context;

public final class AssetPackManagerFactory {

    private static final AssetPackManager INSTANCE = new AssetPackManager();

    private AssetPackManagerFactory() {
    }

    public static AssetPackManager getInstance(Context context) {
        return INSTANCE;
    }
}
