/*
 * Handles the server reply to a MyCard order request. The JSON reply is turned into a string map
 * and the loading dialog is closed. When retcode is "0", the order fields are passed to
 * MyCardOrderCallback on the main thread. Any other outcome reports a MyCard pay failure to the
 * game: directly when checkErrorType claims the code, or after the user dismisses an error dialog.
 * onError does the same for request-level errors.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.ZLPayInfo;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class MyCardOrderResponse extends HttpResponseListener {

	protected Activity mContext;
	protected ZLPayInfo mZLPayInfo;

	/**
	 * Receives the order fields on success. It must be non-null, since the posted Runnable calls
	 * it without a check.
	 */
	private MyCardOrderCallback mCallback;

	public MyCardOrderResponse(Activity context, ZLPayInfo info,
			MyCardOrderCallback callback) {
		this.mContext = context;
		this.mZLPayInfo = info;
		this.mCallback = callback;
	}

	/**
	 * All four arguments are the response values after StringUtil.formatString, in the order
	 * billId, thirdOrderId, authCode, sandBoxMode.
	 */
	public interface MyCardOrderCallback {
		public void onOrderPay(String billId, String thirdOrderId,
				String authCode, String sandBoxMode);

	}
	@Override
	public void onResponse(String param) {
		ZLLog.getInstance().d("MiPayOrderResponse=" + param);
		final Map<String, String> retMap = JSONUtil.getStringMap(param);
		// An empty map is only logged and processing goes on. The missing retcode then makes the
		// next check take the failure path.
		if (retMap.size() <= 0) {
			ZLLog.getInstance().w(
					"90000003",
					"{url=" + url + ",requestParam=" + requestParam + "}");
		}
		// Closed before branching so the loading dialog goes away on success, failure and
		// exception alike.
		FennoLorSDK.closeDialog();
		final String retcode = retMap.get("retcode");
		if (!"0".equals(retcode)) {
			ZLLog.getInstance().i(
					"90000002",
					"{url=" + url + ",requestParam=" + requestParam
							+ ",responseParam=" + param + "}");
			ZLLog.getInstance().e("30000007", "{retcode=" + retcode + "}");
			// A code that checkErrorType handles is reported to the game at once, with no dialog.
			if (FennoLorSDK.checkErrorType(retcode, null)) {
				CallBackHelper.payFailToGameCallBack(retMap, retcode,
						ZLPayCallbackListener.PayTypeEnum.MYCARD, "");
				return;
			}
			
			String errorstr = "";
			if (retMap.containsKey("errormsg")) {
				errorstr = retMap.get("errormsg");
			}
			// The failure callback waits until the dialog's listener fires, so the game learns of
			// the failure only after the user responds.
			FennoLorSDK.showDialogError(mContext,
					ErrorConstant.GetErrorDesc(retcode, errorstr), "",
					new ZLCallbackListener() {
						@Override
						public void onResponse(ZLSDKStatusCode code, String msg) {
							CallBackHelper.payFailToGameCallBack(retMap,
									retcode, ZLPayCallbackListener.PayTypeEnum.MYCARD, "");
						}
					});
			return;
		} else {
			// Only formatting and posting are guarded here. An exception thrown later inside the
			// Runnable, on the main thread, is not caught by this block.
			try {
				final String billId = StringUtil.formatString(retMap
						.get("billId"));
				final String thirdOrderId = StringUtil.formatString(retMap
						.get("thirdOrderId"));
				final String authCode = StringUtil.formatString(retMap
						.get("authCode"));
				final String sandBoxMode = StringUtil.formatString(retMap
						.get("sandBoxMode"));
				ZLLog.getInstance().i("30000009", "");
				FennoLorSDK.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						ZLLog.getInstance().i("30000010", retMap.toString());
						mCallback.onOrderPay(billId, thirdOrderId, authCode,
								sandBoxMode);
					}
				});
			} catch (final Exception e) {
				ZLLog.getInstance().e("30000008", e);
				Log.e("", "", e);
				// On an exception, the game gets CODE_EXCEPTION with an empty map and the
				// exception message as detail, after the dialog is dismissed.
				FennoLorSDK.showDialogError(mContext,
						FennoLorSDK.getResourceString("parameter_error"), "",
						new ZLCallbackListener() {
							@Override
							public void onResponse(ZLSDKStatusCode code,
									String msg) {
								CallBackHelper.payFailToGameCallBack(
										new HashMap(),
										ZLPayCallbackListener.PayErrorCodeEnum.CODE_EXCEPTION
												.getValue(),
										ZLPayCallbackListener.PayTypeEnum.MYCARD, e.getMessage());
							}
						});
				return;
			}
		}
	}

	/**
	 * errorCode serves twice: as the resource key for the dialog text, and as the failure detail
	 * passed to the game. The retcode passed is empty.
	 */
	@Override
	public void onError(final String errorCode) {
		// 服务器错误
		String errorDesc = FennoLorSDK.getResourceString(errorCode);
		FennoLorSDK.showDialogError(mContext, errorDesc, "",
				new ZLCallbackListener() {
					@Override
					public void onResponse(ZLSDKStatusCode code, String msg) {
						CallBackHelper.payFailToGameCallBack(new HashMap(), "",
								ZLPayCallbackListener.PayTypeEnum.MYCARD, errorCode);
					}
				});
		return;
	}

}
