// Stand-in for the Kakao SDK's KakaoSdk (com.kakao.sdk.common): init takes the app key, which no stand-in needs.
package com.kakao.sdk.common;

import android.content.Context;

public class KakaoSdk {
    public static void init(Context context, String appKey) {
    }
}
