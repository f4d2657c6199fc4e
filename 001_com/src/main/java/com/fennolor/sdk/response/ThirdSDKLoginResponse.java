/*
 * Handles the reply to a third-party-SDK login. Failures go first to the checkErrorType overloads,
 * then to a special case for code 10072, and otherwise to
 * ThirdSDKUtils.manageLoginFailOrCancelLogic on the UI thread. On success, response fields are
 * remapped into a token map, saved as the account for the numeric usertype, and the user is marked
 * logged in. Then non-first activities are closed and the login dialog is shown. onError and
 * exceptions during success handling use the same failure logic.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.plugin.ThirdSDKUtils;
import com.fennolor.sdk.plugin.ZLSDKActivity;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ThirdSDKLoginResponse extends HttpResponseListener{
	
	protected Activity mContext;

	public ThirdSDKLoginResponse(Activity context) 
	{
		this.mContext=context;
	}

	@Override
	public void onResponse(String param) {
		ZLLog.getInstance().d("ThirdSDKLoginResponse=" + param);
		final Map<String, String> retMap = JSONUtil.getStringMap(param);
		if(retMap.size() <= 0)
		{
			ZLLog.getInstance().w("90000003","{url="+url+",requestParam="+requestParam+"}");
		}
		FennoLorSDK.closeDialog();
		final String code = retMap.get("retcode");
		// A missing retcode gives false here, so it is handled as a failure.
		boolean bSuccess = "0".equals(code);
		if(!bSuccess) {
			ZLLog.getInstance().i("90000002","{url="+url+",requestParam="+requestParam+",responseParam="+param+"}");
			if (FennoLorSDK.checkErrorType(code, null)) {
				return;
			}
			//自定义必要错误
			if(FennoLorSDK.checkErrorType(mContext, code, retMap, null, null)) {
				return;
			}
			// For 10072, a non-empty forbid_message is shown verbatim. Otherwise the description
			// derived from the code goes through the failure logic. Unlike the generic path below,
			// both happen on the calling thread.
			if("10072".equals(code)){
				String forbid_message = retMap.get("forbid_message");
				if(forbid_message != null && !"".equals(forbid_message)){
					FennoLorSDK.showDialogError(mContext, forbid_message,
							"", ThirdSDKUtils.autoLoginFailDialogListener);
					return;
				}
				String forbidErrorstr = retMap.containsKey("errormsg") ? retMap.get("errormsg") : "";
				ThirdSDKUtils.manageLoginFailOrCancelLogic(
						mContext,
						ErrorConstant.GetErrorDesc(code, forbidErrorstr),
						"", ThirdSDKUtils.autoLoginFailDialogListener);
				return;
			}
			// Final so the Runnable below can capture it.
			final String errorstr;
			if (retMap.containsKey("errormsg")) {
				errorstr = retMap.get("errormsg");
			} else {
				errorstr = "";
			}
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					ThirdSDKUtils.manageLoginFailOrCancelLogic(
							mContext,
							ErrorConstant.GetErrorDesc(code, errorstr),
							"", ThirdSDKUtils.autoLoginFailDialogListener);

				}
			});
			ZLLog.getInstance().d("ThirdSDKLoginResponse error: " + code);
			return;
		}else {
			try {
				String usertype = StringUtil.formatString(retMap.get("usertype"));
				
				// Keys are remapped: openid becomes userid, the server's userid becomes
				// uni_userid, and showname fills both username and showname.
				Map tokenMap = new HashMap<String, String>();
				tokenMap.put("token", StringUtil.formatString(retMap.get("token")));
				tokenMap.put("userid",StringUtil.formatString(retMap.get("openid")));
				tokenMap.put("usertype",usertype);
				tokenMap.put("username",StringUtil.formatString(retMap.get("showname")));
				tokenMap.put("showname",StringUtil.formatString(retMap.get("showname")));
				
				tokenMap.put("showtype",StringUtil.formatString(retMap.get("showtype")));
				tokenMap.put("uni_userid",StringUtil.formatString(retMap.get("userid")));

				// userData is stored only when the reply contains it.
				if(retMap.containsKey("userData"))
				{
					tokenMap.put("userData",StringUtil.formatString(retMap.get("userData")));
				}
				// If usertype is not a decimal integer, Integer.valueOf throws
				// NumberFormatException. The catch below then reports parameter_error and nothing
				// is saved.
				FennoLorSDK.getAccountInfo().saveAccountInfo(Integer.valueOf(usertype),tokenMap);
				FennoLorSDK.getAccountInfo().setIsLogined(true);
				//非first打开的页面需要关闭
				if(mContext != FennoLorSDK.mContext) {
					if (mContext instanceof ZLSDKActivity) {
						ZLSDKActivity activity = (ZLSDKActivity) mContext;
						ZLSDKActivity.finishAll();
					} else {
						FennoLorSDK.finishActivity(mContext);
					}
				}

				// showtype is parsed the same way, but a failure here comes after the account has
				// already been saved and marked logged in.
				FennoLorSDK.showLoginDailog(Integer.valueOf(StringUtil.formatString(retMap.get("showtype"))),
						StringUtil.formatString(retMap.get("showname")),FennoLorSDK.getAccountInfo().getCurAccount());
			} catch (Exception e) {
				Log.e("","",e);
				ThirdSDKUtils.manageLoginFailOrCancelLogic(
						mContext,
						FennoLorSDK.getResourceString("parameter_error"),
						"", ThirdSDKUtils.autoLoginFailDialogListener);
			}
		}
	}

	/**
	 * Request-level errors use errorCode as the resource key for the message and go through the
	 * same failure logic as a rejected login.
	 */
	@Override
	public void onError(String errorCode) 
	{
			ZLLog.getInstance().d("ThirdSDKLoginResponse　errorCode=" + errorCode);
		//服务器错误
		String errorDesc = FennoLorSDK.getResourceString(errorCode);
		ThirdSDKUtils.manageLoginFailOrCancelLogic(
				mContext, errorDesc,
				"", ThirdSDKUtils.autoLoginFailDialogListener);
	}
	
	
	
}
