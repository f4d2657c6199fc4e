// Stand-in for the Kakao SDK's LoginClient (com.kakao.sdk.auth): no Kakao service here. KakaoTalk login is offered when the
// KakaoTalk app is installed; either login signs in the stand-in token a test set, and with none set
// the user denied access.
package com.kakao.sdk.auth;

import android.content.Context;
import android.content.pm.PackageManager;

import com.kakao.sdk.auth.model.AuthType;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.AuthError;
import com.kakao.sdk.common.model.AuthErrorCause;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class LoginClient {
    private static final LoginClient INSTANCE = new LoginClient();
    private static OAuthToken standInToken;

    public static void setStandInToken(OAuthToken token) {
        standInToken = token;
    }

    public static LoginClient getInstance() {
        return INSTANCE;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loginWithKakaoTalk(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        login(callback);
    }

    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        login(callback);
    }

    public void loginWithKakaoAccount(Context context, AuthType authType, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        login(callback);
    }

    /**
     * Calls back at once, inside the login call; Kakao calls back only after its login screen
     * returns.
     */
    private void login(Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        if (standInToken == null) {
            callback.invoke(null, new AuthError(AuthErrorCause.AccessDenied, "User denied access"));
        } else {
            callback.invoke(standInToken, null);
        }
    }
}
