/*
 * Downloads one URL to a local file on a background thread and reports the result to a
 * DownloadListener on the main thread. Each attempt resumes from the length of any existing file
 * using a byte-range request, writes through a RandomAccessFile, and throttles itself to a
 * byte-per-second limit. doInBackground retries only failed attempts, with back-off. The read loop
 * polls the pause and cancel flags, which other threads set. A successful attempt adds the file's
 * full length to the binder's shared downloadedTotalLength.
 */
package com.fennolor.offline.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import http.HttpClient;
import http.Request;
import http.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

//利用AsyncTask执行后台任务。其实，AsyncTask内部实现了多线程和基于消息的异步通信机制
public class DownloadTask extends AsyncTask<String, Float, Integer> {

    /**
     * Result codes that doInBackground returns and onPostExecute maps one-to-one onto listener
     * callbacks.
     */
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_PAUSED = 2;
    public static final int TYPE_CANCELED = 3;

    private DownloadListener listener;
    private DownloadService.DownloadBinder mDownloadBinder;

    /**
     * Set by pauseDownload and cancelDownload and read by the download loop after each chunk.
     * Paused and canceled results are not retried, because only TYPE_FAILED loops.
     */
    private boolean isCanceled = false;
    private boolean isPaused = false;

    /**
     * The single constructor replaces this value. It is used only to turn a progress fraction into
     * a byte count for listener.onProgress.
     */
    private long downloadTotalLength = 100 * 1024 * 1024;
    /**
     * Bytes allowed per second of writing; doDownloadWorkOnce also uses it as the read buffer
     * size.
     */
    private long downloadLimitSpeed = 4096 * 1024;

    /**
     * Progress fraction from 0 to 1 last sent to the listener; each attempt resets it from the
     * bytes already on disk.
     */
    private float lastProgress;
    private final int MAX_RETRY_COUNT = 3;
    /**
     * Delays are indexed by retryCount - 1, giving at most three retries after the first attempt
     * (four attempts in all), with waits of 1 s, 2 s and 4 s.
     */
    private final int[] RETRY_TIMES = {1000, 2000, 4000};
    private int retryCount = 0;

    public DownloadTask(DownloadListener listener,
                        long downloadTotalLength, long downloadLimitSpeed,
                        DownloadService.DownloadBinder downloadBinder) {
        this.listener = listener;
        // A length of zero or below becomes 1073741824 bytes; for example, passing -5 gives 1 GB.
        this.downloadTotalLength = downloadTotalLength > 0 ? downloadTotalLength : (1024 * 1024 * 1024); // default is 1GB
        this.downloadLimitSpeed = downloadLimitSpeed;
        this.mDownloadBinder = downloadBinder;
    }

