/*
 * Handles the server's reply to binding the guest account to a Fennolor account. The reply is
 * turned into a string map and FennoLorSDK.closeDialog runs first. A failing code goes through
 * FennoLorSDK's error checks and then an error dialog. On success the bound account is saved and
 * marked logged in, the login dialog is shown, and the guest account is removed from the list.
 * Listeners are then refreshed, and mListener gets a GUEST_BIND_ACCOUNT JSON that includes the
 * guest credentials GuestLoginResponse stored in FennoLorSDK. Those stored credentials are cleared
 * afterwards.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GuestBindFennolorAccountResponse extends HttpResponseListener {
	/**
	 * Activity used for the error dialogs and error checks in this handler.
	 */
	protected Activity mContext;
	
	public GuestBindFennolorAccountResponse(Activity context) {
		mContext = context;
	}

	@Override
	public void onResponse(String response) {
		ZLLog.getInstance().d("GuestBindFennolorAccountResponse=" + response);
		
		// An empty map is logged together with the request, but processing continues, so retcode
		// is then null and the early return below applies.
		Map<String, String> result = JSONUtil.getStringMap(response);
		if(result.size() <= 0) {
			ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
		}
		
		// closeDialog runs before any branch, so it happens on every path below, including the
		// early return on a missing code.
		FennoLorSDK.closeDialog();
		
		// A missing or empty code is only logged and no dialog is shown.
		String retcode = result.get("retcode");
		if(retcode == null || "".equals(retcode)) {
			ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");
			return;
		}
		
		if(!"0".equals(retcode)) {
			ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");
			String showtype = StringUtil.formatString(result.get("showtype"));
			// Code 10170 with a non-empty showtype goes only to the showtype-aware check. Any
			// other failing code goes through the generic check and then the map-based check. A
			// true result from any of them means the error is handled and nothing more is done
			// here.
			if(null != showtype && !TextUtils.isEmpty(showtype) && "10170".equals(retcode)) {
				if(FennoLorSDK.checkErrorType(mContext, retcode, showtype, null)) {
					return;
				}
			}else {
				if(FennoLorSDK.checkErrorType(retcode, null)) {
					return;
				}
				if(FennoLorSDK.checkErrorType(mContext, retcode, result, null, null)) {
					return;
				}
			}
			
			// For 10072 a non-empty forbid_message is shown as is; an empty one falls through to
			// the generic error text like any other code.
			if("10072".equals(retcode)) {
				String forbid_message = result.get("forbid_message");
				if(forbid_message != null && !"".equals(forbid_message)) {
					FennoLorSDK.showDialogError(mContext, forbid_message, "", null);
					return;
				}
			}
			String messige = "";
			if(result.containsKey("errormsg")) {
				messige = result.get("errormsg");
			}
			// GetErrorDesc builds the dialog text from the code and the server's errormsg, which
			// stays empty when the key is absent.
			String erroDesc = ErrorConstant.GetErrorDesc(retcode, messige);
			FennoLorSDK.showDialogError(mContext, erroDesc, "", null);
			
			if(!"10072".equals(retcode)) {
				ZLLog.getInstance().d("GuestBindFennolorAccountResponse  error: " + retcode);
			}
			// This return skips the clearing at the end of the method, so after a failing code the
			// saved guest openid and token remain set.
			return;
		}
		
		try {
			String usertype = StringUtil.formatString(result.get("usertype"));
			Map<String, String> userInfo = new HashMap<String, String>();
			userInfo.put("token", StringUtil.formatString(result.get("token")));
			userInfo.put("userid", StringUtil.formatString(result.get("openid")));// 用户ID
			userInfo.put("usertype", usertype);// 用户类型
			userInfo.put("showname", StringUtil.formatString(result.get("showname")));// 显示名称
			userInfo.put("showtype", StringUtil.formatString(result.get("showtype")));
			userInfo.put("uni_userid", StringUtil.formatString(result.get("userid")));
			if(result.containsKey("userData")){
				userInfo.put("userData", StringUtil.formatString(result.get("userData")));
			}
			
			// usertype must parse as an integer, or Integer.valueOf throws and the catch shows
			// parameter_error. The same holds for showtype just below, which is parsed after the
			// account is already saved.
			FennoLorSDK.getAccountInfo().saveAccountInfo(Integer.valueOf(usertype), userInfo);
			FennoLorSDK.getAccountInfo().setIsLogined(true);
			
			FennoLorSDK.showLoginDailog(Integer.valueOf(StringUtil.formatString(result.get("showtype")))
					, StringUtil.formatString(result.get("showname"))
					, FennoLorSDK.getAccountInfo().getCurAccount());
			
			// 从账号列表中移除已绑定的游客账号
			FennoLorSDK.getAccountInfo().removeAccountType(FennoLorSDK.getAccountInfo().getGuestAccount());
			// 刷新账号信息回调
            FennoLorSDK.refreshAccountInfoCallBcak(userInfo);
			
			// The result JSON pairs the guest openid and token stored by GuestLoginResponse on a
			// guest login with the new openid and token from this reply.
			if(FennoLorSDK.mListener != null) {
				JSONObject json = new JSONObject();
				json.put("guestOpenid", FennoLorSDK.saveBindGuestOpenid);
				json.put("guestToken", FennoLorSDK.saveBindGuestToken);
				json.put("openid", StringUtil.formatString(result.get("openid")));
				json.put("token", StringUtil.formatString(result.get("token")));
				FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.GUEST_BIND_ACCOUNT, json.toString());
			}
		}catch (Exception e) {
			Log.e("", "", e);
			FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"), "", null);
		}
		
		// Reached after success and after the catch, so once a 0 code arrives the stored guest
		// credentials are cleared either way.
		FennoLorSDK.saveBindGuestOpenid = "";
		FennoLorSDK.saveBindGuestToken = "";
	}

	@Override
	public void onError(String error) {
		// Transport errors show the resource string named by the error value and leave the saved
		// guest credentials untouched.
		FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString(error), "", null);
	}

}
