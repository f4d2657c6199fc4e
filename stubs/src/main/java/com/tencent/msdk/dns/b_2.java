/*
 * Stand-in for the second spelling of Tencent HttpDNS's response observer (com.tencent.msdk.dns),
 * as the older SDK build names it: a(tag, domain, result) receives the same lookup results.
 */
package com.tencent.msdk.dns;

public abstract class b_2 implements HttpDnsResponseObserver {
    public abstract void a(String tag, String domain, Object ipResult);

    @Override
    public void onHttpDnsResponse(String tag, String domain, Object ipResult) {
        a(tag, domain, ipResult);
    }
}
