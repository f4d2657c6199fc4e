/*
 * Holds process-wide HTTP settings in static fields: app id and key, ports, the agreement URL, and
 * two parallel lists of server URLs and hosts sharing one current index. init must run first with
 * non-empty inputs. It reads the TencentDns_enabled resource into usdDns, keeps the given lists
 * and resets the index to 0. The getters read the entry at that index, changeNextUrl advances it
 * on failover and may insert resolved-IP entries, and checkHost tests a host against both lists.
 */
package com.fennolor.sdk.constant;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.http.TencenHttpDnsMgr;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public final class HttpConstant {
    /**
     * changeNextUrl calls onNext when an entry at the new index is ready to try and onFinish when
     * the lists run out.
     */
    public interface UrlCallback {
        void onFinish();
        void onNext();
    }

    public static int HTTP_PORT = 80;
    public static int HTTPS_PORT = 443;
    public static final String appTag = "zl_appId";
    public static final String appKeyTag = "app_key";
    public static final String wxAppTag = "wx_appId";
    private static boolean isAndroid = true;
    private static String zlAppId = "";
    private static String appKey = "";

    /**
     * The URL and host at the same index describe one server; changeNextUrl inserts into both at
     * the same index to keep them aligned.
     */
    private static ArrayList< String > zlSvrHostArr = null;
    private static ArrayList< String > zlSvrUrlArr = null;
    private static int zlSvrIndex = 0;
    private static String aGreementUrl = "";

    /**
     * usdDns is the HttpDns switch read in init; useDns marks that the host just left has already
     * been looked up, so the next failover moves on by name instead of resolving again.
     */
    public static boolean usdDns = false;
    public static boolean useDns = false;

    private static boolean inited = false;


    public static void setIsAndroid(boolean bl){
        isAndroid = bl;
    }

    public static boolean getIsAndroid(){
        return isAndroid;
    }

    public static String getZlAppId(){
        return zlAppId;
    }

    public static String getAppKey(){
        return appKey;
    }

    /**
     * Returns "" instead of throwing when the list is unset or the index is past its end, where
     * changeNextUrl leaves it after onFinish.
     */
    public static String getZlSvrUrl() {
        try {
            return zlSvrUrlArr.get(zlSvrIndex);
        } catch (Exception e) {
            ZLLog.getInstance().d(e.getMessage());
            return "";
        }
    }

    /**
     * Needs init to have run and the index to be in range; otherwise the list access throws.
     */
    public static String getZlSvrHost() {
        return zlSvrHostArr.get(zlSvrIndex);
    }

    public static String getAgreementUrl() {
        return aGreementUrl;
    }

    /**
     * Null or empty input is ignored and the earlier URL kept.
     */
    public static void setAgreementUrl(String url) {
        if (null == url || url.isEmpty()) {
            ZLLog.getInstance().d("HttpConstant agreementUrl error!");
            return;
        }
        aGreementUrl = url;
    }

    public static void setHttpPort(int httpPort, int httpsPort) {
        HTTP_PORT = httpPort;
        HTTPS_PORT = httpsPort;
    }

    public static int getZlSvrIndex() {
        return zlSvrIndex;
    }

    public static void setZlSvrIndex(int index){
        zlSvrIndex = index;
    }

    /**
     * Returns the live list, so changes made through it affect the failover state.
     */
    public static ArrayList< String > getZlSvrUrlArr() {
        return zlSvrUrlArr;
    }

    public static boolean isInited() {
        return inited;
    }

    public static void setInited(boolean inited) {
        HttpConstant.inited = inited;
    }

    public static void init(Hashtable< String, String > hashtable, ArrayList< String > svrUrl, ArrayList< String > svrHost) {
        // Any null or empty argument aborts init and leaves every field and inited unchanged.
        if (null == hashtable || hashtable.isEmpty() || null == svrUrl || svrUrl.isEmpty() || null == svrHost || svrHost.isEmpty()) {
            ZLLog.getInstance().d("HttpConstant init function info is null or empty");
            return;
        }
        Context context = FennoLorSDK.getCurContext();
        try {
            // parseBoolean yields true only for "true" in any letter case; if the resource is
            // missing, usdDns keeps its earlier value.
            usdDns = Boolean.parseBoolean(context.getString(context.getResources().getIdentifier("TencentDns_enabled", "string", context.getPackageName())));
        } catch (Resources.NotFoundException e) {
            ZLLog.getInstance().d("not found res TencentDns_enabled");
        }
        appKey = formatString(hashtable.get(appKeyTag), "YOUR_APP_KEY");
        zlAppId = formatString(hashtable.get(appTag), "YOUR_ZL_APP_ID");
        // The lists are kept by reference, so insertions made by changeNextUrl also show up in the
        // caller's lists.
        zlSvrUrlArr = svrUrl;
        zlSvrHostArr = svrHost;
        zlSvrIndex = 0;

        ZLLog.getInstance().d("HttpConstant init info" + hashtable);
        ZLLog.getInstance().d("HttpConstant init success!");
        setInited(true);
    }

    private static String formatString(String value, String defaultValue) {
        return StringUtil.formatString(value, defaultValue);
    }

    // 切换到下一个服务器地址；启用 HttpDns 时，先尝试用上一个域名解析出的 IP 作为下一个地址
    public static void changeNextUrl(final UrlCallback callback) {
        ZLLog.getInstance().d("changeNextUrl");
        // Example with hosts [a, b] and HttpDns on: a fails, index 1 resolves a; success gives [a,
        // a-ip, b] and tries a-ip. Its failure reaches b by name at index 2, and b's failure
        // resolves b the same way.
        zlSvrIndex++;
        if (!usdDns) {
            if (zlSvrIndex >= zlSvrHostArr.size()) {
                callback.onFinish();
            }else{
                callback.onNext();
            }
            return;
        }
        // This is reached with useDns true only after a lookup, so the end of the list is checked
        // only between lookups.
        if (useDns && zlSvrIndex >= zlSvrHostArr.size()) {
            callback.onFinish();
            return;
        }
        if (!useDns) {
            // The host at zlSvrIndex - 1 is the one that just failed; its IP URL is inserted at
            // zlSvrIndex so it is tried next, and later servers shift one slot right.
            final String url = zlSvrHostArr.get(zlSvrIndex - 1);
            TencenHttpDnsMgr.getTencenHttpDnsIpWithSdk(url, new TencenHttpDnsMgr.DnsCallback() {
                @Override
                public void onResult(String ip) {
                    ZLLog.getInstance().d("gettencenthttpdnsipwithsdk url : " + url + ", ip : " + ip);
                    useDns = true;
                    if (!ip.isEmpty() && StringUtil.isIP(ip)) {
                        zlSvrUrlArr.add(zlSvrIndex, "https://" + ip);
                        zlSvrHostArr.add(zlSvrIndex, url);
                        callback.onNext();
                    } else {
                        // Undoing the increment and recursing with useDns now true skips a second
                        // lookup: the recursion moves to the next host by name, or finishes if
                        // none is left.
                        zlSvrIndex--;
                        changeNextUrl(callback);
                    }
                }
            });
        } else {
            // Clearing the flag lets the host tried now by name be resolved if it fails too.
            useDns = false;
            callback.onNext();
        }
    }

    /**
     * Uses substring matching across both lists, so any entry containing the host counts; a null
     * or empty host returns false.
     */
    public static boolean checkHost(String host) {
        if (null == host || TextUtils.isEmpty(host)) {
            return false;
        }
        for (String url : zlSvrHostArr) {
            if (null != url && url.contains(host)) {
                return true;
            }
        }
        for (String url : zlSvrUrlArr) {
            if (null != url && url.contains(host)) {
                return true;
            }
        }
        return false;
    }
}
