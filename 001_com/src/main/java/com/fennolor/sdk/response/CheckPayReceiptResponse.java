/*
 * Handles the server's verdict on a payment receipt and reports it two ways: onRequestEnd tells
 * the optional ZLCompleteCallback whether the check passed, and failures also go to the game
 * through CallBackHelper. After parsing and closing the waiting dialog, a missing retcode fails at
 * once. Otherwise the code is judged by checkPayErrorCode on the Google pay singleton for GOOGLE,
 * or on the factory's current pay implementation for any other type. Only a passing code reaches
 * onRequestEnd(true); this class sends the game no success call.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.content.Context;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLCompleteCallback;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.pay.ZLPayFactory;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.plugin.ZLGooglePay;
import com.fennolor.sdk.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付凭证校验结果处理
 */
public class CheckPayReceiptResponse extends HttpResponseListener {
    private static final String TAG = "CheckPayReceiptResponse";
    private Context mContext;
    private ZLPayCallbackListener.PayTypeEnum mPayType;

    /**
     * Optional, and skipped by onRequestEnd when null; each path through onResponse or onError
     * calls it exactly once.
     */
    private ZLCompleteCallback mBillingPayCallback;

    /**
     * 检查谷歌订单结果构造函数
     *
     * @param context 上下文
     * @param callback 回调
     */
    public CheckPayReceiptResponse(Context context, ZLPayCallbackListener.PayTypeEnum payType, ZLCompleteCallback callback) {
        this.mBillingPayCallback = callback;
        this.mContext = context;
        this.mPayType = payType;
    }

    @Override
    public void onResponse(String responseInfo) {
        ZLLog.getInstance().d("CheckGoogleReceiptResponse=" + responseInfo);

        Map<String, String> retMap = JSONUtil.getStringMap(responseInfo);

        // An empty map is only logged; the retcode lookup then sees null and the request ends as
        // failed.
        if (retMap.size() <= 0) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }

        FennoLorSDK.closeDialog();

        String retcode = retMap.get("retcode");

        // A missing retcode ends the request as failed and reports the failure to the game.
        if (retcode == null || "".equals(retcode)) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + responseInfo + "}");
            ZLLog.getInstance().e("30000019", "{retcode=}");
            onRequestEnd(false);
            CallBackHelper.payFailToGameCallBack(retMap, "", mPayType, "");
            return;
        }

        // onRequestEnd(false) runs before the failure branching, so billing cleanup happens
        // whether or not a dialog is shown.
        // Judged by the channel that sent the receipt: the Enjoy channels send Google's.
        if (!(mPayType == ZLPayCallbackListener.PayTypeEnum.GOOGLE ? ZLGooglePay.getInstance()
                : ZLPayFactory.getPay()).checkPayErrorCode(retcode)) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + responseInfo + "}");
            ZLLog.getInstance().e("30000019", "{retcode=" + retcode + "}");
            onRequestEnd(false);
            // Flagged error types report to the game straight away, without a dialog.
            if (FennoLorSDK.checkErrorType(retcode, null)) {
                CallBackHelper.payFailToGameCallBack(retMap, retcode, mPayType, "");
                return;
            }
            String errorDesc = "";
            if (retMap.containsKey("errormsg")) {
                errorDesc = retMap.get("errormsg");
            }
            // The game's failure call runs from the dialog's listener, after the completion
            // callback has already been told false.
            FennoLorSDK.showDialogError((Activity) mContext, ErrorConstant.GetErrorDesc(retcode, errorDesc), "", new ZLCallbackListener() {
                @Override
                public void onResponse(ZLSDKStatusCode statusCode, String responseStr) {
                    CallBackHelper.payFailToGameCallBack(retMap, retcode, mPayType, "");
                }
            });
            ZLLog.getInstance().d("CheckGoogleReceiptResponse error: " + retcode);
            return;
        }

        ZLLog.getInstance().i("30000020", "");
        onRequestEnd(true);
    }

    @Override
    public void onError(final String errorCode) {
        ZLLog.getInstance().d(TAG+ "onError errorCode:" + errorCode);
        // Completion is reported before the dialog is shown, so it does not wait on the dialog's
        // callback.
        onRequestEnd(false);
        FennoLorSDK.showDialogError((Activity) mContext, FennoLorSDK.getResourceString(errorCode),
                "", new ZLCallbackListener() {
            @Override
            public void onResponse(ZLSDKStatusCode statusCode, String responseStr) {
                CallBackHelper.payFailToGameCallBack(new HashMap<>(), "", mPayType, errorCode);
            }
        });
    }

    /**
     * Forwards the outcome to mBillingPayCallback: true only from the passing-retcode path in
     * onResponse, false from every other path.
     */
    private void onRequestEnd(boolean bRet) {
        if (null != mBillingPayCallback) {
            mBillingPayCallback.onComplete(bRet);
        }
    }
}
