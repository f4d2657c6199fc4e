/*
 * Handles the server reply to an account cancel-delete request. It parses the JSON body into a
 * string map, closes the waiting dialog and branches on retcode. A missing retcode reports
 * CONNECT_ERROR to the SDK-wide listener, and "0" shows a localized success message. Other codes
 * go straight to the stored listener as SDK_SELF_USE_DIALOG_CONFIRM when checkErrorType flags
 * them, or are shown in an error dialog. Transport errors from onError are shown in a dialog the
 * same way.
 */
package com.fennolor.sdk.response;

import android.app.Activity;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;

import java.util.Map;

/**
 * 取消注销账号
 */
public class AccountCancelDeleteResponse extends HttpResponseListener {
    protected Activity mContext;

    /**
     * Handed to every dialog this class shows, and called directly for error types that
     * checkErrorType flags; the one-argument constructor leaves it null.
     */
    private ZLCallbackListener mLoginFailListener;

    public AccountCancelDeleteResponse(Activity context) {
        this.mContext = context;
    }

    public AccountCancelDeleteResponse(Activity context, ZLCallbackListener listener) {
        this(context);

        mLoginFailListener = listener;
    }

    @Override
    public void onResponse(String responseInfo) {
        ZLLog.getInstance().d("AccountCancelDeleteResponse=" + responseInfo);

        Map<String, String> retMap = JSONUtil.getStringMap(responseInfo);

        // An empty map is only logged; the retcode lookup below then finds null and takes the
        // connect-error path.
        if (retMap.size() <= 0) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }

        // 关闭等待对话框
        FennoLorSDK.closeDialog();

        String retcode = retMap.get("retcode");

        if (retcode == null || "".equals(retcode)) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + responseInfo + "}");
            if (FennoLorSDK.mListener != null) {
                FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.CONNECT_ERROR, "account cancel delete call back error!");
            }
            return;
        }

        if ("0".equals(retcode)) {// 取消注销成功
            ZLLog.getInstance().d("AccountCancelDeleteResponse success");
            // The success text is looked up by resource name at run time, so the host app must
            // ship a string named account_cancel_delete_success.
            String message = mContext.getString(mContext.getResources().getIdentifier("account_cancel_delete_success", "string", mContext.getPackageName()));
            FennoLorSDK.showDialogError(mContext, message, "", mLoginFailListener);
            return;
        }

        ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + responseInfo + "}");
        if (FennoLorSDK.checkErrorType(retcode, null)) {
            mLoginFailListener.onResponse(ZLSDKStatusCode.SDK_SELF_USE_DIALOG_CONFIRM, "");
            return;
        }
        // The server's errormsg, when present, goes to GetErrorDesc along with the retcode to
        // build the dialog text.
        String errorDesc = "";
        if (retMap.containsKey("errormsg")) {
            errorDesc = retMap.get("errormsg");
        }
        FennoLorSDK.showDialogError(mContext, ErrorConstant.GetErrorDesc(retcode, errorDesc), "", mLoginFailListener);
        ZLLog.getInstance().d("AccountCancelDeleteResponse error: " + retcode);
    }

    @Override
    public void onError(String error) {
        FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString(error), "", mLoginFailListener);
    }
}
