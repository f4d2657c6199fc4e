/*
 * Performs a blocking GET: parameters are URL-encoded into a query string, the request is sent
 * with the Host header taken from HttpConstant, and the result is mapped into the base class's
 * stateCode and resultStr. HTTP 200 with a readable body is success; 408 and 504 map to the
 * timeout key, other codes and unreadable bodies to the exception key, and any thrown exception to
 * the timeout key. Afterwards the outcome is sent to the SDK's common listener, when one is set,
 * as state 1 for either error key and 0 otherwise.
 */
package com.fennolor.sdk.http;

import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpsUrlConnectGetRunnable extends HttpsUrlConnectBaseRunnable {

	private static final String TAG = HttpsUrlConnectGetRunnable.class.getSimpleName();
	
	protected static String HTTPS_METHOD = "GET";


	public HttpsUrlConnectGetRunnable(String url, Hashtable<String, String> params,
			HttpResponseListener listener) {
		super(url, params,listener);
	}

	/**
	 * Builds key=value pairs joined by '&' in the table's iteration order, encoding only values as
	 * UTF-8, then drops the final '&'; e.g. {a=x y} becomes "a=x+y".
	 */
	private String formatParams() throws UnsupportedEncodingException {
		if (httpParams.isEmpty()) {
			return "";
		}
		StringBuilder paramsStr = new StringBuilder();
		for (Map.Entry<String, String> param : httpParams.entrySet()) {
			paramsStr.append(param.getKey()).append("=");
			String value = param.getValue();
			if (null != value) {
				paramsStr.append(URLEncoder.encode(value, "UTF-8")).append("&");
			} else {
				paramsStr.append("&");
			}
		}
		paramsStr.deleteCharAt(paramsStr.length() - 1);
		return paramsStr.toString();
	}

	@Override
	public void doInBackground() {
		URL urlGet;
		httpsURLConnection = null;
		try {
			String urlStr = null;
			// With no parameters the url is used as given, with no trailing '?'.
			if (httpParams.isEmpty()) {
				urlStr = url;
			} else {
				urlStr = url + "?" + formatParams();
			}
			urlGet = new URL(urlStr);

			httpsURLConnection = (HttpsURLConnection) urlGet.openConnection();
			// ---------使用ip直连的相关设置-Start
			System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
			// Sets a JVM-wide system property, then replaces the Host header with the service
			// host, so the URL can name the server by IP.
			httpsURLConnection.setRequestProperty("Host", HttpConstant.getZlSvrHost());
			// ---------使用ip直连的相关设置-End
			httpsURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
			httpsURLConnection.setReadTimeout(READ_TIMEOUT);
			httpsURLConnection.setRequestMethod(HTTPS_METHOD);
			httpsURLConnection.setRequestProperty("Accpet", "application/json");
			httpsURLConnection.setRequestProperty("Charset", "utf-8");
			httpsURLConnection.setDoOutput(false);
			httpsURLConnection.setDoInput(true);
			httpsURLConnection.setDefaultUseCaches(false);
			httpsURLConnection.setUseCaches(false);
			httpsURLConnection.connect();

			if (httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ZLLog.getInstance().d(TAG+" HttpsUrlConnectGetRunnable url="+urlGet+" getResponseCode:"+HttpURLConnection.HTTP_OK);
				StringBuffer sb = new StringBuffer();
				if (getResponse(httpsURLConnection.getInputStream(), sb)) {
					stateCode = "";
					resultStr = sb.toString();
				} else {
					// Reaching here means the body read failed, so resultStr keeps whatever value
					// it held before.
					httpsURLConnection.disconnect();
					stateCode = "info_msg_network_exception";
				}

			} else if (httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT
					|| httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
				ZLLog.getInstance().d(TAG +" HttpsUrlConnectGetRunnable url="+urlGet+" getResponseCode:"
						+ httpsURLConnection.getResponseCode());
				httpsURLConnection.disconnect();
				stateCode = "info_msg_network_timeout";
			} else {
				ZLLog.getInstance().d(TAG +" HttpsUrlConnectGetRunnable url="+urlGet+" getResponseCode:"
						+ httpsURLConnection.getResponseCode());
				httpsURLConnection.disconnect();
				stateCode = "info_msg_network_exception";
			}

		} catch (Exception e) {
			if (null != httpsURLConnection) {
				httpsURLConnection.disconnect();
			}
			ZLLog.getInstance().d(
					TAG +" HttpsUrlConnectGetRunnable Exception url=" + url + " Exception=" + e.getMessage());
			Log.w(TAG, "", e);
			// Any exception, including a malformed URL or a connect failure, is reported as a
			// timeout rather than a network exception.
			stateCode = "info_msg_network_timeout";
			resultStr = "";
		} finally {
			try{
				// Runs after every outcome; the state field is added only when the common listener
				// exists, and the same check guards the send.
				JSONObject serverState = new JSONObject();
				serverState.put("url", url);
				if(HttpsUrlConnectBaseRunnable.eNetworkError.equals(this.stateCode) || HttpsUrlConnectBaseRunnable.eNetworkTimeout.equals(this.stateCode)){
					if(null != FennoLorSDK.getCommonLinstener()){
						serverState.put("state", "1");
					}
				}else{
					if(null != FennoLorSDK.getCommonLinstener()){
						serverState.put("state", "0");
					}
				}
				if(null != FennoLorSDK.getCommonLinstener()){
					FennoLorSDK.getCommonLinstener().onResponse(ZLSDKStatusCode.HTTP_CONNECT_STATE, serverState.toString());
				}
			} catch (Exception e) {
				// Reporting failures are logged and swallowed, so run still goes on to post
				// executeOnUIThread.
				Log.w(TAG, "", e);
				ZLLog.getInstance().d("send http connect state error! Exception="+e.getMessage());
			}
		}
	}
}
