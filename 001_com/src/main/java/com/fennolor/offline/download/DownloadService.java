/*
 * Runs a bound foreground service that downloads files one at a time, keeps a queue of further
 * requests and reports progress and results through native callbacks and a notification under id
 * 1. Clients call DownloadBinder: AddDownloadTask adds to the overall byte totals and either
 * starts a DownloadTask or queues the request. The MyDownloadListener made for each task updates
 * those totals, posts notifications and, on success, pulls the next queued request. downloadTask,
 * downloadUrl and the byte totals are shared by the binder, the listener and the network receiver,
 * which pauses the running task when Wi-Fi is lost unless the service started without Wi-Fi.
 */
package com.fennolor.offline.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evrivel.ue4.GameActivity;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

public class DownloadService extends Service {
    // ques
    private Queue<DownloadInfo> donwnload_queue = new LinkedList<>();
    public static final String ANY = "Any";
    public static final String WIFI = "Wi-Fi";
    private DownloadTask downloadTask;
    private DownloadListener listener;

    private String downloadUrl;
    private String downloadDirectory;
    private String sPref = WIFI;
    /**
     * Set in onCreate to true when the service starts without Wi-Fi; NetworkReceiver then never
     * pauses for lack of Wi-Fi.
     */
    private boolean shouldDownloadWhenNoWifi = false;

    private DownloadBinder mBinder = new DownloadBinder();

    // notification channel
    private static boolean bChannelExists = false;
    private static final String NOTIFICATION_GROUP_ID = "fennolor-offlinedownload-notification-group-id";
    private static final String NOTIFICATION_CHANNEL_ID =
            "fennolor-offlinedownload-notification-channel-id";
    private static final CharSequence NOTICATION_CHANNEL_NAME =
            "fennolor-offlinedownload-notification-channel";

    // 预期下载的总大小
    public long expectDownloadTotalLength = 0;
    // 已下载的总长度
    public long alreadyDownloadTotalLength = 0;

    // speed limit to download
    public long downloadLimitSpeed = 1024 * 1024 * 8;


    /**
     * Receives one task's events and keeps that task's url and directory, so its callbacks name it
     * even after the service fields move on to the next task.
     */
    class MyDownloadListener implements DownloadListener{
        private String downloadUrl;
        private String downloadDirectory;

        public MyDownloadListener(String downloadUrl, String downloadDirectory){
            this.downloadUrl = downloadUrl;
            this.downloadDirectory = downloadDirectory;
        }


        @Override
        public void onProgress(float percent, long downloadLength) {

            // Each reported length is added to the cumulative total before the zero check, so
            // bytes still count when no expected size is set.
            alreadyDownloadTotalLength += downloadLength;
            // Returning on zero avoids dividing by zero. The percentage uses long division before
            // becoming a float, so 150 of 400 bytes gives 37, not 37.5.
            if(expectDownloadTotalLength == 0) return;
            // counting global percent
            float gPercent = ((alreadyDownloadTotalLength * 100) / expectDownloadTotalLength);

            // The expected total is shown in whole megabytes, truncated: 5,500,000 bytes shows as
            // 5.
            long totalSpace = expectDownloadTotalLength / 1024 / 1024;

            String msg = String.format(getResourceStringOrDefault(getPackageName(), "downloading_progress",
                    "Downloading %s mb"), Long.toString(totalSpace));

            // do push
            pushNotify(msg, (int)gPercent);
            // do progress callback
            nativeOnDownloadProgressBack(downloadUrl, downloadDirectory, percent, gPercent);
        }

        @Override
        public void onSuccess() {
            // Cleared first so the startDownload call below passes its null check and can start
            // the next queued request.
            downloadTask = null;

            // downloadStatus = 0
            nativeOnDownloadCallBack(downloadUrl, downloadDirectory, 0);

            // check next task
            DownloadInfo downloadInfo = mBinder.tryGetNextDownloadInfo();
            // With a queued request the next task starts and the foreground state stays; only an
            // empty queue leads to the finish notification and the batch callback.
            if(downloadInfo != null){
                mBinder.startDownload(downloadInfo.downloadUrl,
                        downloadInfo.downloadDirectory,
                        downloadInfo.expectDownloadSize);
            }else{
                // clear notification, stop foreground
                StopForegroundWithCheck(false);

                String downloadFinishStr = "";
                // Strategies 0 and 1 each pick their own finish text; any other strategy leaves it
                // empty, and pushNotify then posts nothing.
                if(downloadedStrategyIndex == 0) {
                    downloadFinishStr = getResourceStringOrDefault(getPackageName(), "download_success",
                            "Download Finish");
                } else if (downloadedStrategyIndex == 1 ){
                    downloadFinishStr = getResourceStringOrDefault(getPackageName(), "download_target",
                            "Please return to the game");
                }
                pushNotify(downloadFinishStr, 100);

                String message = "下载成功";
                Log.i("ZLOfflineDownload", message);

                // call native callback
                nativeOnAllDownloadCallBack(0);
                // The strategy resets to the default after the whole batch, so a target strategy
                // must be set again for the next batch.
                downloadedStrategyIndex = 0;
            }
        }

