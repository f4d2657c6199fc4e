// Stand-in for ONE store IAP's result listener (com.gaa.sdk.iap).
package com.gaa.sdk.iap;

public interface IapResultListener {
    void onResponse(IapResult iapResult);
}
