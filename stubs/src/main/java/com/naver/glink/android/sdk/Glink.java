// Stand-in for the Naver Cafe (Glink) community SDK: it shows no community screens and calls no
// server; it only tracks whether its screen is "shown" and reports that start and stop.
package com.naver.glink.android.sdk;

import android.content.Context;

public final class Glink {

    public interface OnWidgetScreenshotClickListener {
        void onScreenshotClick();
    }

    public interface OnRecordFinishListener {
        void onRecordFinished(String filepath);
    }

    public interface OnClickAppSchemeBannerListener {
        void onClickAppSchemeBanner(String appScheme);
    }

    public interface OnSdkStartedListener {
        void onSdkStarted();
    }

    public interface OnSdkStoppedListener {
        void onSdkStopped();
    }

    public interface OnJoinedListener {
        void onJoined();
    }

    public interface OnPostedArticleListener {
        void onPostedArticle(int menuId, int imageCount, int videoCount);
    }

    public interface OnPostedCommentListener {
        void onPostedComment(int articleId);
    }

    public interface OnVotedListener {
        void onVoted(int articleId);
    }

    private static OnSdkStartedListener sdkStartedListener;
    private static OnSdkStoppedListener sdkStoppedListener;
    private static boolean showing;

    private Glink() {
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) {
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener listener) {
    }

    public static void setOnClickAppSchemeBannerListener(OnClickAppSchemeBannerListener listener) {
    }

    public static void setOnSdkStartedListener(OnSdkStartedListener listener) {
        sdkStartedListener = listener;
    }

    public static void setOnSdkStoppedListener(OnSdkStoppedListener listener) {
        sdkStoppedListener = listener;
    }

    public static void setOnJoinedListener(OnJoinedListener listener) {
    }

    public static void setOnPostedArticleListener(OnPostedArticleListener listener) {
    }

    public static void setOnPostedCommentListener(OnPostedCommentListener listener) {
    }

    public static void setOnVotedListener(OnVotedListener listener) {
    }

    public static void init(Context context, String clientId, String clientSecret, int appStoreCode) {
    }

    public static void initGlobal(Context context, String consumerKey, String consumerSecretKey, int appId, int area) {
    }

    /** Marks the community screen as shown and reports the start. */
    public static void startHome(Context context) {
        start();
    }

    public static void startWrite(Context context) {
        start();
    }

    public static void startImageWrite(Context context, String uri) {
        start();
    }

    public static void startVideoWrite(Context context, String uri) {
        start();
    }

    public static void stop(Context context) {
        if (showing) {
            showing = false;
            if (sdkStoppedListener != null) {
                sdkStoppedListener.onSdkStopped();
            }
        }
    }

    public static boolean isShowGlink(Context context) {
        return showing;
    }

    public static void setChannelCode(String code) {
    }

    public static void setTransparentable(Context context, boolean transparentable) {
    }

    public static void showWidgetWhenUnloadSdk(Context context, boolean showWidget) {
    }

    public static void startWidget(Context context) {
    }

    public static void stopWidget(Context context) {
    }

    public static void setWidgetStartPosition(Context context, boolean startLeft, int yPos) {
    }

    public static void setUseScreenshot(Context context, boolean enable) {
    }

    public static void setUseVideoRecord(Context context, boolean enable) {
    }

    public static void syncGameUserId(Context context, String userId) {
    }

    public static void setThemeColor(String pointColor) {
    }

    public static void setThemeColor(String pointColor, String subPointColor) {
    }

    private static void start() {
        if (!showing) {
            showing = true;
            if (sdkStartedListener != null) {
                sdkStartedListener.onSdkStarted();
            }
        }
    }
}
