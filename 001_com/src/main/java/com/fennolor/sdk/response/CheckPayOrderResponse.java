/*
 * Checks an order's pay status on the server and decides whether the payment flow may go on. The
 * reply is parsed into a string map and the waiting dialog is closed, then retcode and bill_id go
 * to the current pay implementation's checkPayAndRetryErrorCode. Accepted replies pass the whole
 * map to the CheckPayOrderCallback. Rejected ones end in a pay failure sent to the game, either at
 * once or from an error dialog's callback. Network errors from onError take the dialog route with
 * an empty map.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.content.Context;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.pay.ZLPayFactory;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 检测订单状态
 *
 */
public class CheckPayOrderResponse extends HttpResponseListener {
    private static final String TAG = "CheckPayOrderResponse";
    private Context mContext;
    private ZLPayCallbackListener.PayTypeEnum mPayType;
    /**
     * Called only on success and without a null check, so a callback must be set through the
     * constructor or setCallback before the reply arrives.
     */
    private CheckPayOrderCallback mCallback;

    /**
     * @param callback 成功回调
     */
    public CheckPayOrderResponse(Context context, ZLPayCallbackListener.PayTypeEnum payType, CheckPayOrderCallback callback) {
        this.mCallback = callback;
        this.mContext = context;
        this.mPayType = payType;
    }

    /**
     * Swaps the success callback after construction; onResponse uses whichever callback is set
     * when it runs.
     */
    public void setCallback(CheckPayOrderCallback callback) {
        mCallback = callback;
    }
    
    public interface CheckPayOrderCallback {
        void onResult(Map<String, String> retMap);
    }

    @Override
    public void onResponse(String responseInfo) {
        ZLLog.getInstance().d("CheckGoogleReceiptResponse=" + responseInfo);

        Map<String, String> retMap = JSONUtil.getStringMap(responseInfo);

        // An empty map is only logged; a missing retcode then ends processing with a pay failure
        // to the game.
        if (retMap.size() <= 0) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }

        FennoLorSDK.closeDialog();

        String retcode = retMap.get("retcode");

        if (retcode == null || "".equals(retcode)) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + responseInfo + "}");
            ZLLog.getInstance().e("30000019", "{retcode=}");
            CallBackHelper.payFailToGameCallBack(retMap, "", mPayType, "");
            return;
        }

        final String billId = retMap.get("bill_id");
        // Only a true result from checkPayAndRetryErrorCode, given the retcode and bill_id, lets
        // processing reach the success callback; false sends the reply down the failure path
        // below.
        if (!ZLPayFactory.getPay().checkPayAndRetryErrorCode(retcode, billId)) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + responseInfo + "}");
            ZLLog.getInstance().e("30000019", "{retcode=" + retcode + "}");

            // Codes that checkErrorType flags skip the dialog and report the failure to the game
            // directly.
            if (FennoLorSDK.checkErrorType(retcode, null)) {
                CallBackHelper.payFailToGameCallBack(retMap, retcode, mPayType, "");
                return;
            }
            String errorDesc = "";
            if (retMap.containsKey("errormsg")) {
                errorDesc = retMap.get("errormsg");
            }

            // The cast needs the constructor's Context to be an Activity. The game's failure call
            // is made only from the dialog's listener, not right here.
            FennoLorSDK.showDialogError((Activity) mContext, ErrorConstant.GetErrorDesc(retcode, errorDesc), "", new ZLCallbackListener() {
                @Override
                public void onResponse(ZLSDKStatusCode statusCode, String responseStr) {
                    CallBackHelper.payFailToGameCallBack(retMap, retcode, mPayType, "");
                }
                
            });
            ZLLog.getInstance().d(TAG + " error: " + retcode);
            return;
        }

        ZLLog.getInstance().i("30000020", "");
        mCallback.onResult(retMap);
    }

    @Override
    public void onError(final String errorCode) {
        ZLLog.getInstance().d(TAG+ "onError errorCode:" + errorCode);
        FennoLorSDK.showDialogError((Activity) mContext, FennoLorSDK.getResourceString(errorCode),
                "", new ZLCallbackListener() {
            @Override
            public void onResponse(ZLSDKStatusCode statusCode, String responseStr) {
                // The network error string becomes the game's errorMsg with an empty errorCode,
                // and the empty map leaves orderId and billId as "".
                CallBackHelper.payFailToGameCallBack(new HashMap<>(), "", mPayType, errorCode);
            }
        });
    }
}
