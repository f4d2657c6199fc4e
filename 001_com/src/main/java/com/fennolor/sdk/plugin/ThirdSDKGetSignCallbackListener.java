/*
 * Sends third-party platform credentials to the server, either to log in or to bind them to an
 * existing account. The constructor stores the credentials, and startLogin shows a loading dialog
 * and builds the ext_info JSON. It then reads and clears the global bind flag and waits for
 * ensureSignature to supply a signature. Finally it posts the request on the activity's UI thread
 * to the bind or the login endpoint, and the response object handles the reply.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.constant.UserExtInfoConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.response.GuestBindThirdAccountResponse;
import com.fennolor.sdk.response.ThirdSDKLoginResponse;
import com.fennolor.sdk.response.UserCenterBindThirdAccountResponse;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSDKGetSignCallbackListener {
	
	private Activity activity;
	
	private String code;
	
	private String token;
	
	private String platform;
	
	/**
	 * JSON text that is nested into ext_info under vk_info when it is not empty.
	 */
	private String extra;
	
	ThirdSDKGetSignCallbackListener(Activity activity,String code,String token,String platform,String extra){
		this.code = code;
		this.token = token;
		this.activity = activity;
		this.platform = platform;
		this.extra = extra;
	}
	
	void startLogin(){
		FennoLorSDK.showDialogLoading(activity, FennoLorSDK.getResourceMsg("info_msg_signing_in"));
		
		// A JSONException is only logged. Fields put before the failure stay, so an invalid extra
		// gives ext_info without vk_info.
		JSONObject extendJosnObj = new JSONObject();
		try {
			extendJosnObj.put("memory",	DeviceUtil.getSystemMemory(FennoLorSDK.mContext));
			extendJosnObj.put("network_access",	DeviceUtil.getNetworkAccess(FennoLorSDK.mContext));
			extendJosnObj.put("idfa","");
			if(!TextUtils.isEmpty(extra)){
				extendJosnObj.put("vk_info",new JSONObject(extra));
			}
		} catch (JSONException e) {
			ZLLog.getInstance().d("ThirdSDKGetSignCallbackListener startLogin JSONException " + e.getMessage());
		}
		final String extendInfo = extendJosnObj.toString();
		
		// The flag is read once and cleared at once, so bind mode applies to this call only and
		// the next startLogin logs in.
		final boolean isBindAccount = FennoLorSDK.is_bind_account_flag;
		String extendInfo2 = "";
		boolean isCurGuest = false;
		if(isBindAccount){
			FennoLorSDK.is_bind_account_flag = false;
			extendJosnObj = new JSONObject();
			try {
				// If the stored ext info fails to parse, the empty object from the line above
				// remains, so ext_info carries only vk_info.
				extendJosnObj = new JSONObject(UserExtInfoConstant.getUserAuanyExtInfoStr());
			} catch (JSONException e) {
				ZLLog.getInstance().d("ThirdSDKGetSignCallbackListener startLogin JSONException " + e.getMessage());
			}
			
			try {
				if(!TextUtils.isEmpty(extra)){
					extendJosnObj.put("vk_info",new JSONObject(extra));
				}
			} catch (JSONException e) {
				ZLLog.getInstance().d("ThirdSDKGetSignCallbackListener startLogin JSONException " + e.getMessage());
			}
			
			// Guest status is captured now, before the asynchronous signature step, and chooses
			// which bind request is sent.
			isCurGuest = FennoLorSDK.getAccountInfo().isCurGuest();
			extendInfo2 = extendJosnObj.toString();
		}
		final String extendInfo3 = extendInfo2;
		final boolean isCurGuest2 = isCurGuest;
		
		// Everything below runs when the signature is ready, and sigInfo is sent as sig.
		FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {

			@Override
			public void onResponse(String sigInfo) {
				if(isBindAccount){
					// A guest binds with the current account's id and token. Otherwise the openid
					// and token saved on FennoLorSDK for binding are used.
					if(isCurGuest2){
						final Hashtable<String, String> paramTable = StringUtil.ofTable(new String[]{
								"appid", HttpConstant.getZlAppId(), 
								"openid",FennoLorSDK.getAccountInfo().getCurAccount().getUserId(),
								"token",FennoLorSDK.getAccountInfo().getToken(FennoLorSDK.getAccountInfo().getCurAccount()),
								"third_plat",platform, 
								"third_authcode",code,												
								"third_token",token,
								"device_uuid",ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
								"ext_info",extendInfo3,
								"sig",sigInfo});
						final GuestBindThirdAccountResponse guestBindThirdAccountResponse = new GuestBindThirdAccountResponse(activity);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/bind_third_account", 
										paramTable, guestBindThirdAccountResponse);		
							}
						});
					} else {
						final Hashtable<String, String> paramTable = StringUtil.ofTable(new String[]{
								"appid", HttpConstant.getZlAppId(), 
								"openid",FennoLorSDK.saveBindAccountOpenid,
								"token",FennoLorSDK.saveBindAccountToken,
								"third_plat",platform, 
								"third_authcode",code,												
								"third_token",token,
								"device_uuid",ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
								"ext_info",extendInfo3,
								"sig",sigInfo});
						final UserCenterBindThirdAccountResponse userCenterBindThirdAccountResponse = new UserCenterBindThirdAccountResponse(activity);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/bind_third_account", 
										paramTable, userCenterBindThirdAccountResponse);		
							}
						});
					}
					// Returns so that a bind never also sends a login request.
					return ;
				}
				
				
				// Login adds device type, model and OS version, and sends the ext_info built
				// without the bind data.
				final Hashtable<String, String> paramTable = StringUtil.ofTable(new String[]{
						"appid", HttpConstant.getZlAppId(), 
						"third_plat",platform, 
						"third_authcode",code,												
						"third_token",token,
						"device_uuid",ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
						"device_type",DeviceUtil.getDeviceType(activity),
						"device_model",DeviceUtil.getDeviceModel(),
						"device_os",DeviceUtil.getAndroidSysVersion(),
						"ext_info",extendInfo,
						"sig",sigInfo});
				final ThirdSDKLoginResponse thridSDKLoginResponse = new ThirdSDKLoginResponse(activity);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/third_account_login", 
								paramTable, thridSDKLoginResponse);
					}
				});
			}
		});
	}
}
