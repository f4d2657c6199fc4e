/*
 * Handles the reply that delivers a user JSON Web Token for a payment flow, and passes the token
 * to the caller's callback on the main thread. Each failure is reported through
 * CallBackHelper.payFailToGameCallBack with the XSOLLA pay type, mostly after an error dialog
 * answers. The failures are a non-zero or missing retcode, an exception while reading the token,
 * and a network error.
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
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class GetUserJsonWebTokenResponse extends HttpResponseListener {
    /**
     * Used as the owner of error dialogs.
     */
    protected Activity mContext;
    /**
     * Receives the token only on success; it is not null-checked before use, so callers must pass
     * one.
     */
    private GetUserJsonWebTokenCallback mCallback;

    public GetUserJsonWebTokenResponse(Activity context, GetUserJsonWebTokenCallback callback)
    {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void onResponse(String response) {
        ZLLog.getInstance().d("GetUserJsonWebTokenResponse=" + response);
        final Map<String, String> retMap = JSONUtil.getStringMap(response);

        final int resLength = retMap.size();  //响应结果的json的长度
        if (resLength <= 0) {
            ZLLog.getInstance().w("90000003",
                    "{url=" + url
                            + ",requestParam=" + requestParam
                            + "}");
        }
        FennoLorSDK.closeDialog();
        final String retcode = retMap.get("retcode");
        // A missing retcode also fails this test, since "0".equals(null) is false, so no separate
        // null branch is needed.
        if (!"0".equals(retcode)){
            ZLLog.getInstance().i("90000002",
                    "{url=" + url
                            + ",requestParam=" + requestParam
                            + ",responseParam="+ response
                            + "}");
            // When checkErrorType returns true, no dialog is shown, but the game still gets a pay
            // failure straight away.
            if (FennoLorSDK.checkErrorType(retcode, null)) {
                CallBackHelper.payFailToGameCallBack(retMap, retcode, ZLPayCallbackListener.PayTypeEnum.XSOLLA,"");
                return;
            }
            String errorMsg = retMap.containsKey("errormsg") ?
                    retMap.get("errormsg") : "";
            FennoLorSDK.showDialogError(mContext,
                    ErrorConstant.GetErrorDesc(retcode, errorMsg), "",
                    new ZLCallbackListener() {
                        @Override
                        public void onResponse(ZLSDKStatusCode status, String msg) {
                            // Fires on any dialog result, passing the parsed map and the retcode.
                            CallBackHelper.payFailToGameCallBack(retMap, retcode, ZLPayCallbackListener.PayTypeEnum.XSOLLA, "");
                        }
                    });
        }else {
            try {
                // StringUtil.formatString is applied to the userJwt value, which may be absent,
                // before it is handed on.
                final String userJwt = StringUtil.formatString(retMap.get("userJwt"));
                Runnable caller = new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onResult(userJwt);
                    }
                };
                // The callback runs later on the main thread through runOnMainThread, not inside
                // this method.
                FennoLorSDK.runOnMainThread(caller);
            } catch (Exception e) {
                Log.w("","",e);
                FennoLorSDK.showDialogError(mContext,
                        FennoLorSDK.getResourceString("parameter_error"), "",
                        new ZLCallbackListener() {
                            @Override
                            public void onResponse(ZLSDKStatusCode status, String msg) {
                                // The parsed reply is not passed on: the game gets an empty map,
                                // the CODE_EXCEPTION value and the exception message.
                                CallBackHelper.payFailToGameCallBack(new HashMap<String, String>(), ZLPayCallbackListener.PayErrorCodeEnum.CODE_EXCEPTION.getValue(), ZLPayCallbackListener.PayTypeEnum.XSOLLA, e.getMessage());
                            }
                        });
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        // errorMsg serves as a string resource name for the dialog text, and goes unchanged to the
        // pay failure callback with an empty code.
        FennoLorSDK.showDialogError(mContext,
                FennoLorSDK.getResourceString(errorMsg), "",
                new ZLCallbackListener() {
                    @Override
                    public void onResponse(ZLSDKStatusCode status, String msg) {
                        CallBackHelper.payFailToGameCallBack(new HashMap<String, String>(), "", ZLPayCallbackListener.PayTypeEnum.XSOLLA, errorMsg);
                    }
                });
    }

    /**
     * A success-only callback for the token; failures never reach it.
     */
    public interface GetUserJsonWebTokenCallback{
        void onResult(String userJwt);
    }
}
