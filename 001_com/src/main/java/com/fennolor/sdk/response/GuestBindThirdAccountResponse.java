/*
 * Handles the reply to binding the current guest account to a third-party account. An error code
 * goes first to FennoLorSDK.checkErrorType, then to special handling for 10072, then to a generic
 * error dialog. On success, the new account replaces the guest and the calling activity may be
 * closed. A login dialog is then shown, and FennoLorSDK.mListener gets GUEST_BIND_ACCOUNT with the
 * old guest openid and token plus the new ones.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.ZLSDKActivity;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GuestBindThirdAccountResponse extends HttpResponseListener {
	protected Activity mContext;

	public GuestBindThirdAccountResponse(Activity context) {
		mContext = context;
	}

	/**
	 * 请求返回内容
	 * 
	 * @param response
	 *            服务端响应内容
	 */
	@Override
	public void onResponse(String response) {
		ZLLog.getInstance().d("GuestBindThirdAccountResponse=" + response);
		
		final Map<String, String> retMap = JSONUtil.getStringMap(response);

		final int resLength = retMap.size(); // 响应结果的json的长度
		if (resLength <= 0) {
			ZLLog.getInstance().w("90000003",
					"{"
							+ "url=" + url
							+ ",requestParam=" + requestParam
							+ "}");
		}
		FennoLorSDK.closeDialog();

		final String retcode = retMap.get("retcode");
		// A missing retcode is only logged; no dialog or callback follows.
		if (retcode == null || "".equals(retcode)) {
			ZLLog.getInstance().i("90000002",
					"{"
							+ "url=" + url
							+ ",requestParam=" + requestParam
							+ ",responseParam=" + response
							+ "}");
			return;
		}
		if (!"0".equals(retcode)) {
			ZLLog.getInstance().i("90000002",
					"{"
							+ "url=" + url
							+ ",requestParam=" + requestParam
							+ ",responseParam=" + response
							+ "}");

			final String showtype = StringUtil.formatString(retMap.get("showtype"));
			
			// Code 10170 with a showtype uses the overload that takes showtype. Any other code
			// tries the two general checks in turn, and the first to return true ends handling.
			if (!TextUtils.isEmpty(showtype) && "10170".equals(retcode)) {
				boolean ret = FennoLorSDK.checkErrorType(mContext, retcode, showtype, null);
				if (ret)
					return;
			}
			else {
				if (FennoLorSDK.checkErrorType(retcode, null))
					return;
				if (FennoLorSDK.checkErrorType(mContext, retcode, retMap, null, null))
					return;
			}
			// For 10072, the server's forbid_message is shown when present; otherwise the standard
			// description for the code is shown.
			if ("10072".equals(retcode)) {
				String forbid_msg = retMap.get("forbid_message");
				if (forbid_msg != null && !"".equals(forbid_msg)) {
					FennoLorSDK.showDialogError(mContext, forbid_msg, "", null);
					return;
				}
				else {
					String errorMsg = retMap.containsKey("errormsg") ? retMap.get("errormsg") : "";
					FennoLorSDK.showDialogError(mContext, ErrorConstant.GetErrorDesc(retcode, errorMsg), "", null);
					return;
				}
			}
			String errorMsg = retMap.containsKey("errormsg") ? retMap.get("errormsg") : "";
			FennoLorSDK.showDialogError(mContext, ErrorConstant.GetErrorDesc(retcode, errorMsg), "", null);
			ZLLog.getInstance().d("GuestBindThirdAccountResponse error: " + retcode);
			return;
		}
		try {

			// usertype must hold an integer string, because Integer.valueOf below throws otherwise
			// and the catch takes over.
			final String usertype = StringUtil.formatString(retMap.get("usertype"));

			Map<String,String> accountInfo = new HashMap<String, String>();
			accountInfo.put("token", StringUtil.formatString(retMap.get("token")));
			accountInfo.put("userid", StringUtil.formatString(retMap.get("openid")));
			accountInfo.put("usertype", usertype);
			accountInfo.put("showname", StringUtil.formatString(retMap.get("showname")));
			accountInfo.put("showtype", StringUtil.formatString(retMap.get("showtype")));
			accountInfo.put("uni_userid",StringUtil.formatString(retMap.get("userid")));
			if(retMap.containsKey("userData")){ accountInfo.put("userData", StringUtil.formatString(retMap.get("userData"))); }

			// The guest entry is removed before saving, so the bound account replaces it.
			if (FennoLorSDK.getAccountInfo().isCurGuest()) {
				FennoLorSDK.getAccountInfo().removeGuest();
			}
			FennoLorSDK.getAccountInfo().saveAccountInfo(Integer.valueOf(usertype), accountInfo);
			FennoLorSDK.getAccountInfo().setIsLogined(true);
			
			// When this reply belongs to an activity other than the SDK's main context, that
			// activity is closed: all SDK activities through finishAll if it is a ZLSDKActivity,
			// otherwise just that one.
			if(mContext != FennoLorSDK.mContext){
				if(mContext instanceof ZLSDKActivity) {
					ZLSDKActivity.finishAll();
				}else{
					FennoLorSDK.finishActivity(mContext);
				}
			}

			// showtype must also parse as an integer; an empty value makes Integer.valueOf throw.
			FennoLorSDK.showLoginDailog(Integer.valueOf(StringUtil.formatString(retMap.get("showtype"))), StringUtil.formatString(retMap.get("showname")), FennoLorSDK.getAccountInfo().getCurAccount());
			FennoLorSDK.refreshAccountInfoCallBcak(accountInfo);
			if (FennoLorSDK.mListener != null) {
				JSONObject objB = new JSONObject();
				// The saved guest openid and token are read here, before they are cleared below.
				objB.put("guestOpenid", FennoLorSDK.saveBindGuestOpenid);
				objB.put("guestToken", FennoLorSDK.saveBindGuestToken);
				objB.put("openid", StringUtil.formatString(retMap.get("openid")));
				objB.put("token", StringUtil.formatString(retMap.get("token")));
				FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.GUEST_BIND_ACCOUNT, objB.toString());
			}
		} catch (Exception e) {
			Log.e("", "", e);
			FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"), "", null);
		}
		// The saved guest values are cleared only after the success path has run or thrown; the
		// error-code branches return earlier and leave them in place.
		FennoLorSDK.saveBindGuestOpenid = "";
		FennoLorSDK.saveBindGuestToken = "";
	}

	/**
	 * 请求错误回调
	 * 
	 * @param errorMsg
	 *            错误信息
	 */
	@Override
	public void onError(String errorMsg) {
		// errorMsg serves as a string resource name, and no callback is attached, so the listener
		// is not told of a network failure.
		FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString(errorMsg), "", null);
	}
}
