/*
 * Handles the reply to a request for a random key that comes before a verification-code request.
 * On retcode "0" it waits for a signature from FennoLorSDK.ensureSignature. It then builds
 * rand_sign from the server's rand and the app key, and posts a second request to
 * verifycode_get_url with a GetCaptchaResponse as its listener. A non-null complete_callback makes
 * that listener report to the callback; otherwise it drives mGetCaptchaButton. Non-zero retcodes
 * close the dialog and show an error unless FennoLorSDK.checkErrorType handles them.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.util.Log;
import android.widget.Button;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.Map;

/**
 * 获取校验码
 */
public class GetCaptchaRandKeyResponse extends HttpResponseListener {
    
    protected Activity mContext;
    
    protected String verifycode_get_url;
    
    /**
     * Sent as operation_name in the follow-up request.
     */
    protected String getCaptchaType;
    
    protected String cellPhone;
    
    /**
     * Used as the parameter key under which cellPhone is sent, and passed to GetCaptchaResponse as
     * its type.
     */
    protected String account_type;
    
    protected String username;
    
    /**
     * Each constructor sets only one of mGetCaptchaButton and complete_callback, and onResponse
     * picks its path by whether complete_callback is null.
     */
    protected Button mGetCaptchaButton;
    protected ZLCallbackListener complete_callback;
    
    /**
     * Callback variant: the caller chooses the endpoint path and account type, and
     * mGetCaptchaButton stays null.
     */
    public GetCaptchaRandKeyResponse(Activity context, String username, String cellPhone, String account_type, String verifycode_get_url, String getCaptchaType, ZLCallbackListener complete_callback) {
        this.mContext = context;
        this.verifycode_get_url = verifycode_get_url;
        this.cellPhone = cellPhone;
        this.account_type = account_type;
        this.getCaptchaType = getCaptchaType;
        this.username = username;
        this.complete_callback = complete_callback;
    }

    /**
     * Button variant: the path is fixed to "/api/get_sms_captcha" and account_type to "cellphone".
     * complete_callback stays null, so onResponse takes the button path.
     */
    public GetCaptchaRandKeyResponse(Activity context, String username, String cellPhone, Button mGetCaptchaButton, String getCaptchaType) {
        this.mContext = context;
        this.verifycode_get_url = "/api/get_sms_captcha";
        this.cellPhone = cellPhone;
        this.account_type = "cellphone";
        this.getCaptchaType = getCaptchaType;
        this.username = username;
        this.mGetCaptchaButton = mGetCaptchaButton;
    }

    @Override
    public void onResponse(String response) {
        ZLLog.getInstance().d("GetCaptchaRandKeyResponse=" + response);
        // An empty map is only logged and processing goes on. retcode then reads as null, which
        // falls into the error branch below.
        final Map<String, String> retMap = JSONUtil.getStringMap(response);
        if (retMap.size() <= 0) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }
        
        String retcode = retMap.get("retcode");
        
        // Any retcode other than the string "0", including a missing one, counts as failure.
        if (!"0".equals(retcode)) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");
            FennoLorSDK.closeDialog();
            // When checkErrorType returns true, the error is taken as handled there and no dialog
            // is shown here.
            if (FennoLorSDK.checkErrorType(retcode, null)) {
                return;
            }

            String errormsg = "";
            if (retMap.containsKey("errormsg")) {
                errormsg = retMap.get("errormsg");
            }
            FennoLorSDK.showDialogError(mContext, ErrorConstant.GetErrorDesc(retcode, errormsg), "", null);
            ZLLog.getInstance().d("GetCaptchaRandKeyResponse error: " + retcode);
            return;
        }
        // These two fields are copied into finals for use inside the anonymous listener; the other
        // fields are read through the outer instance.
        final String curCaptchaType = this.getCaptchaType;
        final String accountTtype = this.account_type;
        // The follow-up request carries sig, so it is built only once ensureSignature hands a
        // signature back to this listener.
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            
            @Override
                public void onResponse(final String sig) {
                try {
                    String rand = retMap.get("rand");
                    // Without rand, no rand_sign can be made, so nothing is sent and a parameter
                    // error is shown.
                    if (null == rand || "".equals(rand)) {
                        FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"), "", null);
                        return;
                    }
                    String appKey = HttpConstant.getAppKey();
                    // rand is passed through getPasswordWithTime, and the result is RSA-encoded
                    // with the app key to give rand_sign.
                    String time = RSAUtil.getPasswordWithTime(rand);
                    String rand_sign = RSAUtil.RSAEncode(appKey, time);
                    
                    // The arguments read as key, value pairs. Because account_type's value is the
                    // key for cellPhone, the button variant sends the number under "cellphone".
                    final Hashtable<String, String> paramTable = StringUtil.ofTable("appid", HttpConstant.getZlAppId(), account_type, cellPhone, "rand_sign", rand_sign, "operation_name", curCaptchaType, "username", username, "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                            "sig", sig);

                    if (null != complete_callback){
                        final GetCaptchaResponse response = new GetCaptchaResponse(mContext, complete_callback, accountTtype);
                        // Both branches post the same table to the same URL from the UI thread of
                        // mContext; they differ only in which GetCaptchaResponse handles the
                        // reply.
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + verifycode_get_url, paramTable, response);
                            }
                        });
                    }else {
                        final GetCaptchaResponse response = new GetCaptchaResponse(mContext, mGetCaptchaButton, accountTtype);
                        mContext.runOnUiThread(new Runnable() {
                            public void run() {
                                HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + verifycode_get_url, paramTable, response);
                            }
                        });
                    }
                } catch (Exception e) {
                    FennoLorSDK.closeDialog();
                    Log.e("", "", e);
                    FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"), "", null);
                }
            }
        });
    }
    
    @Override
    public void onError(String errcode) {
        // errcode is used as the resource name for the message text.
        String msg = FennoLorSDK.getResourceString(errcode);
        FennoLorSDK.showDialogError(mContext, msg, "", null);
    }
}
