/*
 * Handles the server reply that prepares a Google Play purchase. On retcode "0" it decrypts the
 * public key with the app key and reads the order fields. It then starts ZLGooglePay.pay on the
 * main thread and, for a googlepay payment with all fields present, records bill_id in the current
 * pay info. A non-zero retcode, an empty key, an exception or a transport error each lead to
 * CallBackHelper.payFailToGameCallBack with the GOOGLE pay type. This call happens directly or
 * from an error dialog's listener.
 */
package com.fennolor.sdk.response;

import android.app.Activity;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.ZLGooglePay;
import com.fennolor.sdk.plugin.ZLPayInfo;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class GetGooglePayBindInfoResponse extends HttpResponseListener {
    
    protected Activity mContext;
    protected ZLPayInfo mZLPayInfo;
    
    public GetGooglePayBindInfoResponse(Activity context, ZLPayInfo zlPayInfo) {
        this.mContext = context;
        this.mZLPayInfo = zlPayInfo;
    }
    
    @Override
    public void onResponse(String response) {
        ZLLog.getInstance().d("GetGooglePayBindInfoResponse=" + response);
        final Map<String, String> retMap = JSONUtil.getStringMap(response);
        if (retMap.size() <= 0) {
            ZLLog.getInstance().w("90000003", "{url=" + url + ",requestParam=" + requestParam + "}");
        }
        FennoLorSDK.closeDialog();
        final String retcode = retMap.get("retcode");
        
        if (!"0".equals(retcode)) {
            ZLLog.getInstance().i("90000002", "{url=" + url + ",requestParam=" + requestParam + ",responseParam=" + response + "}");
            ZLLog.getInstance().e("30000007", "{retcode=" + retcode + "}");

            // When checkErrorType consumes the code, no dialog is shown, but the game still gets
            // the failure report straight away.
            if (FennoLorSDK.checkErrorType(retcode, null)) {
                CallBackHelper.payFailToGameCallBack(retMap, retcode, ZLPayCallbackListener.PayTypeEnum.GOOGLE, "");
                return;
            }

            String errormsg = "";
            if (retMap.containsKey("errormsg")) {
                errormsg = retMap.get("errormsg");
            }

            // Here the failure report is sent from the listener given to the error dialog rather
            // than directly.
            FennoLorSDK.showDialogError(mContext, ErrorConstant.GetErrorDesc(retcode,errormsg), "", new ZLCallbackListener() {
                @Override
                public void onResponse(ZLSDKStatusCode code, String result) {
                    CallBackHelper.payFailToGameCallBack(retMap, retcode, ZLPayCallbackListener.PayTypeEnum.GOOGLE, "");
                }
            });

            ZLLog.getInstance().d("GetGooglePayBindInfoResponse error: " + retcode);
            return;
        }

        try {
            String encrypted_publickey = retMap.get("encrypted_publickey");
            encrypted_publickey = StringUtil.formatString(encrypted_publickey);
            // The key arrives RSA-encrypted; it is formatted with formatString and then decoded
            // with the app key.
            final String publicKey = RSAUtil.RSAShortDecode(HttpConstant.getAppKey(), encrypted_publickey);
            final String bill_id = StringUtil.formatString(retMap.get("bill_id"));
            final String order_id = StringUtil.formatString(retMap.get("order_id"));
            final String product_id = StringUtil.formatString(retMap.get("product_id"));
            String amount = StringUtil.formatString(retMap.get("amount"));
            String currency = StringUtil.formatString(retMap.get("currency"));

            String isOfferPersonalizedStr = retMap.get("isOfferPersonalized");
            // Only the exact string "true" sets the flag; a missing or any other value gives
            // false.
            final boolean isOfferPersonalized =  isOfferPersonalizedStr != null && isOfferPersonalizedStr.equals("true");

            // 更新订阅
            final String oldPurchaseToken = StringUtil.formatString(retMap.get("oldPurchaseToken"));

            // A null or empty key stops the purchase before launch: SDK activities are cleared,
            // the game gets PUBLIC_KEY_NULL and a server-error toast is shown.
            if (publicKey == null || publicKey.equals("")) {
                FennoLorSDK.clearActivitys();
                CallBackHelper.payFailToGameCallBack(retMap, ZLPayCallbackListener.PayErrorCodeEnum.PUBLIC_KEY_NULL.getValue(), ZLPayCallbackListener.PayTypeEnum.GOOGLE, "");
                FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_pay_server"));
                return;
            }
            ZLLog.getInstance().i("30000009", "");
            // pay receives the product, bill and order ids, the offer flag and the old token.
            // Amount and currency are used only in the check below.
            FennoLorSDK.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ZLLog.getInstance().i("30000010", "{product_id=" + product_id + ",bill_id=" + bill_id + ",order_id=" + order_id + ",isOfferPersonalized=" + isOfferPersonalized + ",oldPurchaseToken=" + oldPurchaseToken + "}");
                    ZLGooglePay.getInstance().pay(mContext, product_id, bill_id, order_id, isOfferPersonalized, oldPurchaseToken);
                }
            });

            // bill_id is stored only when current pay info exists, all five fields are non-empty
            // and pay_type equals "googlepay". A missing pay_type entry throws into the catch
            // below.
            if ((FennoLorSDK.get_curPayInfo() != null) && (bill_id != null) && !bill_id.equals("") && (order_id != null) && !order_id.equals("") && (product_id != null) && !product_id.equals("") && (amount != null) && !amount.equals("") && (currency != null) && !currency.equals("")) {
                if (FennoLorSDK.get_curPayInfo().get("pay_type").equals("googlepay")) {
                    FennoLorSDK.get_curPayInfo().put("bill_id", bill_id);
                }
            }
        } catch (Exception e) {
            // Any exception above is logged and shown as a parameter error; the dialog listener
            // then reports CODE_EXCEPTION with the exception message and an empty map.
            ZLLog.getInstance().e("30000008", e);
            Log.e("", "", e);
            FennoLorSDK.showDialogError(mContext, FennoLorSDK.getResourceString("parameter_error"), "", new ZLCallbackListener() {
                @Override
                public void onResponse(ZLSDKStatusCode code, String result) {
                    CallBackHelper.payFailToGameCallBack(new HashMap<String, String>(), ZLPayCallbackListener.PayErrorCodeEnum.CODE_EXCEPTION.getValue(), ZLPayCallbackListener.PayTypeEnum.GOOGLE, e.getMessage());
                }
            });
        }
    }
    
    @Override
    public void onError(final String errcode) {
        // On a transport error the dialog listener reports an empty map and an empty code, with
        // errcode as the message.
        ZLLog.getInstance().d("GetGooglePayBindInfoResponse " + errcode);
        String msg = FennoLorSDK.getResourceString(errcode);
        FennoLorSDK.showDialogError(mContext, msg, "", new ZLCallbackListener() {
            @Override
            public void onResponse(ZLSDKStatusCode code, String result) {
                CallBackHelper.payFailToGameCallBack(new HashMap<String, String>(),"", ZLPayCallbackListener.PayTypeEnum.GOOGLE, errcode);
            }
        });
    }
}
