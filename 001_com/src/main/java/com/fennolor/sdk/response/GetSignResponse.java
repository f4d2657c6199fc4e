/*
 * Handles the reply that supplies the request signature. On retcode "0" it stores sig and life in
 * the account info and hands sig to the waiting listener. A missing retcode, an error retcode or
 * an exception can reset mInitStatus to UNINITED and report INIT_GET_SIG_ERROR to
 * FennoLorSDK.mListener. A transport error asks HttpConstant.changeNextUrl either to retry
 * getSignInfo with the same listener or to finish with a failure report.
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
 * 获取签名
 */
public class GetSignResponse extends HttpResponseListener {
    
    protected Activity mContext;
    protected ZLGetHttpInfoCallbackListener zlGetHttpInfoCallbackListener;
    
    public GetSignResponse(Activity context, ZLGetHttpInfoCallbackListener zlGetHttpInfoCallbackListener) {
        this.mContext = context;
        this.zlGetHttpInfoCallbackListener = zlGetHttpInfoCallbackListener;
    }
    
    @Override
    public void onResponse(String response) {
        ZLLog.getInstance().d("GetSignResponse=" + response);
        final Map<String, String> retMap = JSONUtil.getStringMap(response);
        if (retMap.size() <= 0) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }
        FennoLorSDK.closeDialog();
        final String retcode = retMap.get("retcode");
        // A missing or empty retcode shows no dialog, and it resets the state only while init has
        // not reached INITED.
        if (retcode == null || "".equals(retcode)) {
            ZLLog.getInstance().w("10000018", "{retcode=null}");
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");
            if (FennoLorSDK.mInitStatus != InitStatus.INITED) {
                FennoLorSDK.mInitStatus = InitStatus.UNINITED;
                if (FennoLorSDK.mListener != null)
                    FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_GET_SIG_ERROR, "getSignaInf call back error!");

            }
            return;
        }
        
        if (retcode.equals("0")) {
            try {
                // Signature and lifetime are saved before the listener runs, so they are already
                // stored when it receives sig.
                FennoLorSDK.getAccountInfo().SaveSignature(retMap.get("sig"));
                FennoLorSDK.getAccountInfo().SaveSignLife(retMap.get("life"));
                
                ZLLog.getInstance().i("10000020", "{sig=" + retMap.get("sig") + "}");
                // The listener is optional; without one the signature is only stored.
                if (zlGetHttpInfoCallbackListener != null)
                    this.zlGetHttpInfoCallbackListener.onResponse(retMap.get("sig"));
            } catch (Exception e) {
                ZLLog.getInstance().w("10000019", e.getMessage());
                Log.e("", "", e);
                // After an exception, the state becomes UNINITED whenever the dialog listener
                // runs. mListener hears of it only when the code is SDK_SELF_USE_DIALOG_CONFIRM.
                FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"), "", new ZLCallbackListener() {
                    @Override
                    public void onResponse(ZLSDKStatusCode code, String result) {
                        FennoLorSDK.mInitStatus = InitStatus.UNINITED;
                        if (ZLSDKStatusCode.SDK_SELF_USE_DIALOG_CONFIRM.equals(code) && FennoLorSDK.mListener != null)
                            FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_GET_SIG_ERROR, "getsignalinfo exception : " + e.getMessage());
                    }
                });
            }
            
        } else {
            ZLLog.getInstance().w("10000018", "{retcode=" + retcode + "}");
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");

            // When checkErrorType returns true, no dialog is shown and mInitStatus is left
            // unchanged.
            if (FennoLorSDK.checkErrorType(retcode, null)) {
                return;
            }

            String errormsg = "";
            if (retMap.containsKey("errormsg")) {
                errormsg = retMap.get("errormsg");
            }

            FennoLorSDK.showDialogError(mContext, ErrorConstant.GetErrorDesc(retcode, errormsg), "", new ZLCallbackListener() {
                @Override
                public void onResponse(ZLSDKStatusCode code, String result) {
                    // Unlike the missing-retcode path, this resets the state even when init had
                    // already completed.
                    FennoLorSDK.mInitStatus = InitStatus.UNINITED;
                    if (ZLSDKStatusCode.SDK_SELF_USE_DIALOG_CONFIRM.equals(code) && FennoLorSDK.mListener != null)
                        FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_GET_SIG_ERROR, "getsignalinfo retcode : " + retcode);
                }
            });

            ZLLog.getInstance().d("GetSignResponse error: " + retcode);
        }
    }
    
    @Override
    public void onError(String errcode) {
        FennoLorSDK.closeDialog();
        // onNext reissues getSignInfo with the same listener, so a later reply still reaches it;
        // onFinish ends the attempts.
        HttpConstant.changeNextUrl(new HttpConstant.UrlCallback() {
            @Override
            public void onNext() {
                FennoLorSDK.getSignInfo(zlGetHttpInfoCallbackListener);
            }

            @Override
            public void onFinish() {
                // Failure is reported only while init is incomplete, and the message is the
                // current server index as text.
                if (FennoLorSDK.mInitStatus != InitStatus.INITED) {
                    FennoLorSDK.mInitStatus = InitStatus.UNINITED;
                    if (FennoLorSDK.mListener != null)
                        FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.INIT_GET_SIG_ERROR, String.valueOf(HttpConstant.getZlSvrIndex()));
                }
                ZLLog.getInstance().d("GetSignResponse getsign onError！");
            }
        });
    }
}
