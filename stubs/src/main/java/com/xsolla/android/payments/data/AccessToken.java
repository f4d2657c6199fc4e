// Stand-in for Xsolla Payments' access token (com.xsolla.android.payments.data).
package com.xsolla.android.payments.data;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
