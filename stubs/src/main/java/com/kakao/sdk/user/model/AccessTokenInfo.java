// Stand-in for the Kakao SDK's AccessTokenInfo (com.kakao.sdk.user.model). UserApiClient answers with an error, so none
// is made.
package com.kakao.sdk.user.model;

public abstract class AccessTokenInfo {
    public abstract Long getId();

    public abstract Long getExpiresIn();
}
