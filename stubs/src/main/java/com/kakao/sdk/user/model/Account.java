// Stand-in for the Kakao SDK's Account (com.kakao.sdk.user.model). UserApiClient answers with an error, so none is made.
package com.kakao.sdk.user.model;

public abstract class Account {
    public abstract String getEmail();

    public abstract Profile getProfile();
}
