/*
 * Handles the reply to the verification-code request that GetCaptchaRandKeyResponse sends. It
 * closes the dialog and, for a non-zero retcode, shows an error unless checkErrorType handles it.
 * On success it shows a toast, then either reports SDK_SELF_USE to complete_callback or starts
 * ButtonTimerUtil on the button with a count of 30.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.util.Log;
import android.widget.Button;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.JSONUtil;

import java.util.Map;

/**
 * 获取校验码
 */
public class GetCaptchaResponse extends HttpResponseListener {
    
    protected Activity mContext;
    
    /**
     * Compared with "email" and "cellphone" on success; a null value there throws and ends in the
     * parameter error dialog.
     */
    protected String getCapatchaType;
    
    protected Button mGetCaptchaBtn;
    /**
     * Set only by the first constructor; when non-null it takes precedence over the button.
     */
    protected ZLCallbackListener complete_callback;



    public GetCaptchaResponse(Activity context, ZLCallbackListener complete_callback, String getCapatchaType){
        this.mContext = context;
        this.complete_callback = complete_callback;
        this.getCapatchaType = getCapatchaType;
    }

    public GetCaptchaResponse(Activity context, Button getCaptchaBtn, String type) {
        this.mContext = context;
        this.mGetCaptchaBtn = getCaptchaBtn;
        this.getCapatchaType = type;
    }
    
    @Override
    public void onResponse(String response) {
        ZLLog.getInstance().d("GetCaptchaResponse=" + response);
        final Map<String, String> retMap = JSONUtil.getStringMap(response);
        if (retMap.size() <= 0) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }
        
        // The dialog is closed before the retcode check, so it is closed on success, on error and
        // when checkErrorType consumes the code.
        FennoLorSDK.closeDialog();
        String retcode = retMap.get("retcode");
        
        if (!"0".equals(retcode)) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");

            if (FennoLorSDK.checkErrorType(retcode, null)) {
                return;
            }

            String errormsg = "";
            if (retMap.containsKey("errormsg")) {
                errormsg = retMap.get("errormsg");
            }
            FennoLorSDK.showDialogError(mContext, ErrorConstant.GetErrorDesc(retcode, errormsg), "", null);
            ZLLog.getInstance().d("GetCaptchaResponse error: " + retcode);
            return;
        }
        
        try {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("get_verification_code_success"));
            String getVerificationCodeString = FennoLorSDK.getResourceString("get_verification_code");
            if (this.getCapatchaType.equals("email")) {
                getVerificationCodeString = FennoLorSDK.getResourceString("get_verification_code");
            } else if (this.getCapatchaType.equals("cellphone")) {
                getVerificationCodeString = FennoLorSDK.getResourceString("get_verification_code");
            }
            // The button is used only when no callback was given.
            if (null != complete_callback ){
                // The server's errormsg, possibly null, is passed on as the result string.
                complete_callback.onResponse(ZLSDKStatusCode.SDK_SELF_USE,retMap.get("errormsg"));
            }else {
                ButtonTimerUtil.startTimer(mGetCaptchaBtn, 30, FennoLorSDK.getResourceString("time_after_resend"), getVerificationCodeString);
            }

        } catch (Exception e) {
            Log.e("", "", e);
            FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"), "", null);
        }
    }
    
    @Override
    public void onError(String errcode) {
        // errcode is used as the resource name for the dialog text.
        String msg = FennoLorSDK.getResourceString(errcode);
        FennoLorSDK.showDialogError(mContext, msg, "", null);
    }
}
