// Stand-in for Play Asset Delivery's AssetPackState: one pack's status and download progress.
package com.google.android.play.core.assetpacks;

public class AssetPackState {

    private final String name;
    private final int status;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;

    public AssetPackState(String name, int status, long bytesDownloaded, long totalBytesToDownload) {
        this.name = name;
        this.status = status;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
    }

    public String name() {
        return name;
    }

    public int status() {
        return status;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }
}
