/*
 * Stand-in for Tencent HttpDNS's MSDKDnsResolver (com.tencent.msdk.dns), which can't be had here.
 * It resolves with the machine's own resolver: getAddrByName answers the IPv4 addresses as "ip;ip"
 * text ("" when nothing is found); on a worker thread, getAddrByNameAsync hands that text and
 * getAddrsByNameAsync (comma-separated domains) an IpSet to the observer. The open id only tags the
 * service's own reports, so it is not kept.
 */
package com.tencent.msdk.dns;

import android.content.Context;

import com.tencent.msdk.dns.core.IpSet;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();
    private volatile HttpDnsResponseObserver observer;

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the real resolver, which keeps this config for its lookups, this stub drops it, since
     * lookups go to the machine's resolver.
     */
    public void init(Context context, DnsConfig config) {
    }

    public void setHttpDnsResponseObserver(HttpDnsResponseObserver observer) {
        this.observer = observer;
    }

    public void WGSetDnsOpenId(String openId) {
    }

    public String getAddrByName(String domain) {
        List<String> v4 = new ArrayList<>();
        resolve(domain, v4, new ArrayList<>());
        return String.join(";", v4);
    }

    public void getAddrByNameAsync(final String domain, final String tag) {
        new Thread(() -> notifyObserver(tag, domain, getAddrByName(domain))).start();
    }

    public void getAddrsByNameAsync(final String domains, final String tag) {
        new Thread(() -> {
            List<String> v4 = new ArrayList<>();
            List<String> v6 = new ArrayList<>();
            for (String domain : domains.split(",")) {
                resolve(domain.trim(), v4, v6);
            }
            notifyObserver(tag, domains, new IpSet(v4.toArray(new String[0]), v6.toArray(new String[0])));
        }).start();
    }

    private static void resolve(String domain, List<String> v4, List<String> v6) {
        try {
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                (address instanceof Inet4Address ? v4 : v6).add(address.getHostAddress());
            }
        } catch (Exception e) {
            // Not found: the lists stay as they are.
        }
    }

    private void notifyObserver(String tag, String domain, Object result) {
        HttpDnsResponseObserver current = observer;
        if (current != null) {
            current.onHttpDnsResponse(tag, domain, result);
        }
    }
}
