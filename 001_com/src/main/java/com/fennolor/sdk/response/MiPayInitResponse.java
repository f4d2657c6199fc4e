/*
 * Handles the reply to a payment initialisation request. The reply is parsed into a string map and
 * FennoLorSDK.closeDialog runs. A failing code goes through the generic error check and then an
 * error dialog. On success the webHookUrl field is read and passed to the caller's
 * MiPayInitCallback through FennoLorSDK.runOnMainThread.
 */
package com.fennolor.sdk.response;

import android.app.Activity;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Map;

public class MiPayInitResponse extends HttpResponseListener {
    protected Activity mContext;
    private MiPayInitCallback mCallback;

    public MiPayInitResponse(Activity context, MiPayInitCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void onResponse(String response) {
        ZLLog.getInstance().d("MiPayInitResponse=" + response);
        Map<String, String> result = JSONUtil.getStringMap(response);
        if (result.size() <= 0) {
            ZLLog.getInstance()
                    .w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }
        FennoLorSDK.closeDialog();

        String retcode = result.get("retcode");
        // A missing retcode also lands here, since "0".equals(null) is false, so there is no
        // separate empty-code branch. In every case of this branch the callback is never called.
        if (!"0".equals(retcode)) {
            ZLLog.getInstance().i("90000002",
                    "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");

            // Only the generic check is tried; when it returns true no dialog is shown.
            if (FennoLorSDK.checkErrorType(retcode, null)) {
                return;
            }

            String errormsg = "";
            if (result.containsKey("errormsg")) {
                errormsg = result.get("errormsg");
            }
            String erroDesc = ErrorConstant.GetErrorDesc(retcode, errormsg);
            FennoLorSDK.showDialogError(mContext, erroDesc, "", null);
            return;
        }

        try {
            // Declared final so the Runnable below can capture it.
            final String webHookUrl = StringUtil.formatString(result.get("webHookUrl"));
            FennoLorSDK.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onResult(webHookUrl);
                }
            });
        } catch (Exception e) {
            // Only the exception message is logged, and then parameter_error is shown.
            ZLLog.getInstance().d(e.getMessage());
            FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"),
                    "", null);
        }
    }

    @Override
    public void onError(String error) {
        FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString(error), "", null);
    }

    /**
     * Implemented by the caller that starts payment initialisation; it receives only the
     * webHookUrl, and only for a 0 retcode.
     */
    public interface MiPayInitCallback {
        void onResult(String webHookUrl);
    }
}
