/*
 * Stand-in for Tencent HttpDNS's IpSet (com.tencent.msdk.dns.core), which can't be had here: the
 * IPv4 and IPv6 addresses found for a lookup.
 */
package com.tencent.msdk.dns.core;

import java.util.Arrays;

public class IpSet {
    public final String[] v4Ips;
    public final String[] v6Ips;

    public IpSet(String[] v4Ips, String[] v6Ips) {
        this.v4Ips = v4Ips;
        this.v6Ips = v6Ips;
    }

    @Override
    public String toString() {
        return "IpSet{v4Ips=" + Arrays.toString(v4Ips) + ", v6Ips=" + Arrays.toString(v6Ips) + "}";
    }
}
