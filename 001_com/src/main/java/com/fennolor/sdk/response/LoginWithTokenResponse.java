/*
 * Handles the reply to a login with a stored token, for the AccountKey the caller supplies, which
 * goes into both error checks. A missing code reports LOGIN_FAIL at once. Failure dialogs and the
 * map-based check use mLoginFailListener, so confirming a dialog reports LOGIN_FAIL through
 * loginFail, but only when the login began from FennoLorSDK.mContext. Success follows the password
 * login: the account is saved and marked logged in, the calling screens are closed, and the login
 * dialog is shown.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.ZLSDKActivity;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginWithTokenResponse extends HttpResponseListener {
    protected Activity mContext;
    /**
     * Key supplied by the caller and handed to both error checks together with the code.
     */
    private AccountKey mAccountKey;

    public LoginWithTokenResponse(Activity context, AccountKey key) {
        mContext = context;
        mAccountKey = key;
    }

    /**
     * Turns only a confirm on a failure dialog into a LOGIN_FAIL report with an empty message;
     * other codes are ignored.
     */
    ZLCallbackListener mLoginFailListener = new ZLCallbackListener() {
        @Override
        public void onResponse(ZLSDKStatusCode code, String data) {
            if (ZLSDKStatusCode.SDK_SELF_USE_DIALOG_CONFIRM.equals(code)) {
                loginFail("");
            }
        }
    };

    @Override
    public void onResponse(String response) {
        ZLLog.getInstance().d("LoginWithTokenResponse=" + response);
        Map<String, String> result = JSONUtil.getStringMap(response);
        if (result.size() <= 0) {
            ZLLog.getInstance()
                    .w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }
        FennoLorSDK.closeDialog();
        String retcode = result.get("retcode");
        if (retcode == null || "".equals(retcode)) {
            ZLLog.getInstance().i("90000002",
                    "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");
            // Reported immediately with the message "retcode null", without a dialog.
            loginFail("retcode null");
            return;
        }
        if (!"0".equals(retcode)) {
            ZLLog.getInstance().i("90000002",
                    "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");
            // Both checks receive mAccountKey, where the password and guest handlers pass null;
            // the second also gets mLoginFailListener. A true result ends handling.
            if (FennoLorSDK.checkErrorType(retcode, mAccountKey)) {
                return;
            }
            if (FennoLorSDK.checkErrorType(mContext, retcode, result, mAccountKey, mLoginFailListener)) {
                return;
            }
            if ("10072".equals(retcode)) {// 用户冻结
                String forbid_message = result.get("forbid_message");
                if (forbid_message != null && !"".equals(forbid_message)) {
                    // The freeze message dialog reports LOGIN_FAIL on confirm, like the generic
                    // error dialog below.
                    FennoLorSDK.showDialogError(mContext, forbid_message, "", mLoginFailListener);
                    return;
                }
            }
            // errormsg stays empty when absent and is combined with the code by GetErrorDesc.
            String errormsg = "";
            if (result.containsKey("errormsg")) {
                errormsg = result.get("errormsg");
            }
            String erroDesc = ErrorConstant.GetErrorDesc(retcode, errormsg);
            FennoLorSDK.showDialogError(mContext, erroDesc, "", mLoginFailListener);
            // Code 10072 is not debug-logged after its dialog; other codes are.
            if (!"10072".equals(retcode)) {
                ZLLog.getInstance().d("LoginWithTokenResponse  error: " + retcode);
            }
            return;
        }
        try {
            String usertype = StringUtil.formatString(result.get("usertype"));
            // Unlike the password login, no username entry is stored here, only showname.
            Map<String, String> userInfo = new HashMap<String, String>();
            userInfo.put("token", StringUtil.formatString(result.get("token")));
            userInfo.put("userid", StringUtil.formatString(result.get("openid")));// 用户ID
            userInfo.put("usertype", usertype);// 用户类型
            userInfo.put("showname", StringUtil.formatString(result.get("showname")));// 显示名称
            userInfo.put("showtype", StringUtil.formatString(result.get("showtype")));
            userInfo.put("uni_userid", StringUtil.formatString(result.get("userid")));
            if (result.containsKey("userData")) {
                userInfo.put("userData", StringUtil.formatString(result.get("userData")));
            }
            // A non-numeric usertype throws before saving. The catch then shows parameter_error
            // with mLoginFailListener, so confirming it reports LOGIN_FAIL.
            FennoLorSDK.getAccountInfo().saveAccountInfo(Integer.valueOf(usertype), userInfo);
            FennoLorSDK.getAccountInfo().setIsLogined(true);

            // When the caller is not FennoLorSDK.mContext, a ZLSDKActivity finishes all such
            // screens and any other activity finishes only itself.
            if (mContext != FennoLorSDK.mContext) {
                if (mContext instanceof ZLSDKActivity) {
                    ZLSDKActivity.finishAll();
                } else {
                    FennoLorSDK.finishActivity(mContext);
                }
            }
            // A non-numeric showtype throws after the account is saved and marked logged in, yet
            // the catch's dialog still reports LOGIN_FAIL on confirm.
            FennoLorSDK.showLoginDailog(Integer.valueOf(StringUtil.formatString(result.get("showtype"))),
                    StringUtil.formatString(result.get("showname")),
                    FennoLorSDK.getAccountInfo().getCurAccount());
        } catch (Exception e) {
            Log.e("", "", e);
            FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"),
                    "", mLoginFailListener);
        }
    }

    @Override
    public void onError(String error) {
        // Transport errors also report LOGIN_FAIL once the dialog is confirmed, subject to the
        // mContext rule in loginFail.
        FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString(error), "", mLoginFailListener);
    }

    // 登录失败处理
    private void loginFail(String errorMessage) {
        // Reports only when a listener is set and the login began from FennoLorSDK.mContext.
        if (FennoLorSDK.mListener != null && mContext == FennoLorSDK.mContext) {
            FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.LOGIN_FAIL, errorMessage);
        }
    }
}
