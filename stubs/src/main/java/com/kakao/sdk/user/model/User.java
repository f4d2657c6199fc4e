// Stand-in for the Kakao SDK's User (com.kakao.sdk.user.model). UserApiClient answers with an error, so none is made.
package com.kakao.sdk.user.model;

public abstract class User {
    public abstract Long getId();

    public abstract Account getKakaoAccount();
}
