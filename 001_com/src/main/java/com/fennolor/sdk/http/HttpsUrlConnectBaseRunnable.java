/*
 * Shared frame for the request runnables: a subclass performs the blocking request in
 * doInBackground, leaving stateCode, resultStr and httpsURLConnection set, then run posts
 * executeOnUIThread to the main looper. There the SDK dialog is closed, the outcome is logged and
 * the listener is called. An empty stateCode means success and delivers resultStr; any other value
 * goes to onError as the error key. Static fields, shared by all instances, hold request and
 * response timestamps and a ring of the last 20 response times whose average is logged on success.
 */
package com.fennolor.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpsUrlConnectBaseRunnable implements Runnable {
	private static final String TAG = HttpsUrlConnectBaseRunnable.class.getSimpleName();
	public static final String eNetworkError = "info_msg_network_exception";
	public static final String eNetworkTimeout = "info_msg_network_timeout";
	static final int CONNECT_TIMEOUT = 15 * 1000;
	static final int READ_TIMEOUT = 15 * 1000;
	/**
	 * Ring buffer state for getAverageResponseTime: the next write slot, the stamps of the latest
	 * request and response, and a total count used to know how many slots are filled.
	 */
	private static int mRequestIndex = 0;
	private static long mRequestTime = 0;
	private static long mResponseTime = 0;
	private static final int REQUEST_MAX_COUNT = 20;
	private static final int[] mRequestTimes = new int[REQUEST_MAX_COUNT];
	private static int mRequestCount = 0;

	protected HttpsURLConnection httpsURLConnection = null;
	protected String stateCode = "";
	protected String resultStr = "";
	protected String url;
	protected HttpResponseListener onResponse;
	protected Hashtable<String, String> httpParams = new Hashtable<String, String>();

	public HttpsUrlConnectBaseRunnable(String url, Hashtable<String, String> params,
									   HttpResponseListener onResponse) {
		this.url = url;
		this.onResponse = onResponse;
		if (params != null) {
			this.httpParams.putAll(params);
		}
		// Stamped at construction, before the thread starts, so queueing delay counts toward the
		// response time.
		mRequestTime = System.currentTimeMillis();
		Hashtable<String, String> logParams = new Hashtable<String, String>(this.httpParams);
		logParams.remove("appkey");
		ZLLog.getInstance()
				.i("90000000",
						"{url=" + url + ",requestParam="
								+ (params != null ? logParams.toString() : "") + "}");
	}

	/**
	 * Reads the stream line by line into the caller's buffer, dropping line breaks, and stamps the
	 * response time; returns false on a null stream or any read failure so the caller can set an
	 * error state.
	 */
	protected boolean getResponse(InputStream inputStream, StringBuffer stringBuffer) {
		if(inputStream == null) {
			ZLLog.getInstance().d(TAG + " getResponse inputStream is null");
			return false;
		}
		boolean result = false;
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

			String line = "";
			while (null != (line = bufferedReader.readLine())) {
				stringBuffer.append(line);
			}
			mResponseTime = System.currentTimeMillis();
			ZLLog.getInstance().d(TAG + " getResponse stringBuffer= " + stringBuffer.toString());
			result = true;
		} catch (Exception e) {
			ZLLog.getInstance().d(TAG + " getResponse Exception=" + e.getMessage());
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e) {
					ZLLog.getInstance().d(
							TAG + " getResponse BufferedReader close failed! Exception="
									+ e.getMessage());
				}
			}
		}
		return result;
	}

	@Override
	public void run() {
		doInBackground();
		// The listener and dialog calls are posted to the main looper, so they run on the UI
		// thread after the background work has finished.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				executeOnUIThread();
			}
		});
	}

	/**
	 * If doInBackground never opened a connection, httpsURLConnection is null, getResponseCode
	 * throws, and the generic catch reports the network exception key; a SocketTimeoutException
	 * from it maps to the timeout key instead.
	 */
	private void executeOnUIThread() {
		Map<String, String> logMap = new LinkedHashMap<String, String>();
		logMap.put("url", this.url);
		Hashtable<String, String> params = new Hashtable<String, String>(this.httpParams);
		params.remove("appkey");
		logMap.put("requestParam", params.toString());
		try {
			logMap.put("responseCode", "" + httpsURLConnection.getResponseCode());
			FennoLorSDK.closeDialog();
			// stateCode starts as the empty string, so a subclass that never assigns it is treated
			// as success.
			if ("".equals(this.stateCode)) {
				logMap.put("responseParam", this.resultStr);
				logMap.put("resTime", getAverageResponseTime());
				ZLLog.getInstance().i("90000001", logMap.toString());
				this.onResponse.onResponse(this.resultStr);
			} else {
				if (this.stateCode.equals("info_msg_network_exception")) {
					ZLLog.getInstance().w("90000005", logMap.toString());
				} else {
					ZLLog.getInstance().w("90000004", logMap.toString());
				}
				this.onResponse.onError(this.stateCode);
			}
		} catch (SocketTimeoutException e) {
			ZLLog.getInstance().w("90000004", logMap.toString());
			this.onResponse.onError("info_msg_network_timeout");
		} catch (Exception e) {
			ZLLog.getInstance().w("90000006", e.getMessage());
			this.onResponse.onError("info_msg_network_exception");
		} finally {
			FennoLorSDK.closeDialog();
		}
		this.httpsURLConnection = null;
	}

	public abstract void doInBackground();

	/**
	 * Writes the latest response time at mRequestIndex, wraps the index at 20, and averages the
	 * filled slots, min(count, 20), rounded to two decimals; e.g. first two times of 120 and 135
	 * ms give "127.5".
	 */
	private static String getAverageResponseTime() {
		mRequestCount++;
		mRequestTimes[mRequestIndex++] = getResponseTime();
		if (mRequestIndex >= REQUEST_MAX_COUNT) {
			mRequestIndex = 0;
		}
		int requestTimeCount = mRequestCount > REQUEST_MAX_COUNT ? REQUEST_MAX_COUNT : mRequestCount;
		double avageTime = 0;
		for (int i = 0; i < requestTimeCount; i++) {
			avageTime += mRequestTimes[i];
		}
		avageTime = avageTime / (double) requestTimeCount;
		avageTime = Math.round(100 * avageTime) / 100.00;
		return "" + avageTime;
	}

	private static int getResponseTime() {
		// Milliseconds between the stored request and response stamps, truncated to int.
		return (int) (mResponseTime - mRequestTime);
	}

}
