/*
 * Listener for asynchronous requests; the url and parameter text are filled in before the request
 * starts, then a body or error key is delivered.
 */
package com.fennolor.sdk.http;

public abstract class HttpResponseListener{
    protected String url;
    protected String requestParam;

    public void setHttpResponseBaseInfo(String url, String requestParam) {
        this.url = url;
        this.requestParam = requestParam;
    }

    public abstract void onResponse(String response);
    public abstract void onError(String error);
}
