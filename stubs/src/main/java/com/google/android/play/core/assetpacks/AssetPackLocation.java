// Stand-in for Play Asset Delivery's AssetPackLocation: where an installed pack lies.
package com.google.android.play.core.assetpacks;

public class AssetPackLocation {

    private final int packStorageMethod;
    private final String path;
    private final String assetsPath;

    public AssetPackLocation(int packStorageMethod, String path, String assetsPath) {
        this.packStorageMethod = packStorageMethod;
        this.path = path;
        this.assetsPath = assetsPath;
    }

    public int packStorageMethod() {
        return packStorageMethod;
    }

    public String path() {
        return path;
    }

    public String assetsPath() {
        return assetsPath;
    }
}
