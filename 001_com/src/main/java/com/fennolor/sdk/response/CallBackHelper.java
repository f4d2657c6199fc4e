/*
 * Builds the pay-failure map handed to the game. Order and bill ids are read from the server map
 * under snake_case keys first, then camelCase ones. Every value, including the pay type's string,
 * falls back to "" when absent, so the game always gets the five keys orderId, billId, errorCode,
 * errorMsg and payType. Nothing is sent when FennoLorSDK.mPayListener is null.
 */
package com.fennolor.sdk.response;

import android.text.TextUtils;

import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.util.HashMap;
import java.util.Map;

public class CallBackHelper {

    public static void payFailToGameCallBack(Map<String, String> retMap, String retcode,
                                             ZLPayCallbackListener.PayTypeEnum payType, String errormsg) {
        String errorCode = retcode;
        String orderId = "";
        String billId = "";
        if (retMap != null) {
            orderId = retMap.get("order_id");
            // TextUtils.isEmpty treats both null and "" as missing, so an empty order_id also
            // falls back to orderId.
            if (TextUtils.isEmpty(orderId)) {
                orderId = retMap.get("orderId");
            }
            
            billId = retMap.get("bill_id");
            if (TextUtils.isEmpty(billId)) {
                billId = retMap.get("billId");
            }
        }
        HashMap<String, String> map = new HashMap<String, String>();
        if (orderId == null) {
            orderId = "";
        }
        map.put("orderId", orderId);
        if (billId == null) {
            billId = "";
        }
        map.put("billId", billId);
        if (errorCode == null) {
            errorCode = "";
        }
        map.put("errorCode", errorCode);
        if (errormsg == null) {
            errormsg = "";
        }
        map.put("errorMsg", errormsg);
        String payTypeStr = "";
        if (payType != null) {
            payTypeStr = payType.getValue();
        }
        map.put("payType", payTypeStr);
        if (FennoLorSDK.mPayListener != null) {
            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, map);
        }
    }
}
