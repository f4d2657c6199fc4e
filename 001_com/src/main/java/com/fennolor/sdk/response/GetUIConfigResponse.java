/*
 * Handles the server reply that completes SDK setup by loading the UI configuration: which
 * third-party login platforms to hide or show, and the register type. The reply becomes a string
 * map. Four failures each set FennoLorSDK.mInitStatus to UNINITED and report
 * INIT_GET_THIRD_PLATFORM_ERROR to FennoLorSDK.mListener: a missing retcode, a non-zero retcode, a
 * JSON parse failure and a network error. On success, the server's hide list is merged with the
 * SDK's own check list and the show list is then taken out through ZLUIConfig. Only after that are
 * is_get_show_plat and INITED set and INIT_SUCCESS sent.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.InitStatus;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 摘要：获得UI配置（第三方平台显示/隐藏及注册类型）回调
 */
public class GetUIConfigResponse extends HttpResponseListener
{
	private static final String TAG = "GetUIConfigResponse ";
	
	protected Activity mContext;


	/**
	 * 构造方法。
	 * @param context 当前Activity。
	 * 
	 */
	public GetUIConfigResponse(Activity context)
	{
		mContext = context;
	}

	/**
	 * 请求返回内容
	 * @param response 服务端响应内容
	 */
	@Override
	public void onResponse(String response)
	{
		ZLLog.getInstance().d("GetUIConfigResponse=" + response);
		
		final Map<String,String> retMap = JSONUtil.getStringMap(response);
		
		// As with the other replies, an empty map only logs here; the null retcode check below
		// turns it into a failure.
		final int resLength = retMap.size();  //响应结果的json的长度
		if(resLength <= 0)
		{
			ZLLog.getInstance().w("90000003",
					"{url="+url
					+",requestParam="+requestParam
					+"}");
		}
		FennoLorSDK.closeDialog();
		final String retcode = retMap.get("retcode");
		if(retcode == null || "".equals(retcode)) {
			ZLLog.getInstance().i("90000002",
					"{url="+url
					+",requestParam="+ requestParam
					+",responseParam="+ response
					+"}");
			ZLLog.getInstance().w("10000022",
					"{retcode=}");
			// This branch resets the status to UNINITED even if setup had already finished.
			FennoLorSDK.mInitStatus = InitStatus.UNINITED;
			if (FennoLorSDK.mListener != null) {
				FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_GET_THIRD_PLATFORM_ERROR, "getThird retcode null");
			}
			return;
		}
		if(!retcode.equals("0")){
			ZLLog.getInstance().i("90000002",
					"{url="+url
					+",requestParam="+ requestParam
                    +",responseParam="+ response
					+"}");
			ZLLog.getInstance().w("10000022",
					"{retcode="+retcode+"}");
			// If checkErrorType returns true, it owns the reply, and mInitStatus stays as it was.
			if(FennoLorSDK.checkErrorType(retcode, null)) return; // SDK自处理
			String errorMsg = retMap.containsKey("errormsg") ?
					retMap.get("errormsg") : "";
			FennoLorSDK.showDialogError(mContext,
					ErrorConstant.GetErrorDesc(retcode,errorMsg), "",
					new ZLCallbackListener() {
						@Override
						public void onResponse(ZLSDKStatusCode status, String msg) {
							// The listener is told whatever status the dialog reports, so any way
							// of closing the dialog ends setup as failed.
							FennoLorSDK.mInitStatus = InitStatus.UNINITED;
							if (FennoLorSDK.mListener != null) {
								FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_GET_THIRD_PLATFORM_ERROR, "getThird retcode: " + retcode);
							}
						}
					});
			ZLLog.getInstance().d("GetUIConfigResponse error: "+retcode);
			return;
		}
		try{				
			String hidePlat = retMap.get("thirdplats");
			String showPlat = retMap.get("showThirdplats");
			String registerType = retMap.get("registerType");
			// Absent keys become empty strings, so the isEmpty checks below take the "nothing
			// given" path instead of throwing.
			if (hidePlat == null)
			{
				hidePlat="";
			}
			if (showPlat == null)
			{
				showPlat="";
			}
			if (registerType == null)
			{
				registerType="";
			}
			// The register type is stored before the platform lists are parsed, so it is kept even
			// if a JSON error below aborts setup.
			ZLUIConfig.getInstance().setRegisterType(registerType);
					
				
			ZLLog.getInstance().i("10000024",
					"{hide="+ hidePlat
					+",show="+ showPlat
					+",registerType="+ registerType
					+"}");
			ArrayList<String> hidePlatformList = new ArrayList<>();
			// With no server hide list, the stored list is cleared first, but the merge below
			// still fills and stores hidePlatformList from the SDK check list.
			if(hidePlat.isEmpty()){ //未指定需要隐藏的第三方平台
				ZLUIConfig.getInstance().setHidePlatformList(new ArrayList<>());
			}else{
				// hidePlat must be a JSON array of strings such as ["a","b"]; anything else throws
				// and lands in the catch.
				JSONArray jsonObj = new JSONArray(hidePlat);
				for (int i = 0; i < jsonObj.length(); i++)
					hidePlatformList.add(jsonObj.getString(i));
			}
			ArrayList<String> showPlatformList = new ArrayList<>();

			// 获取需要展示的第三方平台 SDK处理隐藏
			if (showPlat != null && !showPlat.isEmpty()) {
				JSONArray showObj = new JSONArray(showPlat);
				for (int i = 0; i < showObj.length(); i++) {
					// Duplicates in the show array are dropped, so ["a","a","b"] gives [a, b].
					if(!showPlatformList.contains(showObj.getString(i))){
						showPlatformList.add(showObj.getString(i));
					}
				}
			}
			// 合并SDK检查需要隐藏的第三方平台
			for (String needSdkCheckHide : ZLUIConfig.getInstance().getSdkCheckHidePlatformList()) {
				if(!hidePlatformList.contains(needSdkCheckHide)){
					hidePlatformList.add(needSdkCheckHide);
				}
			}
			ZLUIConfig.getInstance().setHidePlatformList(hidePlatformList);

			// 从隐藏列表中去除无需隐藏的第三方平台
			ZLUIConfig.getInstance().removeHidePlatformList(showPlatformList);

			// These flags and the INIT_SUCCESS callback come last, so the listener hears of
			// success only after both lists are stored.
			FennoLorSDK.is_get_show_plat = true;
			FennoLorSDK.mInitStatus = InitStatus.INITED;
			if (FennoLorSDK.mListener != null) {
				FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_SUCCESS, "init success");
			}
		} catch(Exception e){
			ZLLog.getInstance().w("10000023",
					e.getMessage());
			Log.e("","",e);
			// Any exception after the retcode checks, such as a malformed array, ends setup as
			// failed and puts the exception message in the callback.
			FennoLorSDK.mInitStatus = InitStatus.UNINITED;
			if (FennoLorSDK.mListener != null) {
				FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_GET_THIRD_PLATFORM_ERROR, "getThird exception: " + e.getMessage());
			}
		}
	}

	/**
	 * 请求错误回调
	 * @param errorMsg 错误信息
	 */
	@Override
	public void onError(String errorMsg)
	{
		FennoLorSDK.closeDialog();
		ZLLog.getInstance().d("GetUIConfigResponse onError:"+errorMsg);
		// A network failure here is not retried; it fails setup at once.
		FennoLorSDK.mInitStatus = InitStatus.UNINITED;
		if (FennoLorSDK.mListener != null) {
			FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_GET_THIRD_PLATFORM_ERROR, "getThird onerror: " + errorMsg);
		}
	}
}
