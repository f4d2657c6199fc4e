// Stand-in for the Kakao SDK's AccessTokenInfo (com.kakao.sdk.user.model).
package com.kakao.sdk.user.model;

public class AccessTokenInfo {
    private final Long id;
    private final Long expiresIn;

    public AccessTokenInfo(Long id, Long expiresIn) {
        this.id = id;
        this.expiresIn = expiresIn;
    }

    public Long getId() {
        return id;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }
}
