/*
 * Handles the reply to account registration and, on success, logs the new account in. On failure,
 * two checkErrorType overloads get the first chance at the code before a generic error dialog. On
 * success, once a current context and network are confirmed, ensureSignature is called. Its
 * callback hashes and encrypts the password, builds login parameters with device data, posts them
 * to /v2/login_with_passwd with a LoginWithPwdResponse, and reports REGISTER_SUCCESS to
 * FennoLorSDK.mListener. The registration toast is shown outside that callback, so its timing
 * relative to the login request depends on when ensureSignature calls back.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.Map;

public class RegisterResponse extends HttpResponseListener{
	
	protected Activity mContext;
	protected int registertype;
	protected String username;
	/**
	 * Kept as entered; it is hashed and encrypted only inside the signature callback.
	 */
	protected String password;
	
	public RegisterResponse(Activity context,String username, String password)
	{
		this.password=password;
		this.username=username;
		this.mContext= context;
	}
	

	@Override
	public void onResponse(String param) 
	{
		ZLLog.getInstance().d("RegisterResponse=" + param);
		Map<String, String> retMap = JSONUtil.getStringMap(param);
		if (retMap.size() <= 0) {
			ZLLog.getInstance().w(
					"90000003",
					"{url=" + url + ",requestParam=" + requestParam + "}");
		}
		FennoLorSDK.closeDialog();
		String retcode = retMap.get("retcode");
		
		if (!"0".equals(retcode)) {
			ZLLog.getInstance().i(
					"90000002",
					"{url=" + url + ",requestParam=" + requestParam
							+ ",responseParam=" + param + "}");
			// 自定义错误
			if (FennoLorSDK.checkErrorType(retcode, null)) {
				return;
			}
			// This second overload also receives the context and the full reply map. If either
			// check returns true, handling stops without the fallback dialog.
			if (FennoLorSDK.checkErrorType(mContext, retcode,retMap, null, null)) {
				return;
			}

			String errorstr = "";
			if (retMap.containsKey("errormsg")) {
				errorstr = retMap.get("errormsg");
			}
			FennoLorSDK.showDialogError(mContext, ErrorConstant.GetErrorDesc(
					retcode, errorstr), "", null);
			ZLLog.getInstance().d("RegisterResponse error: " + retcode);
			return;
		}
		try {

		
			// With no current context, registration success is dropped silently: no toast and no
			// login.
			if(!FennoLorSDK.checkCurContext()) {
				return;
			}
			// Network is checked before the signature is requested, so an offline device gets a
			// toast instead of a login attempt.
			if(!DeviceUtil.isNetworkAvailable(mContext))
			{
				ZLLog.getInstance().d(" register isNetworkAvailable error !");
				FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
				return;
			}
			FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener(){

				@Override
				public void onResponse(String sigValue) {
					
					// The loading dialog closed above is reopened for the login phase.
					FennoLorSDK.showDialogLoading(mContext,FennoLorSDK.getResourceMsg("info_msg_signing_in"));
			        String extinfo = JSONUtil.toJsonString(StringUtil.ofTable(
					"memory", DeviceUtil.getSystemMemory(FennoLorSDK.mContext),
					"network_access",
					DeviceUtil.getNetworkAccess(FennoLorSDK.mContext),"idfa",""));
			        // Here `password` still refers to the field, because the local variable is
			        // declared on the next line.
			        String zlPassword = MD5Util.MD5Encode(password, "");
			        String appkey = HttpConstant.getAppKey();
					// From here on, the local `password` shadows the field. It becomes the MD5
					// hash passed through getPasswordWithTime, then RSA-encrypted with the app
					// key.
					String password = RSAUtil.getPasswordWithTime(zlPassword);
					password = RSAUtil.RSAEncode(appkey, password);
			        // ext_info falls back to an empty string when toJsonString returns null.
			        final Hashtable paramTable = StringUtil.ofTable(
								"appid", HttpConstant.getZlAppId(),"sig",sigValue,
								"name", username,
								"passwd", password,
								"device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
								"device_type", DeviceUtil.getDeviceType(mContext),
								"device_model", DeviceUtil.getDeviceModel(),
								"device_os", DeviceUtil.getAndroidSysVersion(),
								"ext_info", (extinfo != null ? extinfo : ""));
					
					final LoginWithPwdResponse loginResponse = new LoginWithPwdResponse(mContext);
									
					// The request is started via runOnUiThread on mContext.
					mContext.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/login_with_passwd",
									paramTable, loginResponse);
						}});
					
					// The listener is told about success as soon as the login request is queued,
					// before its reply arrives. The account string is built from paramTable, which
					// holds the encrypted passwd.
					if (FennoLorSDK.mListener != null) {
						FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.REGISTER_SUCCESS,
								FennoLorSDK.getAccountInfo().getAccountInfoStr(paramTable));
					}
				}});
				

			   // Checked again after ensureSignature returns; without a current context the toast
			   // is skipped.
			   if(!FennoLorSDK.checkCurContext())
			   {
				   return;
			   }
			    FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_register_success"));
			   
		} 
		catch (Exception e) {
			Log.e("", "", e);
			FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"), "", null);
		}
		
	}

	@Override
	public void onError(String errorCode) {
		//如果有其他返回码需要处理，这里可以加个分支。
		String errorDesc = FennoLorSDK.getResourceString(errorCode);
		FennoLorSDK.showDialogError(mContext, errorDesc, "", null);
	}
	
}