        @Override
        public void onFailed() {
            // Shares the failure path used when free space is too small.
            onTaskFailed();
        }

        @Override
        public void onPaused() {
            // Cleared, so hasDownloadTask reports false while paused.
            downloadTask = null;
            String message = "下载暂停";
            Log.i("ZLOfflineDownload", message);

            nativeOnDownloadCallBack(downloadUrl, downloadDirectory, -2);
        }

        @Override
        public void onResume() {
            String message = "下载唤醒";
            Log.i("ZLOfflineDownload", message);
            nativeOnDownloadCallBack(downloadUrl, downloadDirectory, -3);
        }

        @Override
        public void onCanceled() {
            downloadTask = null;
            // Removes the notification together with the foreground state; the failure path does
            // the same.
            StopForegroundWithCheck(true);
            String message = "下载取消";
            Log.i("ZLOfflineDownload", message);
            nativeOnDownloadCallBack(downloadUrl, downloadDirectory, -4);
            nativeOnAllDownloadCallBack(-1);
        }
    }



    /**
     * One queued request; queued requests start in the order AddDownloadTask received them.
     */
    class DownloadInfo{
        private String downloadUrl;
        private String downloadDirectory;
        private long expectDownloadSize;
        public DownloadInfo(String downloadUrl, String downloadDirectory, long expectDownloadSize){
            this.downloadUrl = downloadUrl;
            this.downloadDirectory = downloadDirectory;
            this.expectDownloadSize = expectDownloadSize;
        }
    }

    /**
     * google hpe检查 扩展
     */
    private void StartForegroundWithCheck(int id, Notification notification) {
        // Foreground state is skipped on devices that report this feature, while notifications
        // posted through pushNotify still appear.
        if (!IsGoogleHPE()) {
            startForeground(id, notification);
        }
    };

    /**
     * google hpe检查 包装
     */
    private void StopForegroundWithCheck(boolean removeNotification) {
        if (!IsGoogleHPE()) {
            stopForeground(removeNotification);
        }
    }

    private Notification getNotification(String title, int progress){

        Intent intent = new Intent(this, GameActivity.class);

        PendingIntent pi = null;
        // API 31 and above reject a PendingIntent without a mutability flag, so the immutable flag
        // is passed there.
        if(android.os.Build.VERSION.SDK_INT >= 31){
            pi = PendingIntent.getActivity(this,0,intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(this,0,intent,0);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), android.R.drawable.stat_sys_download));
        builder.setContentIntent(pi);
        builder.setContentTitle(title);

        // The static flag makes this channel get created once per process; later notifications
        // reuse it.
        if(!bChannelExists){
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(-1);
            channel.setSound(null,null);
            channel.enableVibration(false);
            getNotificationManager().createNotificationChannel(channel);
            bChannelExists = true;
        }

        // Progress of 0 or below, such as the -1 used for failure and pause notices, gives a
        // title-only notification without a bar.
        if(progress > 0){
            builder.setContentText(progress + "%");
            builder.setProgress(100/*最大*/, progress, false);
        }

