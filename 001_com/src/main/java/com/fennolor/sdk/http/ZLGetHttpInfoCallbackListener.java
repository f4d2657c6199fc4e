/*
 * Callback that hands the caller the server's response to a network request.
 */
package com.fennolor.sdk.http;

public interface ZLGetHttpInfoCallbackListener {
    /**
     * 网络请求回调的接口方法
     * response:服务器返回的数据
     */
    public void onResponse(String response);
}
