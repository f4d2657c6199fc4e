/*
 * Connects the SDK's payment interface to Google Play billing through GooglePayManager, and all
 * billing events arrive in the one callback object that initPay registers. Purchase results go to
 * FennoLorSDK.mPayListener, and a completed purchase is posted to the server by
 * checkPurchaseReceipt, whose successful check leads to consumePurchase. Unfinished purchases
 * found after init or by queryPayPurchases go through the same receipt check, tagged as
 * compensation orders. The instance-wide checkedBillIdList stops a bill id from being checked
 * twice until some entry point clears it, and a static listener receives product price results.
 * order posts order details to the server, and checkPayErrorCode maps server error codes to a
 * boolean.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.zalmemex.googlepay.GooglePayInfo;
import com.zalmemex.googlepay.GooglePayManager;
import com.zalmemex.googlepay.listeners.GooglePayCallBack;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCompleteCallback;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.pay.IZLPay;
import com.fennolor.sdk.response.CheckPayReceiptResponse;
import com.fennolor.sdk.response.GetGooglePayBindInfoResponse;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZLGooglePay implements IZLPay {
    private static final String TAG = ZLGooglePay.class.getSimpleName();
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a half-constructed instance.
     */
    private static volatile ZLGooglePay mInstance = null;
    /**
     * Static and overwritten by each getProductPrice or getSUBSProductPrice call, so whichever
     * listener was registered last receives every later product-detail result, INAPP or SUBS
     * alike.
     */
    private static ZLPayGetPriceCallbackListener mZLPayGetPriceCallbackListener;
    /**
     * Bill ids whose receipt check has started; checkPurchaseReceipt skips any id already here.
     * Entries are only dropped when the whole list is cleared by init, consume, queryPayPurchases
     * or pay.
     */
    private List<String> checkedBillIdList = new ArrayList<>();

    /**
     * Lazily creates the single instance: the unsynchronized null test skips the lock once it
     * exists, and the second test inside the lock stops two racing threads from each creating one.
     */
    public static ZLGooglePay getInstance(){
        if(mInstance == null){
            synchronized (ZLGooglePay.class){
                if(mInstance == null){
                    mInstance = new ZLGooglePay();
                }
            }
        }
        return mInstance;
    }

    /**
     * Registers the callback that every billing event in this class passes through, so purchase,
     * price and consume results only reach the SDK after this has run.
     */
    @Override
    public void initPay(final Activity mActivity) {
        ZLLog.getInstance().i("30000001","");
        GooglePayManager.getInstance().initGooglePay(mActivity, new GooglePayCallBack() {
            @Override
            public void onGooglePayInit(int state, String msg) {
                ZLLog.getInstance().i("30000003","{state=" + state + ",msg=" + msg + "}");
                // Any earlier receipt checks are forgotten on (re)initialisation, so the purchase
                // query below can check those bill ids again.
                checkedBillIdList.clear();
                // BillingResponseCode.OK is 0. Only on success are pending purchases queried, and
                // each one then passes through onQueryPurchasedList.
                if (state == BillingClient.BillingResponseCode.OK) {
                    ZLLog.getInstance().i("30000041","");
                    // 支付服务初始化成功后，查询一次未结单订单
                    GooglePayManager.getInstance().queryGooglePayPurchases(mActivity);
                }
            }

            // Converts a consume result into a listener status: states -1 and 11 report
            // PAY_CONSUME_FAIL, states 0 and 10 report PAY_CONSUME_SUCCESS, and the log text is
            // "consume" for the first pair and "notice" for the second.
            @Override
            public void onConsume(int state, Purchase purchase, String msg) {
                // Clearing here lets every bill id be checked again after any consume result,
                // successful or not.
                checkedBillIdList.clear();
                try {
                    if (purchase != null && purchase.getAccountIdentifiers() != null) {
                        String billId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                        String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                        HashMap<String, String> ext_info = new HashMap<String, String>();
                        ext_info.put("orderId", orderId);
                        ext_info.put("billId", billId);
                        ext_info.put("payType", ZLPayCallbackListener.PayTypeEnum.GOOGLE.getValue());
                        switch (state) {
                            case -1: {
                                ZLLog.getInstance().e("30000026","consume{billId=" + billId + ",orderId=" + orderId + ",msg=" + msg + ",purchase=" + purchase.getOriginalJson() + "}");
                                if (FennoLorSDK.mPayListener != null) {
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_FAIL, ext_info);
                                }
                                break;
                            }
                            // 支付成功
                            case 0: {
                                ZLLog.getInstance().i("30000027","consume{billId=" + billId + ",orderId=" + orderId + ",msg=" + msg + ",purchase=" + purchase.getOriginalJson() + "}");
                                if (FennoLorSDK.mPayListener != null) {
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_SUCCESS, ext_info);
                                }
                                break;
                            }
                            case 11: {
                                ZLLog.getInstance().e("30000026","notice{billId=" + billId + ",orderId=" + orderId + ",msg=" + msg + ",purchase=" + purchase.getOriginalJson() + "}");
                                if (FennoLorSDK.mPayListener != null) {
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_FAIL, ext_info);
                                }
                                break;
                            }
                            // 支付成功
                            case 10: {
                                ZLLog.getInstance().i("30000027","notice{billId=" + billId + ",orderId=" + orderId + ",msg=" + msg + ",purchase=" + purchase.getOriginalJson() + "}");
                                if (FennoLorSDK.mPayListener != null) {
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_SUCCESS, ext_info);
                                }
                                break;
                            }
                            // 非以上错误
                            default:
                                ZLLog.getInstance().e("30000024","{state=" + state + ",billId=" + billId + ",orderId=" + orderId + ",msg=" + msg + ",purchase" + purchase.getOriginalJson() + "}");
                                break;
                        }
                    }
                    else {
                        // Without account identifiers there is no bill or order id to report, so
                        // the listener is not called.
                        ZLLog.getInstance().e("30000024","onConsume purchase getAccountIdentifiers is empty! msg=" + msg);
                    }
                } catch (Exception e) {
                    ZLLog.getInstance().e("30000025", e);
                    Log.e("","",e);
                }
            }

            @Override
            public void onQueryPurchasedList(List<Purchase> purchaseList) {
                // Each pending purchase is checked as a compensation order. Duplicate bill ids in
                // one list post only once, because checkPurchaseReceipt records the first one.
                if(purchaseList != null && purchaseList.size() > 0){
                    ZLLog.getInstance().i("30000017","{purchaseListSize=" + purchaseList.size() + "}");
                    for (Purchase purchase: purchaseList) {
                        checkPurchaseReceipt(mActivity, purchase, ZLSDKStatusCode.PAY_SYSTEM_COMPENSATION_ORDER.getCode());
                    }
                }
                else{
                    ZLLog.getInstance().e("30000016","");
                }
            }

            @Override
            public void onQueryDetailsList(List<ProductDetails> queryDetailsList, String flag, String code, String msg) {
                try {
                    HashMap<String, String> ext_info = new HashMap<String, String>();
                    ext_info.put("flag", flag);
                    ext_info.put("code", code);
                    ext_info.put("msg", msg);
                    JSONArray productList = new JSONArray();
                    if (queryDetailsList != null) {
                        for (ProductDetails details : queryDetailsList) {
                            JSONObject productObj = new JSONObject();
                            productObj.put("productId", details.getProductId());
                            // Stays empty when the product has no offer details or has a type
                            // other than INAPP or SUBS, but the product is still listed.
                            String price = "";
                            String currencyCode = "";
                            if (details.getProductType().equals(BillingClient.ProductType.INAPP)) {
                                if( details.getOneTimePurchaseOfferDetails() != null){
                                    price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    currencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                }
                            }
                            else if (details.getProductType().equals(BillingClient.ProductType.SUBS)) {
                                if( details.getSubscriptionOfferDetails() != null){
                                    // Uses only the first subscription offer and its first pricing
                                    // phase. An empty list throws here, and the catch below means
                                    // the listener gets no result at all.
                                    price = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                    currencyCode = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                                }
                            }
                            productObj.put("price", price);
                            productObj.put("currencyCode", currencyCode);
                            productList.put(productObj);
                        }
                    }
                    // ext_info maps strings to strings, so the array is sent serialized, e.g.
                    // [{"productId":"gem_1","price":"$0.99","currencyCode":"USD"}].
                    ext_info.put("productList", productList.toString());

                    ZLLog.getInstance().i("30000032",ext_info.toString());
                    if (mZLPayGetPriceCallbackListener != null) {
                        mZLPayGetPriceCallbackListener.onGetPriceCallBack(ext_info);
                    }
                } catch (Exception e) {
                    // On failure the error is only logged, and the price listener is never called
                    // for this query.
                    ZLLog.getInstance().e("30000031",e);
                }
            }

            // Converts a purchase-flow result into a listener status and, for completed purchases,
            // starts the server receipt check.
            @Override
            public void onPay(int state, Purchase purchase, GooglePayInfo googlePayInfo) {
                ZLLog.getInstance().d(TAG + " onPay state = " + state);
                HashMap<String, String> ext_info = new HashMap<String, String>();
                try {
                    String tmpPurchase = "";
                    String tmpGooglePayInfo = "";
                    if( purchase != null ) {
                        tmpPurchase = purchase.getOriginalJson();
                    }
                    if( googlePayInfo != null ) {
                        tmpGooglePayInfo = googlePayInfo.toString();
                    }

                    String args = "googlePayInfo=" + tmpGooglePayInfo + "," +
                            "purchase=" + tmpPurchase;

                    String billId = "";
                    String orderId = "";

                    // Identifiers from the purchase take precedence. The GooglePayInfo values are
                    // used only when there is no purchase or it has no identifiers.
                    if (purchase != null && purchase.getAccountIdentifiers() != null) {
                        billId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                        orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                    }
                    else {
                        if( googlePayInfo != null ){
                            billId = googlePayInfo.getObfuscatedAccountId();
                            orderId = googlePayInfo.getObfuscatedProfileId();
                        }
                    }

                    // Null ids become empty strings, so ext_info never carries a null value to the
                    // listener.
                    if( billId == null ){
                        billId = "";
                    }

                    if( orderId == null ){
                        orderId = "";
                    }

                    ext_info.put("orderId", orderId);
                    ext_info.put("billId", billId);
                    ext_info.put("payType", ZLPayCallbackListener.PayTypeEnum.GOOGLE.getValue());

                    // -1 fails with the GooglePayInfo message code, 0 and -3 report success and
                    // check the receipt, -2 cancels, -4 shows a toast and fails with
                    // CODE_STORE_NEED_UPDATE, 1 only shows a waiting dialog, and other states are
                    // only logged.
                    switch (state) {
                        case -1: {
                            ZLLog.getInstance().e("30000011",args);
                            if(googlePayInfo != null){
                                ext_info.put("errorCode",googlePayInfo.getMsgCode());
                            }
                            if (FennoLorSDK.mPayListener != null) {
                                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, ext_info);
                            }
                            break;
                        }
                        // 支付成功
                        case 0: {
                            ZLLog.getInstance().i("30000014",args);
                            // 执行检验收据操作
                            if (purchase != null) {
                                if (FennoLorSDK.mPayListener != null) {
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, ext_info);
                                }
                                // Tagged PAY_CHECK_ORDER, unlike state -3 below and the purchase
                                // query, which use PAY_SYSTEM_COMPENSATION_ORDER.
                                checkPurchaseReceipt(mActivity, purchase, ZLSDKStatusCode.PAY_CHECK_ORDER.getCode());
                            } else {
                                if (FennoLorSDK.mPayListener != null) {
                                    ext_info.put("errorCode",ZLPayCallbackListener.PayErrorCodeEnum.CODE_PURCHASE_NULL.getValue());
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, ext_info);
                                }
                            }
                            break;
                        }
                        // 支付成功
                        case -3: {
                            ZLLog.getInstance().i("30000043",args);
                            // 执行检验收据操作
                            if (purchase != null) {
                                if (FennoLorSDK.mPayListener != null) {
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, ext_info);
                                }
                                checkPurchaseReceipt(mActivity, purchase, ZLSDKStatusCode.PAY_SYSTEM_COMPENSATION_ORDER.getCode());
                            } else {
                                if (FennoLorSDK.mPayListener != null) {
                                    ext_info.put("errorCode",ZLPayCallbackListener.PayErrorCodeEnum.CODE_PURCHASE_NULL.getValue());
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, ext_info);
                                }
                            }
                            break;
                        }
                        case -2: {
                            ZLLog.getInstance().e("30000040",args);
                            if (FennoLorSDK.mPayListener != null) {
                                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, ext_info);
                            }
                            break;
                        }
                        case -4: {
                            // Resource key whose string text is shown as the toast.
                            String str_tip = "googleplay_version_too_low";
                            ZLLog.getInstance().i("30000044",args);
                            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString(str_tip));
                            if (FennoLorSDK.mPayListener != null) {
                                ext_info.put("errorCode",ZLPayCallbackListener.PayErrorCodeEnum.CODE_STORE_NEED_UPDATE.getValue());
                                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, ext_info);
                            }
                            break;
                        }
                        case 1: {
                            ZLLog.getInstance().i("30000042",args);
                            // State 1 shows a waiting dialog only; no listener status is sent and
                            // no receipt check starts.
                            FennoLorSDK.showDialogError(mActivity,
                                    FennoLorSDK.getResourceString("info_pay_waiting"),
                                    "", null);
                            break;
                        }
                        default:
                            ZLLog.getInstance().e("30000012","{state=" + state + "," + args + "}");
                            break;
                    }
                } catch (Exception e) {
                    Log.e("","",e);
                    ZLLog.getInstance().e("30000013",e);
                    if (FennoLorSDK.mPayListener != null) {
                        ext_info.put("errorCode",ZLPayCallbackListener.PayErrorCodeEnum.CODE_EXCEPTION.getValue());
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, ext_info);
                    }
                }
            }
        });
    }

    /**
     * Once a signature is available, posts the order fields to the server's bill-id endpoint;
     * GetGooglePayBindInfoResponse handles the reply.
     */
    @Override
    public void order(final ZLPayInfo payInfo) {
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                // The field order is fixed by the server contract. pay_type is always "googlepay",
                // and the device fields come from the current SDK context.
                Hashtable<String, String> params = StringUtil.ofTable("appid", HttpConstant.getZlAppId(), "openid", payInfo.getOpenid(), "sig", sig,
                        "token", FennoLorSDK.getAccessToken(), "order_id", payInfo.getOrderId(), "server_id", payInfo.getServer_id(),
                        "product_id", payInfo.getProduct_id(), "amount", payInfo.getAmount(), "currency", payInfo.getCurrency(),
                        "callback_url", payInfo.getGm_callback_url(), "pay_type", "googlepay", "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(FennoLorSDK.getCurContext()), "device_os", DeviceUtil.getAndroidSysVersion(),
                        "roleid", payInfo.getRoleId(),"ext_info", payInfo.getExtInfo());
                // The full parameter table, sig and token included, is kept as the SDK's current
                // pay info.
                FennoLorSDK.set_curPayInfo(params);

                // keep the signature and access token out of the log
                Hashtable<String, String> logParams = new Hashtable<>(params);
                logParams.remove("sig");
                logParams.remove("token");
                ZLLog.getInstance().i("30000006",logParams.toString());
                GetGooglePayBindInfoResponse response = new GetGooglePayBindInfoResponse(FennoLorSDK.getCurContext(),payInfo);
                // The asynchronous post is started from the UI thread of the current SDK activity.
                FennoLorSDK.getCurContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/account2/get_googleplay_billid_with_openid", params, response);
                    }
                });
            }
        });
    }

    /**
     * Clears the checked bill ids first, so every purchase the query returns can be checked again.
     */
    @Override
    public void queryPayPurchases(Activity activity) {
        ZLLog.getInstance().d(TAG + " queryGooglePayPurchases start!");
        checkedBillIdList.clear();
        GooglePayManager.getInstance().queryGooglePayPurchases(activity);
    }

    /**
     * Clearing before a new purchase means an earlier bill id in the list cannot block the receipt
     * check for this one.
     */
    @Override
    public void pay(final Activity activity, String productId, String productType, String orderID, boolean openAcknowledged, String extInfo){
        checkedBillIdList.clear();
        GooglePayManager.getInstance().pay(activity, productId, productType, orderID, openAcknowledged, extInfo);
    }

    /**
     * Logs the purchase JSON and hands the purchase to GooglePayManager to consume. It is called
     * only after a successful receipt check.
     */
    private void consumePurchase(final Activity activity, final Purchase purchase) {
        String args = "";
        if( purchase != null ) {
            args = purchase.getOriginalJson();
        }
        ZLLog.getInstance().i("30000023",args);
        GooglePayManager.getInstance().consumePurchase(activity, purchase);
    }

    /**
     * Stores the listener in the shared static field and queries INAPP details; results arrive in
     * onQueryDetailsList. A null listener skips the query altogether.
     */
    @Override
    public void getProductPrice(final Activity activity, List<String> products, ZLPayGetPriceCallbackListener mZLPayGetPriceCallbackListener) {
        ZLLog.getInstance().d(TAG + "getProductPrice start!");
        if (mZLPayGetPriceCallbackListener != null) {
            ZLGooglePay.mZLPayGetPriceCallbackListener = mZLPayGetPriceCallbackListener;
            GooglePayManager.getInstance().queryProductDetails(activity, BillingClient.ProductType.INAPP, products);
        } else {
            ZLLog.getInstance().d(TAG + "getProductPrice ZLPayGetPriceCallbackListener is error!");
        }
    }

    /**
     * Same as getProductPrice but for SUBS products, and it replaces the same static listener.
     */
    @Override
    public void getSUBSProductPrice(final Activity activity, List<String> products, ZLPayGetPriceCallbackListener mZLPayGetPriceCallbackListener) {
        ZLLog.getInstance().d(TAG + "getSUBSProductPrice start!");
        if (mZLPayGetPriceCallbackListener != null) {
            ZLGooglePay.mZLPayGetPriceCallbackListener = mZLPayGetPriceCallbackListener;
            GooglePayManager.getInstance().queryProductDetails(activity, BillingClient.ProductType.SUBS, products);
        } else {
            ZLLog.getInstance().d(TAG + "getSUBSProductPrice ZLPayGetPriceCallbackListener is error!");
        }
    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Once a signature is available, posts the purchase's signed data and signature to the server,
     * and consumes the purchase if the check succeeds.
     */
    private void checkPurchaseReceipt(final Activity mActivity, final Purchase purchase, final int checkType) {
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                ZLLog.getInstance().d(TAG + "checkPurchaseReceipt start!");

                // Requires account identifiers: requireNonNull throws NullPointerException when
                // the purchase has none, before anything is posted.
                String bill_id = Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedAccountId();
                // Example: two callbacks for bill "b1" arrive before any clear; the first adds
                // "b1" and posts, and the second returns here without a request.
                if( checkedBillIdList.contains(bill_id)){
                    ZLLog.getInstance().d(TAG + " checkPurchaseReceipt bill_id = " + bill_id + " is checking!");
                    return;
                }
                // Recorded before the request is sent, so the id stays blocked while the request
                // is in flight and after it fails, until the list is next cleared.
                checkedBillIdList.add(bill_id);

                String signed_data = purchase.getOriginalJson();
                String signature = purchase.getSignature();

                // check_type passes the compensation or normal-order code from the caller.
                // signed_data and signature are the raw purchase JSON and its signature.
                final Hashtable<String, String> params = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", FennoLorSDK.getUserId(),
                        "sig", sig, "token", FennoLorSDK.getAccessToken(),
                        "bill_id", bill_id,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "check_type", String.valueOf(checkType),
                        "signed_data", signed_data,
                        "signature", signature
                );

                String args = "";
                if( purchase != null ) {
                    args = purchase.getOriginalJson();
                }
                // keep the signature and access token out of the log
                Hashtable<String, String> logParams = new Hashtable<>(params);
                logParams.remove("sig");
                logParams.remove("token");
                ZLLog.getInstance().i("30000018",logParams.toString() + ",purchase=" + args);
                // Only a successful check consumes the purchase. After a failed check it stays
                // unconsumed and can be checked again after the list is cleared.
                CheckPayReceiptResponse response = new CheckPayReceiptResponse(mActivity, ZLPayCallbackListener.PayTypeEnum.GOOGLE,new ZLCompleteCallback() {
                    @Override
                    public void onComplete(boolean checkSuccess) {
                        if(checkSuccess){
                            consumePurchase(mActivity, purchase);
                        }
                    }
                });

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/account2/check_google_receipt_with_openid", params, response);
                    }
                });
            }
        });
    }

    /**
     * Returns false for 10071, 10123, 10125, 10126 and 9999, and true for "0", the other listed
     * codes and any unlisted code, so "12345" gives true. A null errorCode throws
     * NullPointerException at the first equals.
     */
    @Override
    public boolean checkPayErrorCode(String errorCode){
        ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode errorcode = " + errorCode);
        if(errorCode.equals("0")){
            return true;
        }
        else if(errorCode.equals("10071")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:token change error");
            return false;
        }
        else if(errorCode.equals("10174")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:no Player ID bound with this account");
            return true;
        }
        else if(errorCode.equals("10035")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:billid not exist");
            return true;
        }
        else if(errorCode.equals("10037")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:receipt check invalid");
            return true;
        }
        else if(errorCode.equals("10039")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:receipt match other billid");
            return true;
        }
        else if(errorCode.equals("10041")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:product id invalid");
            return true;
        }
        else if(errorCode.equals("10044")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:receipt already check success");
            return true;
        }
        else if(errorCode.equals("10122")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:googlePlay signature error");
            return true;
        }
        else if(errorCode.equals("10123")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:googlePlay server no reply error");
            return false;
        }
        else if(errorCode.equals("10124")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:googlePlay payload invalid error");
            return true;
        }
        else if(errorCode.equals("10125")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:googlePlay procedure error");
            return false;
        }
        else if(errorCode.equals("10126")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:googlePlay failed already exist error");
            return false;
        }
        else if(errorCode.equals("10139")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:googlePlay packageName error");
            return true;
        }
        else if(errorCode.equals("10140")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:googlePlay parse data error");
            return true;
        }
        else if(errorCode.equals("10141")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:googlePlay product already consume error");
            return true;
        }
        else if(errorCode.equals("9999")){
            ZLLog.getInstance().d(TAG + "checkGooglePayErrorCode error:reserved server error");
            return false;
        }
        return true;
    }

    /**
     * Returns false for every input and does not use either argument.
     */
    @Override
    public boolean checkPayAndRetryErrorCode(String checkCode, String retryresult){
        return false;
    }
}
