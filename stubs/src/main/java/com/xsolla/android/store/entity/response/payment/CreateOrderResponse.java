// Stand-in for Xsolla Store's order reply (com.xsolla.android.store.entity.response.payment): the pay station token.
package com.xsolla.android.store.entity.response.payment;

public class CreateOrderResponse {

    private final String token;

    public CreateOrderResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
