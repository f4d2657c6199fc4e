/*
 * Handles the reply to a password login. The reply is parsed into a string map and
 * FennoLorSDK.closeDialog runs. A failing code goes through two error checks and then an error
 * dialog with no listener, so failures never reach FennoLorSDK.mListener from here. On success the
 * account is saved and marked logged in, the calling screens are closed when the caller is not
 * FennoLorSDK.mContext, and the login dialog is shown for the current account.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.plugin.ZLSDKActivity;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginWithPwdResponse extends HttpResponseListener {
    /**
     * Used for the error dialogs and error checks, and compared with FennoLorSDK.mContext to
     * decide whether screens are closed after success.
     */
    protected Activity mContext;

    public LoginWithPwdResponse(Activity context) {
        mContext = context;
    }

    @Override
    public void onResponse(String response) {
        ZLLog.getInstance().d("LoginWithPwdResponse=" + response);
        Map<String, String> result = JSONUtil.getStringMap(response);
        if (result.size() <= 0) {
            ZLLog.getInstance()
                    .w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }
        FennoLorSDK.closeDialog();
        String retcode = result.get("retcode");
        // A missing or empty code is only logged; no dialog is shown and no listener is told.
        if (retcode == null || "".equals(retcode)) {
            ZLLog.getInstance().i("90000002",
                    "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");
            return;
        }
        if (!"0".equals(retcode)) {
            ZLLog.getInstance().i("90000002",
                    "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");
            // A true result from either check means the error is handled and the rest is skipped.
            if (FennoLorSDK.checkErrorType(retcode, null)) {
                return;
            }
            if (FennoLorSDK.checkErrorType(mContext, retcode, result, null, null)) {
                return;
            }
            // A non-empty forbid_message replaces the generic text; an empty one falls through to
            // it.
            if ("10072".equals(retcode)) {// 用户冻结
                String forbid_message = result.get("forbid_message");
                if (forbid_message != null && !"".equals(forbid_message)) {
                    FennoLorSDK.showDialogError(mContext, forbid_message, "", null);
                    return;
                }
            }
            String errormsg = "";
            if (result.containsKey("errormsg")) {
                errormsg = result.get("errormsg");
            }
            // The dialog text combines the code with the server's errormsg, which stays empty when
            // the key is absent.
            String erroDesc = ErrorConstant.GetErrorDesc(retcode, errormsg);
            FennoLorSDK.showDialogError(mContext, erroDesc, "", null);

            // Code 10072 is not written to the debug log; every other failing code is.
            if (!"10072".equals(retcode)) {
                ZLLog.getInstance().d("LoginWithPwdResponse error: " + retcode);
            }
            return;
        }
        try {
            String usertype = StringUtil.formatString(result.get("usertype"));
            Map<String, String> userInfo = new HashMap<String, String>();
            userInfo.put("token", StringUtil.formatString(result.get("token")));
            userInfo.put("userid", StringUtil.formatString(result.get("openid")));// 用户ID
            userInfo.put("usertype", usertype);// 用户类型
            // showname is stored under both username and showname.
            userInfo.put("username", StringUtil.formatString(result.get("showname")));
            userInfo.put("showname", StringUtil.formatString(result.get("showname")));// 显示名称
            userInfo.put("showtype", StringUtil.formatString(result.get("showtype")));
            userInfo.put("uni_userid", StringUtil.formatString(result.get("userid")));
            if (result.containsKey("userData")) {
                userInfo.put("userData", StringUtil.formatString(result.get("userData")));
            }
            // A non-numeric usertype makes Integer.valueOf throw before anything is saved, and the
            // catch shows parameter_error.
            FennoLorSDK.getAccountInfo().saveAccountInfo(Integer.valueOf(usertype), userInfo);
            FennoLorSDK.getAccountInfo().setIsLogined(true);
            // 从其它界面发起的登录，关闭相关页面
            if (mContext != FennoLorSDK.mContext) {
                // A ZLSDKActivity caller finishes all such screens, while any other activity
                // closes only itself. A caller that is FennoLorSDK.mContext stays open.
                if (mContext instanceof ZLSDKActivity) {
                    ZLSDKActivity.finishAll();
                } else {
                    FennoLorSDK.finishActivity(mContext);
                }
            }
            // This runs after saveAccountInfo and setIsLogined, so getCurAccount is read with the
            // new account stored. A non-numeric showtype throws here after the save.
            FennoLorSDK.showLoginDailog(Integer.valueOf(StringUtil.formatString(result.get("showtype"))),
                    StringUtil.formatString(result.get("showname")), FennoLorSDK.getAccountInfo().getCurAccount());
        } catch (Exception e) {
            Log.e("", "", e);
            FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"), "", null);
        }
    }

    @Override
    public void onError(String error) {
        FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString(error), "", null);
    }
}
