/*
 * Handles the reply to a place-order request and starts payment when the order is accepted. The
 * reply is parsed and the waiting dialog closed. Retcode "0" stores bill_id and order_id in the
 * SDK's current pay info, then passes the map to CommonOrderCallback.onOrderPay through
 * runOnMainThread. Retcode "10237" goes to the same callback directly, without the bookkeeping or
 * the thread hop. Any other code, a caught exception or a network error ends in a pay failure for
 * the game, shown first in an error dialog unless checkErrorType flags the code.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.ZLPayInfo;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用下单返回处理
 *
 */
public class CommonOrderResponse extends HttpResponseListener {
    protected ZLPayInfo mZLPayInfo;
    protected Activity mContext;
    private ZLPayCallbackListener.PayTypeEnum mPayType;
    private CommonOrderCallback mOrderCallback;

    public interface CommonOrderCallback {
        void onOrderPay(Map<String, String> orderMap);
    }
    /**
     * @param context  上下文
     * @param PayInfo  支付信息
     * @param payType  支付类型
     * @param callback 支付回调
     */
    public CommonOrderResponse(Activity context, ZLPayInfo PayInfo,
                               ZLPayCallbackListener.PayTypeEnum payType, CommonOrderCallback callback) {
        mContext = context;
        mZLPayInfo = PayInfo;
        mOrderCallback = callback;
        mPayType = payType;
    }

    @Override
    public void onResponse(String responseInfo) {
        ZLLog.getInstance().d("CommonOrderResponse=" + responseInfo);

        final Map<String, String> retMap = JSONUtil.getStringMap(responseInfo);

        if (retMap.size() <= 0) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }

        FennoLorSDK.closeDialog();

        String retcode = retMap.get("retcode");

        // Checked before the "0" test, so this code never reaches the failure branch; the callback
        // runs on the calling thread and the current pay info is left untouched.
        if ("10237".equals(retcode)) {
            mOrderCallback.onOrderPay(retMap);
            return;
        }

        // A null retcode also lands here, since "0".equals(null) is false; the failure then
        // carries a null errorCode, which CallBackHelper turns into "".
        if (!"0".equals(retcode)) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + responseInfo + "}");
            ZLLog.getInstance().e("30000007", "{retcode=" + retcode + "}");
            if (FennoLorSDK.checkErrorType(retcode, null)) {
                CallBackHelper.payFailToGameCallBack(retMap, retcode, mPayType, "");
                return;
            }
            String errorDesc = "";
            if (retMap.containsKey("errormsg")) {
                errorDesc = retMap.get("errormsg");
            }
            FennoLorSDK.showDialogError(mContext, ErrorConstant.GetErrorDesc(retcode, errorDesc), "", new ZLCallbackListener() {

                @Override
                public void onResponse(ZLSDKStatusCode statusCode, String responseStr) {
                    CallBackHelper.payFailToGameCallBack(retMap, retcode, mPayType, "");
                }
            });
            return;
        }

        try {
            String bill_id = StringUtil.formatString(retMap.get("bill_id"));
            String order_id = StringUtil.formatString(retMap.get("order_id"));
            // Nothing is stored when get_curPayInfo returns null, but the order callback is still
            // posted.
            if (null != FennoLorSDK.get_curPayInfo()) {
                FennoLorSDK.get_curPayInfo().put("bill_id", bill_id);
                FennoLorSDK.get_curPayInfo().put("order_id", order_id);
            }

            ZLLog.getInstance().i("30000009", "");
            FennoLorSDK.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ZLLog.getInstance().i("30000010", retMap.toString());
                    mOrderCallback.onOrderPay(retMap);
                }
            });
        } catch (Exception e) {
            ZLLog.getInstance().e("30000008", e);
            Log.e("", "", e);
            FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"), "", new ZLCallbackListener() {
                @Override
                public void onResponse(ZLSDKStatusCode statusCode, String responseStr) {
                    CallBackHelper.payFailToGameCallBack(new HashMap<>(),
                            ZLPayCallbackListener.PayErrorCodeEnum.CODE_EXCEPTION.getValue(), mPayType, e.getMessage());
                }
            });
        }
    }

    @Override
    public void onError(final String errorCode) {
        // Closes the waiting dialog before the error dialog appears; the game later gets errorCode
        // "" and the error string as errorMsg.
        FennoLorSDK.closeDialog();
        FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString(errorCode),
                "", new ZLCallbackListener() {
            @Override
            public void onResponse(ZLSDKStatusCode statusCode, String responseStr) {
                CallBackHelper.payFailToGameCallBack(new HashMap<>(), "", mPayType, errorCode);
            }
        });
    }
}
