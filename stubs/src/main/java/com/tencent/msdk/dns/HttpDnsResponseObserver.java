/*
 * Stand-in for Tencent HttpDNS's HttpDnsResponseObserver (com.tencent.msdk.dns), which can't be
 * had here: told the result of each asynchronous lookup.
 */
package com.tencent.msdk.dns;

public interface HttpDnsResponseObserver {
    void onHttpDnsResponse(String tag, String domain, Object ipResult);
}
