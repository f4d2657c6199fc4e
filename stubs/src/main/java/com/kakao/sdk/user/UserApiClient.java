// Stand-in for the Kakao SDK's UserApiClient (com.kakao.sdk.user): logout and unlink succeed; the calls
// that need Kakao's user API answer with an error, since there is none here.
package com.kakao.sdk.user;

import com.kakao.sdk.user.model.AccessTokenInfo;
import com.kakao.sdk.user.model.User;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class UserApiClient {
    private static final UserApiClient INSTANCE = new UserApiClient();

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    private static Throwable noApi() {
        return new IllegalStateException("No Kakao user API here");
    }

    public void logout(Function1<? super Throwable, Unit> callback) {
        callback.invoke(null);
    }

    public void unlink(Function1<? super Throwable, Unit> callback) {
        callback.invoke(null);
    }

    public void accessTokenInfo(Function2<? super AccessTokenInfo, ? super Throwable, Unit> callback) {
        callback.invoke(null, noApi());
    }

    public void me(Function2<? super User, ? super Throwable, Unit> callback) {
        callback.invoke(null, noApi());
    }

    public void updateProfile(Map<String, String> properties, Function1<? super Throwable, Unit> callback) {
        callback.invoke(noApi());
    }
}
