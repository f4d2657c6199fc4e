/*
 * Passes the raw reply of the user register and request IP lookup to a CommonCallBack as a small
 * map, without reading its data. On a reply, the map holds "resJson" with the full response and
 * "flag" with the retcode. On a network error, it holds at most a "flag" with a fixed negative
 * code.
 */
package com.fennolor.sdk.response;

import android.app.Activity;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.callback.CommonCallBack;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户注册及请求IP信息回调
 */
public class GetUserRegisterAndRequestIpInfoResponse extends HttpResponseListener {
	private static final String TAG = "GetUserRegisterAndRequestIpInfoResponse ";

	protected Activity mContext;
	private  CommonCallBack callback;

	public GetUserRegisterAndRequestIpInfoResponse(Activity context , CommonCallBack callback) {
		mContext = context;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		final Map<String, String> retMap = JSONUtil.getStringMap(response);
		if (retMap.isEmpty()) {
			ZLLog.getInstance().w("90000003",
					"{url=" + url
							+ ",requestParam=" + requestParam
							+ "}");
		}
		// The retcode only decides what gets logged; every reply, success or not, reaches the
		// callback.
		String mflag = retMap.get("retcode");
		if (mflag != null && !"".equals(mflag)) {
			if (!mflag.equals("0")) {
				ZLLog.getInstance().i("90000002",
						"{url=" + url
								+ ",requestParam=" + requestParam
								+ ",responseParam=" + response
								+ "}");
			}
		}else {
				ZLLog.getInstance().i("90000002",
						"{url=" + url
								+ ",requestParam=" + requestParam
								+ ",responseParam=" + response
								+ "}");
		}
		Map<String, String> flagResponse = new HashMap<String, String>();
		// Nulls become empty strings, so the callback never sees a null for either key.
		flagResponse.put("resJson", response == null ? "" : response);
		flagResponse.put("flag", mflag == null ? "" : mflag);
		if (callback != null) callback.onCallBack(flagResponse);
	}
    @Override
	public void onError(String errorMsg) {
		if(callback != null) {
			Map<String, String> flagResponse = new HashMap<String, String>();
			// Only these two messages map to a flag, "-9999" and "-9998"; any other message yields
			// an empty map.
			if (errorMsg.equals("info_msg_network_exception")) {
				flagResponse.put("flag", "-9999");
			} else if (errorMsg.equals("info_msg_network_timeout")) {
				flagResponse.put("flag", "-9998");
			}
			callback.onCallBack(flagResponse);
		}
	}
}
