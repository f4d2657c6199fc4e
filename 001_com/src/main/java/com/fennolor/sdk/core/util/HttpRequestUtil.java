/*
 * Network helpers for the core: a connectivity check and a blocking HTTP GET that reports success
 * or failure in a flag map instead of throwing. The String overload wraps one URL into that map
 * and keeps only the body.
 */
package com.fennolor.sdk.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennolor.sdk.core.bean.ApiConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP GET for the core, run on the caller's worker thread.
 */
public class HttpRequestUtil {
    private static final String TAG = "HttpRequestUtil";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only when an active network exists and is connected; a missing service or no active
        // network gives false.
        return info != null && info.isConnected();
    }

    /**
     * GET of "requestUrlParams", with "requestHostParams" as the Host header (for a URL that
     * names an IP) and "requestConnectTimeParams" ms as the time-outs. Gives flag "0" and the
     * response body, or flag "1" with errorCode and errorMsg.
     */
    public static Map<String, String> sendGetRequest(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params.get("requestUrlParams")).openConnection();
            String host = params.get("requestHostParams");
            // An empty or absent host leaves the Host header to the URL's own host.
            if (host != null && !host.isEmpty()) {
                connection.setRequestProperty("Host", host);
            }
            String timeout = params.get("requestConnectTimeParams");
            if (timeout != null && !timeout.isEmpty()) {
                // One value serves both time-outs: "5000" gives 5000 ms to connect and 5000 ms to
                // read; a value such as "5s" throws and ends up as flag "1" with errorCode "-1".
                connection.setConnectTimeout(Integer.parseInt(timeout));
                connection.setReadTimeout(Integer.parseInt(timeout));
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success; a 204 or a 404 gives flag "1" with the status as
            // errorCode, for example "404".
            if (code == HttpURLConnection.HTTP_OK) {
                result.put(ApiConstants.KEY_FLAG, "0");
                result.put(ApiConstants.KEY_RESPONSE, read(connection.getInputStream()));
            } else {
                result.put(ApiConstants.KEY_FLAG, "1");
                result.put(ApiConstants.KEY_ERROR_CODE, String.valueOf(code));
                result.put(ApiConstants.KEY_ERROR_MSG, connection.getResponseMessage());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "sendGetRequest " + e);
            // Any exception, including a missing URL or a time-out, is reported as errorCode "-1"
            // with the exception text.
            result.put(ApiConstants.KEY_FLAG, "1");
            result.put(ApiConstants.KEY_ERROR_CODE, "-1");
            result.put(ApiConstants.KEY_ERROR_MSG, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * The body of a GET of url, or "" when the request fails.
     */
    public static String sendGetRequest(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("requestUrlParams", url);
        Map<String, String> result = sendGetRequest(params);
        // An empty 200 body and a failure both come back as "".
        return "0".equals(result.get(ApiConstants.KEY_FLAG)) ? result.get(ApiConstants.KEY_RESPONSE) : "";
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server declares; the
            // try-with-resources closes the stream.
            return out.toString("UTF-8");
        }
    }
}
