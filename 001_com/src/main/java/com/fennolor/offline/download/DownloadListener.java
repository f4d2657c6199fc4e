package com.fennolor.offline.download;

/**
 * What a DownloadTask reports to its service: progress with the bytes since the last report, and
 * how the task ended.
 */
public interface DownloadListener {
    void onProgress(float percent, long downloadLength);

    void onSuccess();

    void onFailed();

    void onPaused();

    void onResume();

    void onCanceled();
}
