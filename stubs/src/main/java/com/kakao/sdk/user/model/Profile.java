// Stand-in for the Kakao SDK's Profile (com.kakao.sdk.user.model). UserApiClient answers with an error, so none is made.
package com.kakao.sdk.user.model;

public abstract class Profile {
    public abstract String getNickname();

    public abstract String getThumbnailImageUrl();
}
