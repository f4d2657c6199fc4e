/*
 * Configures the resolver singleton from optional string resources and resolves a comma-joined
 * list of host names asynchronously, handing each caller a map from domain to an IPv4 address.
 * init reads the id, key, token, timeout and debug flag, falling back to constants when a resource
 * is absent, and builds the DnsConfig before marking the class initialised. A lookup stores its
 * callback in a concurrent map under a unique tag, installs an observer on the singleton and
 * starts the request with that tag. The observer builds the result map, then removes and invokes
 * only the callback whose tag matches. An empty host list or a configured proxy short-circuits
 * with an empty map.
 */
package com.fennolor.sdk.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.msdk.dns.DnsConfig;
import com.tencent.msdk.dns.HttpDnsResponseObserver;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.msdk.dns.core.IpSet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ZLTencentHttpDnsUtil {
    /**
     * 腾讯HttpDns需要设置dnsId、dnsKey和dnsToken;优先取资源文件中的配置,如果资源中没有,则使用默认值
     */
    private static final String TAG = ZLTencentHttpDnsUtil.class.getSimpleName();
    /**
     * Fallbacks used when the matching resource lookup throws NotFoundException; the timeout is
     * kept as a string because it goes through the same parsing as a resource value.
     */
    private static final String DEFAULT_DNS_ID = "YOUR_DNS_ID";
    private static final String DEFAULT_DNS_TOKEN = "YOUR_DNS_TOKEN";
    private static final String DEFAULT_DNS_KEY = "YOUR_DNS_KEY";
    private static final String DEFAULT_DNS_TIMEOUT = "2000";
    /**
     * Set only after the resolver init call returns normally; callers read it through isIsInit.
     */
    private static boolean isInit = false;
    /**
     * Callbacks waiting for a response, keyed by lookup tag; an entry is removed when the response
     * carrying its tag arrives, so the observer invokes a stored callback at most once.
     */
    private static final Map<String, HttpDnsCallback> PENDING_CALLBACKS = new ConcurrentHashMap<>();
    /**
     * Sequence suffix that keeps tags distinct when two lookups start in the same millisecond.
     */
    private static final AtomicInteger LOOKUP_SEQ = new AtomicInteger();

    public static void init(Context ctx) {
        String dnsId ;
        try{
            // getIdentifier yields 0 for an unknown name, and getString(0) throws
            // NotFoundException, which routes to the default value.
            dnsId = ctx.getString(ctx.getResources()
                    .getIdentifier("TencentDns_id", "string", ctx.getPackageName()));
        }catch (Resources.NotFoundException e){
            Log.d(TAG, "res TencentDns_id not found");
            dnsId = DEFAULT_DNS_ID;
        }

        String dnsKey;
        try{
            dnsKey = ctx.getString(ctx.getResources()
                    .getIdentifier("TencentDns_key", "string", ctx.getPackageName()));
        }catch (Resources.NotFoundException e){
            Log.d(TAG, "res TencentDns_key not found");
            dnsKey = DEFAULT_DNS_KEY;
        }

        String dnsToken;
        try{
            dnsToken = ctx.getString(ctx.getResources()
                    .getIdentifier("TencentDns_token", "string", ctx.getPackageName()));
        }catch (Resources.NotFoundException e){
            Log.d(TAG, "res TencentDns_token not found");
            dnsToken = DEFAULT_DNS_TOKEN;
        }

        String dnsTimeout;
        try{
            dnsTimeout = ctx.getString(ctx.getResources()
                    .getIdentifier("TencentDns_timeout", "string", ctx.getPackageName()));
        } catch (Resources.NotFoundException e){
            Log.d(TAG, "res TencentDns_timeout not found");
            dnsTimeout = DEFAULT_DNS_TIMEOUT;
        }

        String enableDebug;
        try{
            // Debug logging is on only when the resource reads exactly "true"; any other text
            // gives error-level logging.
            enableDebug = ctx.getString(ctx.getResources()
                    .getIdentifier("TencentDns_enableDebug", "string", ctx.getPackageName()));
        }catch (Resources.NotFoundException e){
            Log.d(TAG, "res TencentDns_enableDebug not found");
            enableDebug = "false";
        }

        // Integer.parseInt throws NumberFormatException if the timeout text is not a plain
        // integer, and init then ends before isInit is set.
        DnsConfig dnsConfig = new DnsConfig.Builder().
                dnsId(dnsId).
                dnsKey(dnsKey).
                desHttp().
                token(dnsToken).
                logLevel("true".equals(enableDebug) ? Log.VERBOSE : Log.ERROR).
                setCustomNetStack(1).
                setCachedIpEnable(true).
                timeoutMills(Integer.parseInt(dnsTimeout)).
                build();

        MSDKDnsResolver.getInstance().init(ctx, dnsConfig);
        isInit = true;
    }

    /**
     * http Dns接口
     */
    public interface HttpDnsCallback { void onResult(Map<String, String> ipMap);}

    /**
     * 腾讯http Dns 带监听器
     *
     * @param callback  解析结果返回监听器
     * @param httpUrls : urls to be resolved.
     */
    public static void getTencentHttpDnsIpWithSdk(final HttpDnsCallback callback,
                                                 List<String> httpUrls){

        // Joins the hosts with commas and no trailing comma, e.g. [a.com, b.com] becomes
        // "a.com,b.com", which the resolver receives as one request.
        StringBuilder httpUrlsStringBuild = new StringBuilder();
        if (httpUrls != null && httpUrls.size() > 0) {
            for (int i = 0; i < httpUrls.size(); i++) {
                if (i+1 == httpUrls.size()) {
                    httpUrlsStringBuild.append(httpUrls.get(i));
                } else {
                    httpUrlsStringBuild.append(httpUrls.get(i)).append(",");
                }
            }
        }

        Log.d(TAG, "http dns 解析开始，解析的域名：" + httpUrlsStringBuild);
        // A null list, an empty list or a single empty entry leaves the builder empty; the
        // callback then gets an empty map synchronously on the caller's thread.
        if (TextUtils.isEmpty(httpUrlsStringBuild.toString())) {
            Log.w(TAG, "http dns 解析，Urls is Null");
            callback.onResult(new HashMap<String, String>());
            return;
        }

        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // When both proxy properties are set, resolution is skipped and the callback receives the
        // same empty map as for no hosts.
        if (host != null && port != null) {
            Log.w(TAG, "http dns 解析，User on VPN");
            callback.onResult(new HashMap<String, String>());
            return;
        }

        // The observer is set on the shared resolver singleton; each lookup's callback is kept
        // under its tag and taken back when the response with that tag arrives.
        final String lookupTag = System.currentTimeMillis() + "-" + LOOKUP_SEQ.incrementAndGet();
        PENDING_CALLBACKS.put(lookupTag, callback);
        MSDKDnsResolver.getInstance()
                .setHttpDnsResponseObserver(new HttpDnsResponseObserver() {
                    @Override
                    public void onHttpDnsResponse(String tag, String domainSemicolonSep,
                                                  Object ipResultSemicolonSep) {
                        Log.d(TAG, "http dns 解析，onHttpDnsResponse tag:" + tag + " domain:"
                                + domainSemicolonSep + " ipResult:" + ipResultSemicolonSep);

                        // Stays empty for a null result, a non-IpSet result or an empty v4 array,
                        // and the matching callback still receives it.
                        Map<String, String> ips = new HashMap<>();
                        if (ipResultSemicolonSep == null) {
                            Log.w(TAG, "http dns 解析，HttpDns IP Null");
                        } else if (ipResultSemicolonSep instanceof IpSet) {
                            IpSet ipResult = (IpSet) ipResultSemicolonSep;
                            String[] v4Ips = ipResult.v4Ips;
                            if (v4Ips.length == 0) {
                                Log.w(TAG, "http dns 解析，length size zero, {domain="
                                        + domainSemicolonSep + ",ipResultSemicolonSep="
                                        + ipResultSemicolonSep + "}");
                            } else {
                                Log.i(TAG, "http dns 解析，{domain=" + domainSemicolonSep
                                        + ",ipResultSemicolonSep=" + ipResultSemicolonSep
                                        + ",v4Ips=" + Arrays.toString(v4Ips) + "}");
                                for (String ip : v4Ips) {
                                    ips.put(domainSemicolonSep, ip);
                                }
                            }
                        } else {
                            Log.w(TAG, "http dns 解析，HttpDns ipResultSemicolonSep isn't  IpSet");
                        }
                        Log.d(TAG, "http dns 解析，tencent http dns parse result:" + ips);
                        // A null tag, or one already removed, finds no callback, so the response
                        // is dropped without notifying anyone.
                        HttpDnsCallback pending = tag == null ? null : PENDING_CALLBACKS.remove(tag);
                        if (pending != null) {
                            pending.onResult(ips);
                        }
                    }
                });

        // The current time in milliseconds plus a sequence number is passed as the lookup tag.
        MSDKDnsResolver.getInstance().getAddrsByNameAsync(httpUrlsStringBuild.toString(),
                lookupTag);

    }

    public static boolean isIsInit(){
        return isInit;
    }
}
