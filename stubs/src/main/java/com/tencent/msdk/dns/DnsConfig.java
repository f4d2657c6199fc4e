/*
 * Stand-in for Tencent HttpDNS's DnsConfig (com.tencent.msdk.dns), which can't be had here.
 * The service's id, key, token, server and protocol do not apply: MSDKDnsResolver answers from
 * the machine's own resolver, so the builder only takes the values the program sets.
 */
package com.tencent.msdk.dns;

public class DnsConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder dnsId(String dnsId) {
            return this;
        }

        public Builder dnsKey(String dnsKey) {
            return this;
        }

        public Builder dnsIp(String dnsIp) {
            return this;
        }

        public Builder token(String token) {
            return this;
        }

        public Builder desHttp() {
            return this;
        }

        public Builder https() {
            return this;
        }

        public Builder logLevel(int logLevel) {
            return this;
        }

        public Builder setCustomNetStack(int netStack) {
            return this;
        }

        public Builder setCachedIpEnable(boolean enable) {
            return this;
        }

        public Builder preLookupDomains(String... domains) {
            return this;
        }

        public Builder timeoutMills(int timeoutMills) {
            return this;
        }

        public DnsConfig build() {
            return new DnsConfig();
        }
    }
}
