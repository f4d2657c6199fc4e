/*
 * Starts GET or POST requests, each on its own new thread, after checking arguments and recording
 * base info on the listener. A null url, params or listener ends the call early, reporting onError
 * synchronously whenever a listener exists. Logged copies drop the appkey entry, while the
 * listener and the runnable receive the full table.
 */
package com.fennolor.sdk.http;

import com.fennolor.log.ZLLog;

import java.util.Hashtable;

public class HttpUtil {
	private static final String TAG = HttpUtil.class.getSimpleName();

	/**异步POST请求*/
	public static void httpPostAsync(String url,Hashtable<String,String> params,
									 final HttpResponseListener onResponse){
		if(url==null || params==null || onResponse==null) {
			if (onResponse != null)
				onResponse.onError(TAG + " httpPost url or params or onResponse is null !");
			ZLLog.getInstance().d(TAG + " httpPost url or params is null !");
			return;
		}
		// Only this copy loses appkey; the original table is passed on unchanged.
		Hashtable<String,String> logParams = new Hashtable<String,String>(params);
		logParams.remove("appkey");
		ZLLog.getInstance().d(TAG+" httpPostAsync url:"+url+" params: " + logParams);
		// Stores params.toString() of the full table, appkey included, on the listener before the
		// thread starts.
		onResponse.setHttpResponseBaseInfo(url,params.toString());
		new Thread(new HttpsUrlConnectPostRunnable(url, params,onResponse)).start();
	}

	/**异步GET请求*/
	public static void httpGetAsync(String url, Hashtable<String,String> params,
									final HttpResponseListener onResponse) {
		if(url==null || params==null || onResponse==null){
			if(onResponse!=null)
				onResponse.onError(TAG+" httpGet url or params or onResponse is null !");
			ZLLog.getInstance().d(TAG + " httpGet url or params is null !");
			return;
		}
		Hashtable<String,String> logParams = new Hashtable<String,String>(params);
		logParams.remove("appkey");
		ZLLog.getInstance().d(TAG+" httpGetAsync url:"+url+" params: " + logParams);
		onResponse.setHttpResponseBaseInfo(url,params.toString());
		new Thread(new HttpsUrlConnectGetRunnable(url, params,onResponse)).start();
	}

}
