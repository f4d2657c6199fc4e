/*
 * Supplies a device identifier for the SDK and, on request, asks one or more tracking servers for
 * a server-issued ID that then takes priority over any local one. getDeviceId answers at once from
 * memory or SharedPreferences, preferring the server ID, then a local fallback ID, and finally a
 * newly generated ID that it persists. requestUseAIDDeviceId settles the same fallback and then
 * starts one background GET per configured server URL; a successful reply is stored in memory and
 * preferences, published through SDKBase and reported to the listener. In OAID mode, when the last
 * plain response to arrive is a transport failure, the request is retried against an IP from
 * ZLTencentHttpDnsUtil through requestUseAIDDeviceIdByIP. The static fields below are shared by
 * every caller and thread.
 */
package com.fennolor.sdk.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fennolor.sdk.core.listeners.ZLDeviceIdHttpListener;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取并管理 deviceId
 */
public class ZLDeviceIdUtil {

    private static final String TAG = ZLDeviceIdUtil.class.getSimpleName();
    /**
     * aid http 请求 deviceId path
     */
    private final static String aidHttpRequestDeviceIdSuffix = "/uniqueDevice/update";
    /**
     * 存放返回的 aid deviceId 的 sp name
     */
    private static final String SP_ZL_SDK_AID_DEVICE_ID = "zl_sdk_aid_device_id";
    /**
     * 存放创建的 CacheDeviceId 的 sp name
     */
    private static final String SP_ZL_SDK_CACHE_DEVICE_ID = "zl_sdk_cache_device_id";
    /**
     * sp 文件名
     */
    private static final String SP_ZL_SDK_NAME = "ZL_SDK_SP";

    /**
     * existsAIDDeviceId holds the server-issued ID and is touched only through the two locked
     * accessors; cacheDeviceId holds the local fallback and is read and assigned directly. Both
     * start null, and everywhere in this class an empty string counts as not set.
     */
    private static volatile String existsAIDDeviceId;
    private static volatile String cacheDeviceId;

    private static final Object deviceIdLock = new Object();

    public static void setExistsAIDDeviceId(String existsAIDDeviceId) {
        synchronized (deviceIdLock) {
            ZLDeviceIdUtil.existsAIDDeviceId = existsAIDDeviceId;
        }
    }

    public static String getExistsAIDDeviceId() {
        synchronized (deviceIdLock) {
            return existsAIDDeviceId;
        }
    }

    /**
     * Returns the first non-empty ID without network access, in this order: server ID in memory,
     * server ID in preferences, fallback in memory, the value from SystemUtil's stored data,
     * fallback under this class's own key, then a new ID. Values found along the way stay in
     * memory, so later calls stop at an earlier check.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {

        // A null context gets an empty string, which callers must treat as no ID.
        if (context == null) {
            Log.e(TAG, "getDeviceId context is null!");
            return "";
        }

        if (getExistsAIDDeviceId() != null && !"".equals(getExistsAIDDeviceId())) {
            Log.i(TAG, "getDeviceId existsAIDDeviceId:" + getExistsAIDDeviceId());
            return getExistsAIDDeviceId();
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_ZL_SDK_NAME, Context.MODE_PRIVATE);

        // A missing key yields "", so the in-memory value becomes empty and the next check falls
        // through; a stored value is cached for the fast path above.
        setExistsAIDDeviceId(sharedPreferences.getString(SP_ZL_SDK_AID_DEVICE_ID, ""));

        if (getExistsAIDDeviceId() != null && !"".equals(getExistsAIDDeviceId())) {
            Log.i(TAG, "getDeviceId from SharedPreferences existsAIDDeviceId:" + getExistsAIDDeviceId());
            return getExistsAIDDeviceId();
        }

        if (cacheDeviceId != null && !"".equals(cacheDeviceId)) {
            Log.i(TAG, "getDeviceId cacheDeviceId:" + cacheDeviceId);
            return cacheDeviceId;
        }

        // 旧 SDK 中的 IMEI 用于匹配旧数据
        cacheDeviceId = SystemUtil.getSaveSharedPreferencesData(context);

        // A value found here wins over any ID this class saved under its own key.
        if (cacheDeviceId != null && !"".equals(cacheDeviceId)) {
            Log.i(TAG, "getDeviceId from old SDK SharedPreferences cacheDeviceId:" + cacheDeviceId);
            return cacheDeviceId;
        }

        cacheDeviceId = sharedPreferences.getString(SP_ZL_SDK_CACHE_DEVICE_ID, "");
        if (cacheDeviceId != null && !"".equals(cacheDeviceId)) {
            Log.i(TAG, "getDeviceId from SharedPreferences cacheDeviceId:" + cacheDeviceId);
            return cacheDeviceId;
        }

        // Reached only when every earlier source was empty. apply() writes asynchronously, and the
        // in-memory copy answers until then, so a later launch reads this ID back at the
        // preferences step.
        cacheDeviceId = getNewCreateUniqueId();

        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString(SP_ZL_SDK_CACHE_DEVICE_ID, cacheDeviceId);
        sharedPreferencesEditor.apply();

        Log.i(TAG, "getDeviceId getNewCreateUniqueId cacheDeviceId:" + cacheDeviceId);
        return cacheDeviceId;
    }

    /**
     * State for the network path: hasRequestDeviceId turns true once any request thread starts,
     * responseCount counts finished GETs across all threads, biServerHostStr keeps the host of the
     * first URL that needed the HttpDns fallback, and biServerHostIpMap remembers resolved IPs by
     * host so later fallbacks skip resolution.
     */
    private static boolean hasRequestDeviceId = false;
    private static volatile int responseCount = 0;
    private static String biServerHostStr;
    private static final Map<String, String> biServerHostIpMap = new HashMap<>();

