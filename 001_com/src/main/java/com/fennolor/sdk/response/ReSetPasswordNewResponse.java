/*
 * Handles the reply to a password-reset request. On retcode "0" from a ZLSDKActivity, it closes
 * all SDK activities, shows a success toast and, when a current context exists, opens the
 * bind-account screen. On failure, an error dialog is shown unless checkErrorType handles the
 * code.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.plugin.ZLSDKActivity;
import com.fennolor.sdk.plugin.ZLSDKBindFennolorAccountActivity;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;

import java.util.Map;

public class ReSetPasswordNewResponse extends HttpResponseListener{
	
	protected Activity mContext;
	
	protected String username;
	protected String password;
	
	public ReSetPasswordNewResponse(Activity context,String username,String password) 
	{
		this.password=password;
		this.username=username;
		this.mContext=context;
	}
	

	@Override
	public void onResponse(String param) 
	{
		ZLLog.getInstance().d("ReSetPasswordResponse=" + param);
		Map<String, String> retMap = JSONUtil.getStringMap(param);
		if(retMap.size() <= 0)
		{
			ZLLog.getInstance().w("90000003","{url="+url+",requestParam="+requestParam+"}");
		}
		FennoLorSDK.closeDialog();
		String retcode = retMap.get("retcode");
		// A missing retcode, for example from an empty or unparsable reply, is treated as failure.
		if(!"0".equals(retcode)) 
		{
			ZLLog.getInstance().i("90000002","{url="+url+",requestParam="+requestParam+",responseParam="+param+"}");
			//自定义错误
			if (FennoLorSDK.checkErrorType(retcode, null)) {
				return;
			}
			String errorstr = "";
			if (retMap.containsKey("errormsg")) {
				errorstr = retMap.get("errormsg");
			}
			FennoLorSDK.showDialogError(mContext, ErrorConstant.GetErrorDesc(
					retcode, errorstr), "", null);
			ZLLog.getInstance().d("ReSetPasswordNewResponse error: " + retcode);
			return;
		}
		else
		{
			try 
			{
				// Success acts only when the request came from a ZLSDKActivity. From any other
				// Activity nothing is shown.
				if (mContext instanceof ZLSDKActivity) 
				{
					ZLSDKActivity activity = (ZLSDKActivity) mContext;
					ZLSDKActivity.finishAll();
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_change_succeed"));
					// Guards the getCurContext call below, so the bind screen is skipped rather
					// than started without a context.
					if(FennoLorSDK.checkCurContext()) {
						Intent intent = new Intent(FennoLorSDK.getCurContext(),ZLSDKBindFennolorAccountActivity.class);
						FennoLorSDK.getCurContext().startActivity(intent);
					}
				}
		    } 
			catch (Exception e) 
			{
				Log.e("", "", e);
				// A null listener means dismissing the dialog triggers no follow-up.
				FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"), "", null);
			}
		}
	}

	@Override
	public void onError(final String errorCode) 
	{
		//服务器错误
		String errorDesc = FennoLorSDK.getResourceString(errorCode);
		FennoLorSDK.showDialogError(mContext, errorDesc, "", null);
	}
	
}
