// Stand-in for the Kakao SDK's KakaoSdk (com.kakao.sdk.common): holds the app key.
package com.kakao.sdk.common;

import android.content.Context;

public class KakaoSdk {
    private static String appKey;

    public static void init(Context context, String appKey) {
        KakaoSdk.appKey = appKey;
    }

    public static String getAppKey() {
        return appKey;
    }
}
