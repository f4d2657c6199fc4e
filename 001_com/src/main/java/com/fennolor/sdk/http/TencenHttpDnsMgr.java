/*
 * Sets up the Tencent HTTPDNS resolver from app string resources and turns its asynchronous
 * lookups into per-call callbacks. initTencenHttpDns must run first: it builds a DnsConfig that
 * pre-resolves the SDK server domain and initialises the shared MSDKDnsResolver.
 * getTencenHttpDnsIpWithSdk then either answers at once for inputs it skips, or parks the callback
 * in a concurrent map under a unique tag. The resolver's response observer later hands back the
 * first address for that tag.
 */
package com.fennolor.sdk.http;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.msdk.dns.DnsConfig;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.msdk.dns.HttpDnsResponseObserver;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TencenHttpDnsMgr {

    private static TencenHttpDnsMgr instance;
    /**
     * Callbacks waiting for a resolver reply, keyed by lookup tag. An entry leaves only when a
     * response carrying its tag arrives.
     */
    private static final Map<String, DnsCallback> PENDING_CALLBACKS = new ConcurrentHashMap<>();
    /**
     * Keeps tags unique even for two lookups started in the same millisecond.
     */
    private static final AtomicInteger LOOKUP_SEQ = new AtomicInteger();

    /**
     * Lazily creates the single instance, checking again under the class lock so that concurrent
     * first calls build only one.
     */
    public static TencenHttpDnsMgr getInstance() {
        if (instance == null) {
            synchronized (TencenHttpDnsMgr.class) {
                if (instance == null) {
                    instance = new TencenHttpDnsMgr();
                }
            }
        }
        return instance;
    }

    private static final String DEFAULT_DNS_ID = "YOUR_DNS_ID";
    private static final String DEFAULT_DNS_KEY = "YOUR_DNS_KEY";
    private static final String DEFAULT_DNS_IP = "119.29.29.99";
    private static final String DEFAULT_DNS_TOKEN = "YOUR_DNS_TOKEN";
    private static final String DEFAULT_DNS_TIMEOUT = "6000";

    /**
     * Each setting is looked up by resource name. getIdentifier returns 0 for a missing name, and
     * getString(0) then throws Resources.NotFoundException, which selects the matching default.
     */
    public static void initTencenHttpDns(Context context) {

        String dns_id = "", dns_key = "", dns_ip = "", dns_token = "", dns_timeout = "";
        try {
            int id = context.getResources().getIdentifier("tencent_http_dns_id", "string", context.getPackageName());
            dns_id = context.getString(id);
        } catch (Resources.NotFoundException e) {
            ZLLog.getInstance().d("res tencent_http_dns_id not found");
            dns_id = DEFAULT_DNS_ID;
        }

        try {
            int id = context.getResources().getIdentifier("tencent_http_dns_key", "string", context.getPackageName());
            dns_key = context.getString(id);
        } catch (Resources.NotFoundException e) {
            ZLLog.getInstance().d("res tencent_http_dns_key not found");
            dns_key = DEFAULT_DNS_KEY;
        }

        try {
            int id = context.getResources().getIdentifier("tencent_http_dns_ip", "string", context.getPackageName());
            dns_ip = context.getString(id);
        } catch (Resources.NotFoundException e) {
            ZLLog.getInstance().d("res tencent_http_dns_ip not found");
            dns_ip = DEFAULT_DNS_IP;
        }

        try {
            int id = context.getResources().getIdentifier("tencent_http_dns_token", "string", context.getPackageName());
            dns_token = context.getString(id);
        } catch (Resources.NotFoundException e) {
            ZLLog.getInstance().d("res tencent_http_dns_token not found");
            dns_token = DEFAULT_DNS_TOKEN;
        }

        try {
            int id = context.getResources().getIdentifier("tencent_http_dns_timeout", "string", context.getPackageName());
            dns_timeout = context.getString(id);
        } catch (Resources.NotFoundException e) {
            ZLLog.getInstance().d("res tencent_http_dns_timeout not found");
            dns_timeout = DEFAULT_DNS_TIMEOUT;
        }

        // Debug builds get log level 2 and others get 6. The timeout string goes through
        // Integer.parseInt, so a non-numeric tencent_http_dns_timeout throws NumberFormatException
        // out of this method.
        DnsConfig dnsConfig = new DnsConfig.Builder().
                dnsId(dns_id).
                dnsKey(dns_key).
                dnsIp(dns_ip).
                https().
                token(dns_token).
                logLevel(FennoLorSDK.isDebug()? 2 : 6).
                preLookupDomains(new String[]{HttpConstant.getZlSvrUrl()}).
        setCustomNetStack(1).
                timeoutMills(Integer.parseInt(dns_timeout)).
                build();
        MSDKDnsResolver.getInstance().init(context, dnsConfig);
    }

    /**
     * Answers synchronously with null for an empty domain or an address literal. It answers with
     * an empty string when both proxy system properties are set. Otherwise it answers later with
     * an address, so callers see three distinct outcomes.
     */
    public static void getTencenHttpDnsIpWithSdk(String domain, DnsCallback callback) {
        if (domain == null || domain.isEmpty()) {
            callback.onResult(null);
            return;
        }

        if (StringUtil.isIP(domain)){
            callback.onResult(null);
            return;
        }

        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        if (proxyHost != null && proxyPort != null){
            callback.onResult("");
            return;
        }
        // The observer is set on the shared resolver; each lookup's callback is kept under its tag
        // and taken back when the response with that tag arrives.
        final String lookupTag = System.currentTimeMillis() + "-" + LOOKUP_SEQ.incrementAndGet();
        PENDING_CALLBACKS.put(lookupTag, callback);
        // Every call installs a new observer that replaces the last one. Callbacks are found by
        // tag, so an earlier lookup's reply is still delivered through the newest observer.
        MSDKDnsResolver.getInstance().setHttpDnsResponseObserver(new HttpDnsResponseObserver() {
            @Override
            public void onHttpDnsResponse(String tag, String domainSemicolonSep, Object ipResult) {
                ZLLog.getInstance().d("10000028", ipResult + "");
                // Only the part before the first ';' is passed on, so a reply "A;B" yields "A". A
                // reply without ';' passes through unchanged.
                String result = (String) ipResult;
                if (result.contains(";"))
                    result = result.split(";")[0];
                // remove makes each callback fire at most once; a null or unknown tag delivers
                // nothing.
                DnsCallback pending = tag == null ? null : PENDING_CALLBACKS.remove(tag);
                if (pending != null) {
                    pending.onResult(result);
                }
            }
        });
        // The current time in milliseconds plus a sequence number is passed as the lookup's tag.
        MSDKDnsResolver.getInstance().getAddrByNameAsync(domain, lookupTag);
    }

    /**
     * Receives null, an empty string or the first resolved address.
     */
    public interface DnsCallback {
        void onResult(final String jsonResult);
    }
}
