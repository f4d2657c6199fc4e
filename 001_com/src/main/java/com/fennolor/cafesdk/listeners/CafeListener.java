/*
 * Defines the one callback the SDK uses to report events to the app, tagging each event with one
 * of the string constants declared here.
 */
package com.fennolor.cafesdk.listeners;

import java.util.Map;

/**
 * App 与 cafeSDK 交互的监听 listener
 */
public interface CafeListener {
    String INIT_SDK = "init_sdk";
    String INIT_GLOBAL_SDK = "init_global_sdk"; // 全球版
    String VIDEO_RECORD = "video_record";
    String SCREEN_SHOT = "screen_shot";
    String POSTED_ARTICLE = "posted_article";
    String POSTED_COMMENT = "posted_comment";
    String SDK_START = "sdk_start";
    String SDK_STOP = "sdk_stop";
    String ON_JOINED = "on_joined";
    String ON_VOTED = "on_voted";
    String APP_SCHEME = "app_scheme";

    /**
     * @param type 取值范围：INIT_SDK、INIT_GLOBAL_SDK、VIDEO_RECORD、SCREEN_SHOT、POSTED_ARTICLE、POSTED_COMMENT、SDK_START、SDK_STOP、ON_JOINED、ON_VOTED、APP_SCHEME
     * @param data data信息，根据type 不同，data中info 也有不同的定义
     */
    void onListener(String type, Map<String, String> data);
}
