/*
 * Sends one form-encoded HTTPS POST on a worker thread and records the outcome in fields inherited
 * from HttpsUrlConnectBaseRunnable. doInBackground opens the connection with fixed 15-second
 * timeouts and writes httpParams as a key=value&... body. It then sorts the response code into
 * success, timeout or general network failure by setting stateCode and resultStr. Whatever the
 * outcome, the finally block reports a connected or failed flag for the URL to the SDK-wide common
 * listener, if one is set.
 */
package com.fennolor.sdk.http;

import android.text.TextUtils;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpsUrlConnectPostRunnable extends HttpsUrlConnectBaseRunnable {

    /**
     * Static and not final, so a change here alters the request method for every instance.
     */
    protected static String HTTPS_METHOD = "POST";
    private static final String TAG = HttpsUrlConnectPostRunnable.class.getSimpleName();

    /**
     * Hands url, params and listener straight to the base class; no network work happens until
     * doInBackground runs.
     */
    public HttpsUrlConnectPostRunnable(String url, Hashtable<String, String> httpParams, HttpResponseListener httpListener) {
        super(url, httpParams, httpListener);
    }

    @Override
    public void doInBackground() {
        // Cleared first so the catch block can tell whether a connection was opened before the
        // failure.
        httpsURLConnection = null;

        try {
            // 创建一个URL对象
            URL httpsUrl = new URL(url);
            // 打开https连接
            httpsURLConnection = (HttpsURLConnection) httpsUrl.openConnection();
            // 设置为POST请求
            httpsURLConnection.setConnectTimeout(15 * 1000);
            httpsURLConnection.setReadTimeout(15 * 1000);
            httpsURLConnection.setRequestMethod(HTTPS_METHOD);
            // Redirects are not followed, so a 3xx reply reaches the status check below and ends
            // up as a network exception.
            httpsURLConnection.setInstanceFollowRedirects(false);
            httpsURLConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setDefaultUseCaches(false);
            httpsURLConnection.setUseCaches(false);
            JSONObject post_data = new JSONObject();
            Iterator<Map.Entry<String, String>> it = httpParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if (key == null || TextUtils.isEmpty(key)){
                    continue;
                }
                if (value == null){
                    value = "";
                }
                post_data.put(key, value);
            }
            StringBuilder sb = new StringBuilder();
            // Builds the body in Hashtable iteration order, URL-encoding only the values, with a
            // null value giving an empty one. For {a="x y", b=null} this produces "a=x+y&b=&", or
            // the pairs in the other order, before the trailing & is dropped.
            for (Map.Entry<String, String> entry : httpParams.entrySet()) {
                sb.append(entry.getKey()).append("=");
                String value = entry.getValue();
                if (value != null) {
                    sb.append(URLEncoder.encode(value, "UTF-8")).append("&");
                } else {
                    sb.append("").append("&");
                }
            }
            // 去掉末尾多余的"&"
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            // The body is written and the stream closed before getResponseCode reads the status.
            DataOutputStream dos = new DataOutputStream(httpsURLConnection.getOutputStream());
            dos.writeBytes(sb.toString());
            dos.flush();
            dos.close();

            if (httpsURLConnection.getResponseCode() == 200) {
                ZLLog.getInstance().d(TAG + " HttpsUrlConnectPostRunnable url=" + httpsUrl + " getResponseCode:" + httpsURLConnection.getResponseCode());
                StringBuffer sb1 = new StringBuffer();
                // getResponse fills sb1 from the body. Only when it returns true is the body kept
                // as resultStr with an empty stateCode, which the finally block reads as success.
                boolean isErrorOver = getResponse(httpsURLConnection.getInputStream(), sb1);
                if (isErrorOver)
                {
                    stateCode = "";
                    resultStr = sb1.toString();
                } else {
                    httpsURLConnection.disconnect();
                    stateCode = "info_msg_network_exception";
                }
            } else if (httpsURLConnection.getResponseCode() == 408 || httpsURLConnection.getResponseCode() == 504) {
                ZLLog.getInstance().d(TAG + " HttpsUrlConnectPostRunnable url=" + httpsUrl + " getResponseCode:" + httpsURLConnection.getResponseCode());
                httpsURLConnection.disconnect();
                stateCode = "info_msg_network_timeout";
            } else {
                ZLLog.getInstance().d(TAG + " HttpsUrlConnectPostRunnable url=" + httpsUrl + " getResponseCode:" + httpsURLConnection.getResponseCode());
                httpsURLConnection.disconnect();
                stateCode = "info_msg_network_exception";
            }
        } catch (Exception e) {
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
            ZLLog.getInstance().d(TAG + " HttpsUrlConnectPostRunnable Exception url=" + this.url + " Exception=" + e.getMessage());
            Log.w(TAG, "", e);
            stateCode = "info_msg_network_timeout";
            resultStr = "";
        } finally {
             try {
                JSONObject connectStateJson = new JSONObject();
                connectStateJson.put("url", url);
                // Every path above sets stateCode. State "0" means it is neither failure code,
                // which only the success path leaves. State "1" means a network exception or
                // timeout. The JSON sent looks like {"url":"...","state":"1"}.
                if (!"info_msg_network_exception".equals(stateCode) && !"info_msg_network_timeout".equals(stateCode))
                {
                    if ( FennoLorSDK.getCommonLinstener() != null)
                        connectStateJson.put("state", "0");
                }
                else if ( FennoLorSDK.getCommonLinstener() != null)
                    connectStateJson.put("state", "1");
                if (FennoLorSDK.getCommonLinstener() != null) {
                    FennoLorSDK.getCommonLinstener().onResponse(ZLSDKStatusCode.HTTP_CONNECT_STATE, connectStateJson.toString());
                }
             } catch (Exception e) {
                 Log.w(TAG, "", e);
                 ZLLog.getInstance().d("send http connect state error! Exception=" + e.getMessage());
             }
        }
     }
}