    /**
     * aid http 请求获取加密 deviceId
     *
     * @param context  Activity 上下文
     * @param aid      aid
     * @param listener 回调监听
     */
    public static void requestUseAIDDeviceId(final Context context, final String aid, final ZLDeviceIdHttpListener listener) {
        // Reports through listener.onListener with a "flag" entry: 0 or 1 when an ID is already in
        // memory or preferences, 9 with no network, 2 on success, 3 on a server error code, 4 on a
        // transport failure, 5 when HttpDns resolution fails, and 6 to 8 from the IP retry. Flags
        // 0, 1 and 9 arrive on the calling thread; the rest come later from worker threads or the
        // HttpDns callback.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_ZL_SDK_NAME, Context.MODE_PRIVATE);

        if (getExistsAIDDeviceId() != null && !"".equals(getExistsAIDDeviceId())) {
            Log.d(TAG, "requestUseAIDDeviceId existsAIDDeviceId:" + getExistsAIDDeviceId());
            if (listener != null) {
                Map<String, String> map = new HashMap<>();
                map.put("flag", "0"); // flag 标识：0 表示已获取到
                listener.onListener(map);
            }
            return;
        }

        setExistsAIDDeviceId(sharedPreferences.getString(SP_ZL_SDK_AID_DEVICE_ID, ""));

        if (getExistsAIDDeviceId() != null && !"".equals(getExistsAIDDeviceId())) {
            Log.d(TAG, "requestUseAIDDeviceId from SharedPreferences existsAIDDeviceId:" + getExistsAIDDeviceId());
            if (listener != null) {
                Map<String, String> map = new HashMap<>();
                map.put("flag", "1"); // flag 标识：1 表示本地有缓存
                listener.onListener(map);
            }
            return;
        }

        // The three steps below fill cacheDeviceId in the same order as getDeviceId but without
        // returning, because every request sends it as the deviceId parameter; only the last step
        // writes to preferences.
        if (cacheDeviceId == null || "".equals(cacheDeviceId)) {
            Log.d(TAG, "requestUseAIDDeviceId from old sdk SharedPreferences cacheDeviceId");
            // 旧 SDK 中的 IMEI 用于匹配旧数据
            cacheDeviceId = SystemUtil.getSaveSharedPreferencesData(context);
        }

        if (cacheDeviceId == null || "".equals(cacheDeviceId)) {
            Log.d(TAG, "requestUseAIDDeviceId from SharedPreferences cacheDeviceId");
            cacheDeviceId = sharedPreferences.getString(SP_ZL_SDK_CACHE_DEVICE_ID, "");
        }

        if (cacheDeviceId == null || "".equals(cacheDeviceId)) {
            Log.d(TAG, "requestUseAIDDeviceId getNewCreateUniqueId");
            cacheDeviceId = getNewCreateUniqueId();

            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putString(SP_ZL_SDK_CACHE_DEVICE_ID, cacheDeviceId);
            sharedPreferencesEditor.apply();
        }

        boolean isNetworkAvailable = HttpRequestUtil.isNetworkAvailable(context);

        // Checked after the fallback is settled, so a local ID exists even when offline.
        if (!isNetworkAvailable) {
            Log.d(TAG, "requestUseAIDDeviceId isNetworkAvailable: false");
            if (listener != null) {
                Map<String, String> map = new HashMap<>();
                map.put("flag", "9"); // flag 标识：9 表示网络未访问
                listener.onListener(map);
            }
            return;
        }

        // The resource holds one or more base URLs separated by commas; without it the built-in
        // default is used. Example: two comma-separated URLs split into two entries, so two
        // threads start and 2 becomes the number of responses a failing thread waits for before
        // reporting.
        String biAdvTrackingServerUrlStr = ZLResUtils.getResStringByName(context, "BiAdvTracking_uniqueDeviceUrl", "https://adtracking.example");

        String[] biAdvTrackingServerUrlArray = biAdvTrackingServerUrlStr.split(",");
        final int biAdvTrackingServerUrlArrayLength = biAdvTrackingServerUrlArray.length;

        for (final String biAdvTrackingServerUrl : biAdvTrackingServerUrlArray) {

            // All threads run at once, so the listener may be called off the UI thread.
            new Thread() {
                @Override
                public void run() {
                    hasRequestDeviceId = true;

                    StringBuffer requestUseAIDDeviceIdUrlStr = new StringBuffer(biAdvTrackingServerUrl);

                    requestUseAIDDeviceIdUrlStr.append(aidHttpRequestDeviceIdSuffix)
                            .append("?projectId=").append(ZLDaizongUtil.getProjectId(context))
                            .append("&platform=").append(ZLDaizongUtil.getPlatform(context))
                            .append("&channel=").append(ZLDaizongUtil.getChannel(context))
                            .append("&subchan=").append(ZLDaizongUtil.getSubChannel(context))
                            .append("&appKey=").append(ZLDaizongUtil.getAppKey(context))
                            .append("&deviceId=").append(cacheDeviceId)
                            .append("&imei=").append(SystemUtil.getIMEI(context))
                            .append("&androidid=").append(SystemUtil.getAndroidId(context))
                            .append("&dci=").append(SystemUtil.getWidevineID());

                    // The same aid value goes out as oaid or gaid, chosen by the resource switch.
                    if (getBiAdvTrackingGetDeviceIdByOAID(context)) {
                        requestUseAIDDeviceIdUrlStr.append("&oaid=").append(aid);
                    } else {
                        requestUseAIDDeviceIdUrlStr.append("&gaid=").append(aid);
                    }

                    String requestUseAIDDeviceIdUrl = requestUseAIDDeviceIdUrlStr.toString();
                    Map<String, String> mapParams = new HashMap<>();
                    mapParams.put("requestUrlParams", requestUseAIDDeviceIdUrl);
                    // http get 超时时间，单位：毫秒
                    mapParams.put("requestConnectTimeParams", "8000");
                    // The result is read here as: "flag" "0" means a reply with its body under
                    // "response"; any other flag is a transport failure described by "errorCode"
                    // and "errorMsg".
                    Map<String, String> map = HttpRequestUtil.sendGetRequest(mapParams);

                    // Counted before the early return below, so responses arriving after a success
                    // still add to the total.
                    incrementResponseCount();

                    // Another thread already stored an ID, so this one neither overwrites it nor
                    // calls the listener.
                    if (!TextUtils.isEmpty(getExistsAIDDeviceId())) {
                        // 一个 url 解析到 deviceId 即可反回
                        return;
                    }

                    if ("0".equals(map.get("flag"))) {
                        String response = map.get("response");

                        Map<String, String> resultMap = parseResponseDeviceID(response);

                        String code = resultMap.get("code");

                        if ("0".equals(code)) {
                            // The ID can be null as well as empty when the body had no "data"
                            // object; both take the branch below.
                            setExistsAIDDeviceId(resultMap.get("deviceUniqueId"));

                            if (TextUtils.isEmpty(getExistsAIDDeviceId())) {
                                // A failing thread stays silent while other responses are
                                // outstanding. With two URLs, the first failure sees responseCount
                                // 1 and returns; the second sees 2 and reports. If the other
                                // thread succeeded instead, the check on the stored ID above
                                // already stopped this one.
                                if (responseCount < biAdvTrackingServerUrlArrayLength) {
                                    return;
                                }
                                if (listener != null) {
                                    Map<String, String> data = new HashMap<>();
                                    data.put("flag", "3"); // flag 标识：3 表示系统出错
                                    data.put("url", requestUseAIDDeviceIdUrl);
                                    data.put("errorCode", code);
                                    data.put("errorMsg", resultMap.get("msg"));
                                    data.put("errorRequestId", resultMap.get("requestId"));
                                    listener.onListener(data);
                                }
                                return;
                            }

                            // Persisted so later getDeviceId calls and new launches return this ID
                            // ahead of the fallback.
                            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                            sharedPreferencesEditor.putString(SP_ZL_SDK_AID_DEVICE_ID, getExistsAIDDeviceId());
                            sharedPreferencesEditor.apply();

                            Map<String, String> params = new HashMap<>();
                            params.put("deviceId", getExistsAIDDeviceId());
                            // The SDK is told about the new ID under "onGetDeviceIdAsync" before
                            // the listener hears flag 2.
                            SDKBase.asyncDeviceInfoBack("onGetDeviceIdAsync", params);

                            if (listener != null) {
                                Map<String, String> data = new HashMap<>();
                                data.put("flag", "2"); // flag 标识：2 表示成功获取到
                                listener.onListener(data);
                            }
                        } else {
                            // Same wait-for-the-last-response rule, here for a non-zero server
                            // code.
                            if (responseCount < biAdvTrackingServerUrlArrayLength) {
                                return;
                            }
                            if (listener != null) {
                                Map<String, String> data = new HashMap<>();
                                data.put("flag", "3"); // flag 标识：3 表示系统出错
                                data.put("url", requestUseAIDDeviceIdUrl);
                                data.put("errorCode", code);
                                data.put("errorMsg", resultMap.get("msg"));
                                data.put("errorRequestId", resultMap.get("requestId"));
                                listener.onListener(data);
                            }
                        }
                    } else {
                        // Same rule for a transport failure: only the response that brings the
                        // count up to the URL count goes on to report or retry.
                        if (responseCount < biAdvTrackingServerUrlArrayLength) {
                            return;
                        }

                        // 非 OAID 模式不走 HttpDns 二次请求
                        if (!getBiAdvTrackingGetDeviceIdByOAID(context)) {
                            if (listener != null) {
                                Map<String, String> data = new HashMap<>();
                                data.put("flag", "4"); // flag 标识：4 表示网络异常
                                data.put("url", requestUseAIDDeviceIdUrl);
                                data.put("errorCode", map.get("errorCode"));
                                data.put("errorMsg", map.get("errorMsg"));
                                listener.onListener(data);
                            }
                        } else {
                            // 通过 HttpDns 解析域名获取 IP 再次请求接口
                            if (!ZLTencentHttpDnsUtil.isIsInit()) {
                                ZLTencentHttpDnsUtil.init(context);
                            }

                            // Set from the URL of the thread that first reaches this point; later
                            // fallbacks reuse that host even if their own URL differs.
                            if (biServerHostStr == null || biServerHostStr.isEmpty()) {
                                biServerHostStr = Uri.parse(biAdvTrackingServerUrl).getHost();
                            }

                            // With a cached IP the retry runs at once on this worker thread and
                            // reports isUseHttpDns as false.
                            final String httpDnsIp = biServerHostIpMap.get(biServerHostStr);

                            if (httpDnsIp != null && !httpDnsIp.isEmpty()) {
                                // The host text is replaced by the IP throughout the URL string,
                                // and the original host is passed separately to the request.
                                String requestUrlOld = requestUseAIDDeviceIdUrl.replace(biServerHostStr, httpDnsIp);
                                requestUseAIDDeviceIdByIP(context, requestUrlOld, biServerHostStr, false, listener);
                            } else {
                                ArrayList<String> domainList = new ArrayList<>();
                                domainList.add(biServerHostStr);

                                ZLTencentHttpDnsUtil.getTencentHttpDnsIpWithSdk(new ZLTencentHttpDnsUtil.HttpDnsCallback() {
                                    @Override
                                    public void onResult(Map<String, String> domainIPMap) {
                                        String ipArray = domainIPMap.get(biServerHostStr);
                                        // The whole value must pass isIP, so only a single IPv4
                                        // address is accepted; anything else ends with flag 5 and
                                        // the full result map.
                                        if (ipArray != null && !ipArray.isEmpty() && ZLResUtils.isIP(ipArray)) {
                                            biServerHostIpMap.put(biServerHostStr, ipArray);
                                            String requestUrlNew = requestUseAIDDeviceIdUrl.replace(biServerHostStr, ipArray);
                                            requestUseAIDDeviceIdByIP(context, requestUrlNew, biServerHostStr, true, listener);
                                        } else {
                                            if (listener != null) {
                                                Map<String, String> mapError = new HashMap<>();
                                                mapError.put("flag", "5"); // flag 标识：5 表示通过 sdk HttpDns 解析错误
                                                mapError.put("domainIPMap", domainIPMap.toString());
                                                listener.onListener(mapError);
                                            }
                                        }
                                    }
                                }, domainList);
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * http 请求获取加密 deviceId
     *
     * @param context          Activity 上下文
     * @param url              url inclued IP
     * @param host             Request url host
     * @param isUseHttpDns     是否使用 HttpDns
     * @param deviceIdListener ZLDeviceIdHttpListener
     */
    private static void requestUseAIDDeviceIdByIP(final Context context, final String url,
                                                  final String host, final boolean isUseHttpDns,
                                                  final ZLDeviceIdHttpListener deviceIdListener) {
        // Sends one GET to a URL whose host is an IP and reports flag 6, 7 or 8. It runs on the
        // caller's thread, does not look at responseCount or at an ID stored in the meantime, and
        // on code 0 stores deviceUniqueId as parsed.
        HashMap<String, String> params = new HashMap<>();
        // http get 地址
        params.put("requestUrlParams", url);
        // Request url host， 用于通过 url 中的 IP 去请求时设置请求头信息
        params.put("requestHostParams", host);
        // http get 超时时间，单位：毫秒
        params.put("requestConnectTimeParams", "8000");
        Map<String, String> map = HttpRequestUtil.sendGetRequest(params);

        if ("0".equals(map.get("flag"))) {
            Map<String, String> resultMap = parseResponseDeviceID(map.get("response"));

            String code = resultMap.get("code");

            if ("0".equals(code)) {
                setExistsAIDDeviceId(resultMap.get("deviceUniqueId"));

                SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences(SP_ZL_SDK_NAME, Context.MODE_PRIVATE).edit();
                sharedPreferencesEditor.putString(SP_ZL_SDK_AID_DEVICE_ID, getExistsAIDDeviceId());
                sharedPreferencesEditor.apply();

                Map<String, String> params1 = new HashMap<>();
                params1.put("deviceId", getExistsAIDDeviceId());
                SDKBase.asyncDeviceInfoBack("onGetDeviceIdAsync", params1);

                if (deviceIdListener != null) {
                    Map<String, String> data = new HashMap<>();
                    data.put("flag", "6"); // flag 标识：6 表示通过 IP 请求成功获取到
                    data.put("isUseHttpDns", String.valueOf(isUseHttpDns));
                    deviceIdListener.onListener(data);
                }
            } else {
                if (deviceIdListener != null) {
                    Map<String, String> data = new HashMap<>();
                    data.put("flag", "7"); // flag 标识：7 表示通过 IP 请求系统出错
                    data.put("url", url);
                    data.put("isUseHttpDns", String.valueOf(isUseHttpDns));
                    data.put("errorCode", code);
                    data.put("errorMsg", resultMap.get("msg"));
                    data.put("errorRequestId", resultMap.get("requestId"));
                    deviceIdListener.onListener(data);
                }
            }
        } else {
            if (deviceIdListener != null) {
                Map<String, String> data = new HashMap<>();
                data.put("flag", "8"); // flag 标识：8 表示通过 IP 请求异常未获取到 deviceId
                data.put("url", url);
                data.put("isUseHttpDns", String.valueOf(isUseHttpDns));
                data.put("errorCode", map.get("errorCode"));
                data.put("errorMsg", map.get("errorMsg"));
                deviceIdListener.onListener(data);
            }
        }
    }

    /**
     * 解析加密 deviceID http 请求结果
     *
     * @param response 请求结果的 Json 字符串
     * @return 解析结果 map
     */
    private static Map<String, String> parseResponseDeviceID(String response) {
        // Flattens the body into "code" plus "msg" and "requestId" (empty when absent), and
        // "deviceUniqueId" only for code "0". getString converts a numeric code, so {"code":0}
        // gives "0". A JSONException is logged and the entries put so far are returned, so an
        // unparsable body or missing "code" yields an empty map and callers see a null code.
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject responseJson = new JSONObject(response);
            String code = responseJson.getString("code");
            if ("0".equals(code)) {
                map.put("code", "0");
                String msg = responseJson.optString("msg", "");
                map.put("msg", msg);
                String requestId = responseJson.optString("requestId", "");
                map.put("requestId", requestId);
                // A missing "data" object throws here after code, msg and requestId are already in
                // the map, so the caller sees code "0" with no deviceUniqueId.
                JSONObject data = responseJson.getJSONObject("data");
                String deviceUniqueId = data.optString("deviceUniqueId", "");
                map.put("deviceUniqueId", deviceUniqueId);
            } else {
                map.put("code", code);
                String msg = responseJson.optString("msg", "");
                map.put("msg", msg);
                String requestId = responseJson.optString("requestId", "");
                map.put("requestId", requestId);
            }
        } catch (JSONException e) {
            Log.w(TAG, "parseResponseDeviceID exists JSONException", e);
        }
        return map;
    }

    /**
     * A 36-character random UUID, then the current time in milliseconds as decimal digits, then
     * three random lowercase letters or digits, with no separators.
     */
    private static String getNewCreateUniqueId() {
        return UUID.randomUUID().toString() + System.currentTimeMillis() + getRandomStr(3);
    }

    /**
     * 随机指定范围内N个字符的字符串
     *
     * @return 随机字符串
     */
    private static String getRandomStr(int strLength) {
        char[] chr = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
                'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1',
                '2', '3', '4', '5', '6', '7', '8', '9'};
        StringBuilder str = new StringBuilder();
        int num;
        Random random = new Random();
        for (int i = 0; i < strLength; ) {
            // nextInt(36) returns 0 to 35, so the range check passes on every draw and each pass
            // appends one character; a strLength of 0 or less returns "".
            num = Math.abs(random.nextInt(chr.length));
            if (num >= 0 && num < chr.length) {
                str.append(chr[num]);
                i++;
            }
        }
        return str.toString();
    }

    /**
     * Synchronized on the class so increments from concurrent request threads are not lost.
     */
    synchronized private static void incrementResponseCount() {
        responseCount++;
    }

    /**
     * 是否已通过网络请求 deviceId 或已有网络获取的 deviceId
     *
     * @param context Activity 上下文
     * @return true: 已发起网络请求或存在网络获取的 DeviceId; false: 否
     */
    public static boolean getHasRequestDeviceId(Context context) {
        // True once any request thread has started, whether or not it finished or succeeded;
        // otherwise checks for a server ID in memory, then in preferences, refreshing the
        // in-memory copy.
        if (hasRequestDeviceId) {
            Log.i(TAG, "getHasRequestDeviceId hasRequestDeviceId: true");
            return true;
        }

        if (getExistsAIDDeviceId() != null && !"".equals(getExistsAIDDeviceId())) {
            Log.i(TAG, "getHasRequestDeviceId existsAIDDeviceId:" + getExistsAIDDeviceId());
            return true;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_ZL_SDK_NAME, Context.MODE_PRIVATE);

        setExistsAIDDeviceId(sharedPreferences.getString(SP_ZL_SDK_AID_DEVICE_ID, ""));

        if (getExistsAIDDeviceId() != null && !"".equals(getExistsAIDDeviceId())) {
            Log.i(TAG, "getHasRequestDeviceId from SharedPreferences existsAIDDeviceId:" + getExistsAIDDeviceId());
            return true;
        }
        return false;
    }

    /**
     * 控制网络获取 ID
     *
     * @param context Activity 上下文
     * @return true: 加密 ID 请求开关开启; false: 加密 ID 请求开关关闭
     */
    public static boolean getBiAdvTrackingUniqueDeviceEnabled(Context context) {
        // Only the exact resource text "true" enables it; a missing resource or "TRUE" reads as
        // false.
        String enabledStr = ZLResUtils.getResStringByName(context, "BiAdvTracking_uniqueDeviceEnabled", "false");

        return "true".equals(enabledStr);
    }

    /**
     * 是否为请求 OAID ID
     *
     * @param context Activity 上下文
     * @return true: 加密 ID 为 OAID; false: 加密 ID 为 GAID(Google)
     */
    public static boolean getBiAdvTrackingGetDeviceIdByOAID(Context context) {
        // Same exact-"true" rule; true sends aid as oaid and allows the HttpDns retry, false sends
        // it as gaid.
        String enabledStr = ZLResUtils.getResStringByName(context, "BiAdvTracking_getDeviceIdByOAID", "false");

        return "true".equals(enabledStr);
    }
}