        return builder.build();
    }

    /**
     * 用于通知栏展示
     **/
    private NotificationManager getNotificationManager(){
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private int getResourceId(String name, String defType, String defPackage) {
        // getIdentifier returns 0 when no resource matches; -1 remains only if the lookup throws.
        int retval = -1;
        try {
            retval = getResources().getIdentifier(name, defType, defPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retval;
    }


    private String getResourceStringOrDefault(String package_name, String key, String str_default){
        int resId = getResourceId(key, "string", package_name);
        // Any id below 1 means not found, so the given default text is used; a matching string
        // resource in the package overrides it.
        return resId >= 1 ? String.valueOf(getString(resId)) : str_default;
    }

    /**
     * 检查当前网络是否为Wi-Fi连接
     * */
    private boolean isWifiConn(){

        // Only an active network of Wi-Fi type counts; with no active network this returns false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Service.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info != null){
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }

        return false;

    }



    /**
     * Sends the per-task failure status for the current downloadUrl and the batch failure status,
     * and leaves queued requests in the queue.
     */
    private void onTaskFailed(){
        downloadTask = null;
        StopForegroundWithCheck(true);

        String str = getResourceStringOrDefault(getPackageName(), "download_fail", "Download Fail");
        pushNotify(str, -1);
        String message = "下载失败";
        Log.i("ZLOfflineDownload", message);
        // native callback
        nativeOnDownloadCallBack(downloadUrl, downloadDirectory, -1);
        nativeOnAllDownloadCallBack(-2);
    }


    /**
     * Notification strategy: 0 is the default, 1 scales progress to targetProgress; set by
     * setNotifyStrategy and reset to 0 when a batch finishes.
     */
    private int downloadedStrategyIndex;
    /**
     * Percent that strategy 1 shows when the download is complete; 100 unless setNotifyStrategy
     * changes it.
     */
    private int targetProgress = 100;
    private void pushNotify(String title, int progress){
        // Both strategies post under id 1, the foreground notification's id, so each call replaces
        // the shown notification. Strategy 1 scales progress: 50 with a target of 80 posts 40. Any
        // other strategy posts nothing.
        switch (downloadedStrategyIndex){
            case 0:
                getNotificationManager().notify(1, getNotification(title, progress));
                break;
            case 1:
                getNotificationManager().notify(1,
                        getNotification(title, progress * targetProgress / 100));
                break;

        }
    }


    /**
     * Per-task status sent by this class: 0 success, -1 failed, -2 paused, -3 resumed, -4
     * canceled.
     */
    public native void nativeOnDownloadCallBack(String downloadUrl, String downloadDirectory, int status);

    public native void nativeOnDownloadProgressBack(String downloadUrl, String downloadDirectory, float currentProgress, float totalProgress);

    public boolean IsGoogleHPE() {
        PackageManager packageManager = this.getPackageManager();
        return packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    /**
     * Batch status sent by this class: 0 all finished, -1 canceled, -2 failed.
     */
    public native void nativeOnAllDownloadCallBack(int status);

    public class DownloadBinder extends Binder {

        public long downloadedTotalLength = 0;

        public void startDownload(String downloadUrl, String downloadDirectory, long expectDownloadSize){

            // Twice the expected size must be free, so a 500 MB request needs 1000 MB available;
            // otherwise the request fails before any task is created.
            long availableSpace = getAvailableSpaceInBytes();
            Log.i("ZLOfflineDownload", String.format("free space is %d, need space %d", availableSpace, expectDownloadSize * 2));
            if(availableSpace < expectDownloadSize * 2){
                Log.i("ZLOfflineDownload", String.format("No enough space, free space is %d, need space %d", availableSpace, expectDownloadSize * 2));

                // callback and return, naming this task
                DownloadService.this.downloadUrl = downloadUrl;
                DownloadService.this.downloadDirectory = downloadDirectory;
                onTaskFailed();
                return;

            }

            // While a task runs, this call does nothing; AddDownloadTask queues the request
            // instead of calling here in that case.
            if(downloadTask == null){

                DownloadService.this.downloadUrl = downloadUrl;
                DownloadService.this.downloadDirectory = downloadDirectory;

                // 创建listener
                DownloadService.this.listener = new MyDownloadListener(DownloadService.this.downloadUrl, DownloadService.this.downloadDirectory);
                // 创建任务
                downloadTask = new DownloadTask(DownloadService.this.listener, expectDownloadSize, downloadLimitSpeed, this);
                // 开始执行
                downloadTask.execute(DownloadService.this.downloadUrl, DownloadService.this.downloadDirectory);

                // 开启前台服务
                String msg = getResourceStringOrDefault(getPackageName(), "downloading",
                        "Downloading");
                // The foreground notification uses id 1, which pushNotify later replaces with
                // progress updates.
                StartForegroundWithCheck(1,
                        getNotification(msg, 0));

                String message = "下载中...";
                Log.i("ZLOfflineDownload", message);
            }
        }


        public boolean AddDownloadTask(String downloadUrl, String downloadDirectory, long expectDownloadSize)
        {
            // Synchronized on the binder, as are the queue poll and clear, so adding, polling and
            // clearing the queue do not interleave.
            synchronized (this){
                expectDownloadTotalLength += expectDownloadSize;
                File file = new File(downloadDirectory);
                // An existing file's length counts as already downloaded, so a partly present file
                // starts the overall percentage above zero; File.length returns 0 when the file is
                // missing.
                long existSize = file.length();
                alreadyDownloadTotalLength += existSize;
                if(!hasDownloadTask()){
                    startDownload(downloadUrl, downloadDirectory, expectDownloadSize);
                } else {
                    /*已有下载任务在进行中，添加到队列中*/
                    DownloadInfo downloadInfo = new DownloadInfo(downloadUrl, downloadDirectory, expectDownloadSize);
                    donwnload_queue.offer(downloadInfo);
                }
            }

            return true;
        }

        public boolean hasDownloadTask(){
            if(downloadTask != null){
                return true;
            }

            return false;
        }

        public void pauseDownload(){
            if(downloadTask != null ) {
                downloadTask.pauseDownload();
            }
        }

        public void resumeDownload(){
            if(downloadTask != null){
                downloadTask.resumeDownload();
            }
        }

        public void cancelDownload(){
            // Totals are reset and the queue emptied before cancelling, so no queued request
            // starts afterwards.
            downloadedTotalLength = 0;
            alreadyDownloadTotalLength = 0;
            expectDownloadTotalLength = 0;
            ClearDownloadTask();

            // With a running task, the listener's onCanceled sends the callbacks; with none, they
            // are sent here with empty url and directory.
            if(downloadTask != null){
                downloadTask.cancelDownload();
            }
            else{
                nativeOnDownloadCallBack("", "", -4);
                nativeOnAllDownloadCallBack(-1);

                // downloadUrl is set by any earlier startDownload call, so the notification and
                // foreground state are removed only if a download was ever requested.
                if(downloadUrl != null) {

                    getNotificationManager().cancel(1);
                    StopForegroundWithCheck(true);

                    String message = "下载手动取消...";
                    Log.i("ZLOfflineDownload", message);
                }
            }
        }

        public void ClearDownloadTask(){
            synchronized (this){
                donwnload_queue.clear();
                downloadedTotalLength = 0;
            }
        }

        public void SetDownloadTotalLengthAndLimitSpeed(long totalLength, long limitSpeed){
            // Overwrites the expected total rather than adding to it, replacing whatever
            // AddDownloadTask has summed so far.
            expectDownloadTotalLength = totalLength;
            downloadLimitSpeed = limitSpeed;
        }

        public void SetDownloadLimitSpeed(long limitSpeed){
            downloadLimitSpeed = limitSpeed;
        }

        /**
         * Returns null when the queue is empty, which onSuccess treats as the end of the batch.
         */
        public DownloadInfo tryGetNextDownloadInfo(){
            synchronized (this){
                return donwnload_queue.poll();
            }
        }

        /**
         * DownloadNotifyStrategy
         * 0 = default
         * 1 = TARGET, params holds the target progress
         * */
        public void setNotifyStrategy(int DownloadNotifyStrategy, String params){
            Log.i("ZLOfflineDownload",
                    String.format("setNotifyStrategy: %d - %s", DownloadNotifyStrategy, params));
            downloadedStrategyIndex = DownloadNotifyStrategy;

            // Strategy 0, or a missing or empty parameter, keeps the current targetProgress.
            if((DownloadNotifyStrategy == 0) || (params == null) || (params.length() < 1))
            {
                return;
            }

            // Only a single number is accepted: "80" sets the target to 80, while "80-90" splits
            // into two parts and is ignored. A non-numeric value makes parseInt throw
            // NumberFormatException.
            String[] strargs = params.split("-");
            if(DownloadNotifyStrategy == 1 && strargs.length == 1){
                /*下载目标*/
                targetProgress = Integer.parseInt(strargs[0]);
            }

        }

        public long getAvailableSpaceInBytes(){
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Free bytes are available blocks times block size on the external storage volume;
            // startDownload compares this with twice the request size.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate(){
        super.onCreate();

        String NOTIFICATION_CHANNEL_ID = "offline_download_channel_01";
        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "offline download",
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setLockscreenVisibility(-1);
        channel.setSound(null,null);
        channel.enableVibration(false);
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);

        Notification notification = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                .setContentTitle("")
                .setContentText("")
                .build();
        // Enters the foreground at once with a blank notification under id 1, on a channel
        // separate from the one getNotification uses; later notifications with the same id replace
        // it.
        startForeground(1, notification);

        // 是否需要在非Wi-Fi网络环境下载
        shouldDownloadWhenNoWifi = !isWifiConn();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Replaces the instance made at field initialization; this registered one is what
        // onDestroy unregisters.
        receiver = new NetworkReceiver();
        // On API 34 and above the receiver is registered with an explicit exported flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }


    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // 取消网络监听
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }

    private NetworkReceiver receiver = new NetworkReceiver();

    // 监听Wi-Fi关闭状态
    class NetworkReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Service.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            // 检测网络连接
            if(!isWifiConn()){
                if(!shouldDownloadWhenNoWifi){
                    String message = "not wifi, pause";
                    Log.i("ZLOfflineDownload", message);
                    if((mBinder != null) && (mBinder.hasDownloadTask()))
                    {
                        // 暂停下载
                        String noWifiContent = getResourceStringOrDefault(getPackageName(), "download_pause_when_no_wifi",
                                "Download Pause Because No WIFI");
                        pushNotify(noWifiContent, -1);
                        mBinder.pauseDownload();
                    }
                }
            }
        }
    }
}
