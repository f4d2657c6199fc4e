/*
 * Handles the server reply to the signature request made during SDK setup. On success, it stores
 * the returned signature and its lifetime on a background thread, then passes the signature to the
 * optional listener. JSONUtil flattens the reply into a string map. A missing or empty retcode
 * ends the call early, and so does a non-zero one; both paths can reset the shared
 * FennoLorSDK.mInitStatus and tell FennoLorSDK.mListener of INIT_GET_SIG_ERROR. Network failures
 * go through HttpConstant.changeNextUrl, which either repeats the request through
 * FennoLorSDK.getSignInfo or, in onFinish, reports the failure.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.constant.InitStatus;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;

import java.util.Map;

/**
 * 摘要：获得签名回调
 */
public class GetSignResponseNewThread extends HttpResponseListener
{
	/**
	 * Used only as the owner of error dialogs.
	 */
	protected Activity mContext;
	/**
	 * Optional: when null, a successful signature is still stored but nobody is told of it.
	 */
	protected ZLGetHttpInfoCallbackListener zlGetHttpInfoCallbackListener;

	/**
	 * 构造方法。
	 * @param context 当前Activity。
	 * @param zlGetHttpInfoCallbackListener 获取http回调
	 */
	public GetSignResponseNewThread(Activity context, ZLGetHttpInfoCallbackListener zlGetHttpInfoCallbackListener)
	{
		mContext = context;
		this.zlGetHttpInfoCallbackListener = zlGetHttpInfoCallbackListener;
	}

	/**
	 * 请求返回内容。
	 * @param response 服务端响应内容
	 */
	@Override
	public void onResponse(String response)
	{
		ZLLog.getInstance().d("GetSignResponse=" + response);
		final Map<String,String> retMap = JSONUtil.getStringMap(response);

		// An empty map only logs a warning here; the missing retcode check below then sends it
		// down the error path.
		final int resLength = retMap.size();//响应结果的json的长度
		if(resLength <= 0)
		{
			ZLLog.getInstance().w("90000003",
				"{url="+url
				+",requestParam="+requestParam
				+"}");
		}
		// The loading dialog is closed before any branch, so every outcome below leaves it shut.
		FennoLorSDK.closeDialog();
		final String retcode = retMap.get("retcode");
		if(retcode == null || "".equals(retcode)) {
			ZLLog.getInstance().i("90000002",
					"{url="+url
					+",requestParam="+ requestParam
					+",responseParam="+ response
					+"}");
			ZLLog.getInstance().w("10000018",
				 "{retcode=}");
			// This branch downgrades the status only while setup has not finished; a failed
			// refresh after INITED keeps INITED and the game listener hears nothing.
			if(FennoLorSDK.mInitStatus != InitStatus.INITED)
			{
				FennoLorSDK.mInitStatus = InitStatus.UNINITED;
				if (FennoLorSDK.mListener != null) {
					FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_GET_SIG_ERROR, "getSignaInf call back error!");
				}
			}
			return;
		}
		if(!"0".equals(retcode)){
			ZLLog.getInstance().i("90000002",
					"{url="+url
					+",requestParam="+ requestParam
					+",responseParam="+ response
					+"}");
			ZLLog.getInstance().w("10000018",
				 "{retcode="+retcode+"}");
			// When checkErrorType returns true, the reply is left to it, and neither the dialog
			// nor the status reset below happens.
			if(FennoLorSDK.checkErrorType(retcode, null)) return; // SDK自处理
			String errorMsg = retMap.containsKey("errormsg") ?
					retMap.get("errormsg") : "";
			FennoLorSDK.showDialogError(mContext,
					ErrorConstant.GetErrorDesc(retcode,errorMsg), "",
					new ZLCallbackListener() {
						@Override
						public void onResponse(ZLSDKStatusCode status, String msg) {
							// The reset runs whenever the dialog reports back, but the game hears
							// INIT_GET_SIG_ERROR only on SDK_SELF_USE_DIALOG_CONFIRM; for example,
							// retcode "10003" gives the message "getsignalinfo retcode : 10003".
							FennoLorSDK.mInitStatus = InitStatus.UNINITED;
							if (ZLSDKStatusCode.SDK_SELF_USE_DIALOG_CONFIRM.equals(status) && FennoLorSDK.mListener != null) {
								FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_GET_SIG_ERROR, "getsignalinfo retcode : " + retcode);
							}
						}
					});
			ZLLog.getInstance().d("GetSignResponse error: "+retcode);
			return;
		}
		try{
				// Storing and notifying run on a new thread, so zlGetHttpInfoCallbackListener is
				// called off the calling thread and can fire after onResponse has returned.
				Runnable runnable = new Runnable(){
					@Override
					public void run() {
						FennoLorSDK.getAccountInfo().SaveSignature(retMap.get("sig"));
						FennoLorSDK.getAccountInfo().SaveSignLife(retMap.get("life"));

						ZLLog.getInstance().i("10000020",
								"{sig="+retMap.get("sig")+"}");
						if (zlGetHttpInfoCallbackListener != null) {
							zlGetHttpInfoCallbackListener.onResponse(retMap.get("sig"));
						}
					}
				};
				new Thread(runnable).start();
		} catch(Exception e) {
			ZLLog.getInstance().w("10000019",e.getMessage());
			Log.e("","",e);
			// An exception caught here shows the generic parameter_error dialog, with the same
			// confirm-only callback as the retcode branch.
			FennoLorSDK.showDialogError(mContext,
					FennoLorSDK.getResourceString("parameter_error"), "",
					new ZLCallbackListener() {
						@Override
						public void onResponse(ZLSDKStatusCode status, String msg) {
							FennoLorSDK.mInitStatus = InitStatus.UNINITED;
							if (ZLSDKStatusCode.SDK_SELF_USE_DIALOG_CONFIRM.equals(status) && FennoLorSDK.mListener != null) {
								FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_GET_SIG_ERROR, "getsignalinfo exception : " + e.getMessage());
							}
						}
					});
		}
	}

	/**
	 * 请求出错
	 * @param errorMsg 错误信息
	 */
	@Override
	public void onError(String errorMsg)
	{
		//请求SIG异常
		ZLLog.getInstance().d("GetSignResponseNewThread onError");
		FennoLorSDK.closeDialog();
		// changeNextUrl chooses between its two callbacks: onNext sends the signature request
		// again through getSignInfo, so a new reply comes back through this handler, and onFinish
		// is the give-up path.
		HttpConstant.changeNextUrl(new HttpConstant.UrlCallback() {
			@Override
			public void onNext() {
				FennoLorSDK.getSignInfo();
			}

			@Override
			public void onFinish() {
				if(FennoLorSDK.mInitStatus != InitStatus.INITED)
				{
					FennoLorSDK.mInitStatus = InitStatus.UNINITED;
					if (FennoLorSDK.mListener != null) {
						// The message passed to the game is the current server index from
						// HttpConstant, as text.
						FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_GET_SIG_ERROR, String.valueOf(HttpConstant.getZlSvrIndex()));
					}
				}
				ZLLog.getInstance().d("GetSignResponse getsign onError！");
			}

		});
	}
}