    //该方法后台线程执行，执行较耗时的操作，不可操作UI，如果AsyncTask被取消不会执行
    @Override
    protected Integer doInBackground(String... params) {
        // params[0] is the URL and params[1] the save path; an empty path selects the public
        // Downloads directory.
        String downloadUrl = params[0];
        String savePath = params[1];

        Integer task_result = doDownloadWorkOnce(downloadUrl, savePath);
        // The pre-increment makes retryCount 1, 2 and 3 pass the check and 4 stop it; an
        // interrupted sleep still goes on to the next attempt.
        while (task_result == TYPE_FAILED && ++retryCount <= MAX_RETRY_COUNT) {
            long sleeptime = RETRY_TIMES[retryCount - 1];
            try {
                Thread.sleep(sleeptime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Log.i("ZLOfflineDownload", "ready to begin new download after fail " + Integer.toString(retryCount));
            task_result = doDownloadWorkOnce(downloadUrl, savePath);
        }
        return task_result;
    }

    //用于更新进度，该方法是在主线程中运行
    @Override
    protected void onProgressUpdate(Float... values) {
        float progress = values[0];
        // Updates finer than half a percent are dropped. For example, with lastProgress 0.100, a
        // value of 0.104 is skipped and 0.106 is reported.
        if (progress > lastProgress + 0.005) {
            // The byte delta is estimated from downloadTotalLength, not the server length. With
            // the 1 GB default, a step of 0.006 reports about 6442450 bytes.
            long downloadedSize = (long) ((progress - lastProgress) * downloadTotalLength);
            listener.onProgress(progress, downloadedSize);
            lastProgress = progress;
        }
    }

    //当后台任务执行完毕并调用return时，这个方法中返回的参数将被传递到UI线程中，可进行UI操作、toast操作、日志打印、关闭弹出框等
    @Override
    protected void onPostExecute(Integer status) {
        switch (status) {
            case TYPE_SUCCESS:
                listener.onSuccess();
                break;
            case TYPE_FAILED:
                listener.onFailed();
                break;
            case TYPE_PAUSED:
                listener.onPaused();
                break;
            case TYPE_CANCELED:
                listener.onCanceled();
                break;
            default:
                break;
        }
    }

    public void pauseDownload() {
        isPaused = true;
    }

    /**
     * Tells the listener first, then clears the flag that the read loop checks.
     */
    public void resumeDownload() {
        listener.onResume();

        isPaused = false;
    }

    public void cancelDownload() {
        isCanceled = true;
    }

    /**
     * Sends a plain request only to learn the body length, then closes the body without reading
     * it. Returns 0 for a null or unsuccessful response; an IOException reaches the caller's catch
     * and the attempt counts as failed.
     */
    private long getContentLength(String downloadUrl) throws IOException {
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        Response response = new HttpClient().newCall(request).execute();
        if (response != null && response.isSuccessful()) {
            long contentLength = response.body().contentLength();
            response.body().close();
            return contentLength;
        }
        return 0;
    }

    private Integer doDownloadWorkOnce(String downloadUrl, String savePath) {
        InputStream is = null;
        RandomAccessFile savedFile = null;
        File file = null;
        try {
            long downloadedLength = 0; // 记录已下载的文件长度
            String downloadUrlSub = downloadUrl.substring(downloadUrl.lastIndexOf("/"));

            String savePathFile = savePath;
            if (savePath.isEmpty()) {
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                savePathFile = directory.getPath();
            }
            // If the path's last segment has no dot, it is treated as a directory and the URL's
            // file name is appended. "/sdcard/game" becomes "/sdcard/game/pak.obb", while
            // "/sdcard/a.obb" is used as given.
            int lastSlash = savePath.lastIndexOf("/");
            int lastDot = savePath.lastIndexOf(".");
            if (-1 == lastDot || lastDot < lastSlash) {
                savePathFile = savePathFile + downloadUrlSub;
            }
            file = new File(savePathFile);
            // The length of an existing file is the resume offset; without a file the download
            // starts at byte 0.
            if (file.exists()) {
                downloadedLength = file.length();
            }
            long contentLength = getContentLength(downloadUrl);
            // Zero means the length probe failed, which returns early before any division by
            // contentLength.
            if (contentLength == 0) {
                return TYPE_FAILED;
            } else if (contentLength == downloadedLength) {
                // 已下载字节和文件总字节相等，说明已经下载完成了
                mDownloadBinder.downloadedTotalLength += contentLength;
                return TYPE_SUCCESS;
            }

            lastProgress = (float) downloadedLength / (float) contentLength;
            Request request = new Request.Builder()
                    // 断点下载，指定从哪个字节开始下载
                    .addHeader("RANGE", "bytes=" + downloadedLength + "-")
                    .url(downloadUrl)
                    .build();
            Response response = new HttpClient().newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                // A full-length body in reply to a ranged request means the range was ignored, so
                // the file is rewritten from the start.
                if (downloadedLength > 0 && response.body().contentLength() == contentLength) {
                    downloadedLength = 0;
                    lastProgress = 0;
                }
                is = response.body().byteStream();
                savedFile = new RandomAccessFile(file, "rw");
                // Cuts off any bytes past the resume offset, so a reset to 0 empties the file
                // before rewriting it.
                savedFile.setLength(downloadedLength);
                // 跳过已经下载的字节
                savedFile.seek(downloadedLength);
                // With the default 4096 * 1024 limit, this is a 4194304-byte buffer.
                byte[] b = new byte[(int)downloadLimitSpeed];
                long downloadedLengthInOneSec =0;
                long lastUpdateTime = System.currentTimeMillis();
                int total = 0;
                while ((total = is.read(b)) != -1) {
                    // The flags are only seen after a read returns, so a blocked read delays
                    // pausing. The finally block still closes both streams on these returns.
                    if (isCanceled) {
                        return TYPE_CANCELED;
                    } else if (isPaused) {
                        return TYPE_PAUSED;
                    } else {
                        downloadedLengthInOneSec += total;
                        savedFile.write(b, 0, total);

                        // Once a full limit's worth has been written, the rest of that second is
                        // slept away. If 4 MiB arrives in 300 ms, the thread sleeps 700 ms and
                        // then opens a new window.
                        if (downloadedLengthInOneSec - downloadLimitSpeed >= 0) {
                            long sleeptime = System.currentTimeMillis() - lastUpdateTime;
                            if (sleeptime < 1000) {
                                try {
                                    Thread.sleep(1000 - sleeptime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            downloadedLengthInOneSec = 0;
                            lastUpdateTime = System.currentTimeMillis();
                        }

                        downloadedLength += total;
                        // Each call goes through onProgressUpdate on the main thread, where small
                        // steps are filtered out.
                        publishProgress((float) downloadedLength / (float) contentLength);
                    }
                }
                response.body().close();
                // The shared counter on the binder grows by the whole file length, not just the
                // bytes fetched in this attempt.
                mDownloadBinder.downloadedTotalLength += contentLength;
                return TYPE_SUCCESS;
            }
        } catch (Exception e) {
            // Any exception, including I/O errors from the probe or the stream, falls through to
            // TYPE_FAILED and so to a retry.
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (savedFile != null) {
                    savedFile.close();
                }
                // Only a cancel deletes the partial file; paused or failed downloads keep it as
                // the resume point.
                if (isCanceled && file != null) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TYPE_FAILED;
    }
}
