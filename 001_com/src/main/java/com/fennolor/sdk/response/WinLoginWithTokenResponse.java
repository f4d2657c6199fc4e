/*
 * Handles the server's reply to a token login request. The JSON body is parsed into a string map,
 * the loading dialog is closed, and the code branches on retcode. A non-zero code is logged and,
 * unless checkErrorType claims it, becomes a short toast; code 10072 prefers the server's
 * forbid_message. On code "0" the token and user fields are copied into a new map and saved
 * through the account info under the numeric usertype. onError turns the error message into a
 * toast through a resource lookup.
 */
package com.fennolor.sdk.response;

import android.app.Activity;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class WinLoginWithTokenResponse extends HttpResponseListener {
    private static final String TAG = WinLoginWithTokenResponse.class.getSimpleName();
    protected Activity mContext;

    public WinLoginWithTokenResponse(Activity context) {
        mContext = context;
    }

    @Override
    public void onResponse(String strResponse) {
        ZLLog.getInstance().d("WinLoginWithTokenResponse=" + strResponse);

        Map<String, String> dataMap = JSONUtil.getStringMap(strResponse);
        // An empty map is only logged as a warning and processing continues; retcode below is then
        // null, so the method returns after closing the dialog.
        if (dataMap.size() <= 0) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }

        // Runs before any retcode check so the loading dialog is closed on every path, including
        // the early returns.
        FennoLorSDK.closeDialog();

        String retcode = dataMap.get("retcode");

        // A missing or empty retcode is logged and dropped, with no toast shown.
        if (null == retcode || "".equals(retcode)) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + strResponse + "}");
            return;
        }

        if (!retcode.equals("0")) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + strResponse + "}");
            // When checkErrorType returns true, this handler shows nothing more.
            if (FennoLorSDK.checkErrorType(retcode, null)) {
                return;
            } else {
                // For 10072, forbid_message is shown when present, otherwise the generic
                // description; either way it returns before the debug log below.
                if ("10072".equals(retcode)) {
                    String forbid_message = dataMap.get("forbid_message");

                    if ((forbid_message == null) || ("".equals(forbid_message))) {
                        String errormsg = dataMap.containsKey("errormsg") ? dataMap.get("errormsg") : "";
                        FennoLorSDK.showShortToast(ErrorConstant.GetErrorDesc(retcode, errormsg));
                    } else {
                        FennoLorSDK.showShortToast(forbid_message);
                    }
                    return;
                }

                String errormsg = dataMap.containsKey("errormsg") ? dataMap.get("errormsg") : "";
                FennoLorSDK.showShortToast(ErrorConstant.GetErrorDesc(retcode, errormsg));

                ZLLog.getInstance().d("WinLoginWithTokenResponse error: " + retcode);
            }
            return;
        }
        try {
            // The same string is parsed with Integer.valueOf further down; if it is not a decimal
            // integer, the NumberFormatException is caught below and shown as parameter_error.
            String usertypeStr = StringUtil.formatString(dataMap.get("usertype"));
            Map<String, String> accountData = new HashMap<String, String>();
            accountData.put("token", StringUtil.formatString(dataMap.get("token")));
            // The keys are swapped on purpose in the stored map: the response's openid is stored
            // as userid, and the response's userid is stored as uni_userid.
            accountData.put("userid", StringUtil.formatString(dataMap.get("openid")));
            accountData.put("usertype", usertypeStr);
            accountData.put("showname", StringUtil.formatString(dataMap.get("showname")));
            accountData.put("showtype", StringUtil.formatString(dataMap.get("showtype")));
            accountData.put("uni_userid", StringUtil.formatString(dataMap.get("userid")));
            // userData is added only when the response carries the key, so saved account data may
            // lack it.
            if(dataMap.containsKey("userData")){
                accountData.put("userData", StringUtil.formatString(dataMap.get("userData")));
            }
            FennoLorSDK.getAccountInfo().saveAccountInfo(Integer.valueOf(usertypeStr), accountData);

            ZLLog.getInstance().d("WinLoginWithToken success! win login success!");

        } catch (Exception e) {

            ZLLog.getInstance().d("WinLoginWithToken exists exception error! " + e.getMessage());

            // The exception is only logged at debug level; the user sees the generic
            // parameter_error text.
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("parameter_error"));
        }
    }

    @Override
    public void onError(String msg) {
        // msg is used as a resource name and is not shown directly.
        FennoLorSDK.showShortToast(FennoLorSDK.getResourceString(msg));
    }
}
