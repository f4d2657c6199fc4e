/*
 * Connects the SDK's payment interface to MiPayManager and reports every purchase outcome to
 * FennoLorSDK.mPayListener as a status code plus a map holding orderId, billId and payType.
 * initPay registers one callback that handles init, purchase, consume, purchase-query and
 * price-query events, and it stores the Activity those handlers use later, so it must run before
 * any order or receipt check. An order first gets a webhook URL, which is either cached or fetched
 * from the server. It then sends a signed order request, takes the bill id from the server's reply
 * and starts the store purchase through pay. Completed purchases, already-owned items and
 * purchases returned by the purchase query all go through checkPurchaseReceipt, which posts the
 * receipt to the server and consumes the purchase only when that check reports success. Both price
 * queries share one static listener field, and it is read when details arrive.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.SkuDetails;
import com.zalmemex.mipay.MiPayInfo;
import com.zalmemex.mipay.MiPayManager;
import com.zalmemex.mipay.listeners.MiPayCallBack;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCompleteCallback;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.ZLPayInfo;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.response.CheckPayReceiptResponse;
import com.fennolor.sdk.response.CommonOrderResponse;
import com.fennolor.sdk.response.MiPayInitResponse;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小米支付
 */
public class MiPay implements IZLPay {
    /**
     * Prefix for every debug line this class writes, so its output can be filtered from other
     * payment types.
     */
    private static final String TAG = "MiPay";

    /**
     * 单例
     */
    private static volatile MiPay mInstance;

    /**
     * 获取价格回调
     */
    private static ZLPayGetPriceCallbackListener mZLPayGetPriceCallbackListener;

    /**
     *  webhookurl
     */
    private String mWebHookUrl;

    /**
     * Activity对象
     */
    private Activity mActivity;


    /**
     * 单例
     */
    public static MiPay getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building an instance. The
        // volatile field makes sure a thread sees a fully built object.
        if (null == mInstance) {
            synchronized (MiPay.class) {
                if (null == mInstance) {
                    mInstance = new MiPay();
                }
            }
        }

        // Every caller shares this one object, so the Activity stored by initPay and the cached
        // webhook URL are shared by all orders.
        return mInstance;
    }

    /**
     * 初始化
     *
     * @param activity
     */
    @Override
    public void initPay(Activity activity) {
        ZLLog.getInstance().i("30000001","");
        ZLLog.getInstance().d(TAG + "initPay start!");
        // Kept in a field because the callback below and the order flow use it long after this
        // call returns, for the purchase query, the pending dialog, receipt checks and pay().
        this.mActivity = activity;
        // This single callback receives the results of every later MiPayManager call made by this
        // class: pay, consume, purchase queries and product detail queries all report back through
        // its methods.
        MiPayManager.getInstance().initPay(activity, new MiPayCallBack() {
            @Override
            public void onPayInit(int state) {
                // The init state is only logged. The purchase query below runs whatever the state
                // is, and its results arrive in onQueryPurchasedList, so purchases left unconsumed
                // from earlier sessions are checked again at each init.
                ZLLog.getInstance().i("30000003","{state="+state+"}");
                ZLLog.getInstance().d(TAG +"google pay init state = "+state);

                //查询支付结果
                MiPayManager.getInstance().queryPayPurchases(mActivity);
            }

            @Override
            public void onConsume(int state, Purchase purchase) {
                ZLLog.getInstance().d(TAG + " onConsume state = " + state);
                try {
                    if(purchase != null){
                        String billId = purchase.getObfuscatedProfileId();
                        HashMap<String, String> resultData = new HashMap<>();
                        resultData.put("orderId", "");
                        resultData.put("billId", billId);
                        resultData.put("payType", ZLPayCallbackListener.PayTypeEnum.MI.getValue());

                        // States 0 and 10 both map to PAY_CONSUME_SUCCESS, and states -1 and 11
                        // both map to PAY_CONSUME_FAIL. Any other state is only logged and the
                        // listener is not called.
                        switch (state) {
                            case 0://SUCCESS
                                ZLLog.getInstance().i("30000027","{billId="+billId+",orderId="+""+"}");
                                ZLLog.getInstance().d(TAG + "onConsume success!");
                                if(FennoLorSDK.mPayListener != null){
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_SUCCESS, resultData);
                                }
                                break;
                            case -1://ERROR
                                ZLLog.getInstance().e("30000026","{billId="+billId+",orderId="+""+"}");
                                if(FennoLorSDK.mPayListener != null){
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_FAIL, resultData);
                                }
                                ZLLog.getInstance().d(TAG + "onConsume failed pay success and can not buy again!");
                                break;
                            case 11://NOTICE FAIL
                                if(FennoLorSDK.mPayListener != null){
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_FAIL, resultData);
                                }
                                ZLLog.getInstance().d(TAG + "onConsume notice failed pay success and can not buy again!");
                                break;
                            case 10://NOTICE SUCCESS

                                if(FennoLorSDK.mPayListener != null){
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_SUCCESS, resultData);
                                }
                                ZLLog.getInstance().d(TAG + "onConsume success notice!");
                                break;
                            // For example, state 5 lands here: the state is logged with the bill
                            // id, but the game gets no consume callback.
                            default:
                                ZLLog.getInstance().e("30000024","{state="+state+",billId="+billId+",orderId="+""+"}");
                                ZLLog.getInstance().d(TAG + "onConsume other error!");
                        }
                    } else {
                        // With a null purchase there is no bill id to report, so only a log is
                        // written and the listener is not called.
                        ZLLog.getInstance().e("30000024","onConsume purchase is empty!");
                        ZLLog.getInstance().d(TAG + "onConsume purchase is empty!");
                    }
                } catch (Exception e) {
                    // Any exception while building or delivering the result is logged only, and
                    // the listener gets no consume result in that case.
                    ZLLog.getInstance().e("30000025",e);
                    Log.e("", "", e);
                    ZLLog.getInstance().d(TAG + " onConsume error!");
                }
            }

            @Override
            public void onQueryPurchasedList(List<Purchase> purchaseList) {
                // A null list and an empty list are handled the same way: an error log entry, with
                // no receipt check.
                if (purchaseList != null && purchaseList.size() > 0) {
                    ZLLog.getInstance().i("30000017","{purchaseListSize="+purchaseList.size()+"}");
                    ZLLog.getInstance().d(TAG + " onQueryPurchasedList purchaseList size = " +  purchaseList.size());
                    // Each purchase gets its own signed server check, and each one is consumed
                    // separately when its check succeeds. The checks run asynchronously, so their
                    // results can come back in any order.
                    for (Purchase purchase : purchaseList) {
                        checkPurchaseReceipt(mActivity, purchase);
                    }
                } else {
                    ZLLog.getInstance().e("30000016","");
                    ZLLog.getInstance().d(TAG + " onQueryPurchasedList purchaseList empty!");
                }
            }

            @Override
            public void onQueryDetailsList(List<SkuDetails> productDetailsList, String state,String errorcode,String errormsg) {
                try {
                    // flag, code and msg are copied straight from the callback arguments, so they
                    // may be null when MiPayManager passes null.
                    HashMap<String, String> returnPrice = new HashMap<>();
                    returnPrice.put("flag",state);
                    returnPrice.put("code",errorcode);
                    returnPrice.put("msg",errormsg);

                    JSONArray priceList = new JSONArray();
                    if (productDetailsList != null && productDetailsList.size() > 0) {
                        ZLLog.getInstance().d(TAG + "onQueryDetailsList list size = !" + productDetailsList.size());
                        // Each SKU becomes one JSON object. For example, two details produce a
                        // two-element array of objects with productId, price and currencyCode.
                        for (SkuDetails productDetails : productDetailsList) {
                            JSONObject priceJson = new JSONObject();
                            priceJson.put("productId", productDetails.getSku());
                            priceJson.put("price", productDetails.getPrice());
                            priceJson.put("currencyCode", productDetails.getPriceCurrencyCode());
                            priceList.put(priceJson);
                        }
                    }

                    // When the list is null or empty, productList is the string "[]", so the
                    // listener always finds the key.
                    returnPrice.put("productList", priceList.toString());
                    ZLLog.getInstance().i("30000032",returnPrice.toString());
                    // This is the listener stored by the most recent getProductPrice or
                    // getSUBSProductPrice call. If two queries overlap, both results go to
                    // whichever listener was registered last.
                    if(mZLPayGetPriceCallbackListener != null){
                        mZLPayGetPriceCallbackListener.onGetPriceCallBack(returnPrice);
                    }
                } catch (Exception e) {
                    // Any exception from the JSON puts or from the listener is logged, and then no
                    // price result is delivered.
                    ZLLog.getInstance().e("30000031",e);
                    ZLLog.getInstance().d(TAG + "onQueryProduct 解析异常了");
                    Log.e("", "", e);
                }
            }

            @Override
            public void onPay(int state, Purchase purchase, MiPayInfo miPayInfo) {
                ZLLog.getInstance().d(TAG + " onPay state = " + state);
                HashMap<String, String> resultData = new HashMap<>();
                try {
                    // Stays 0 when purchase is null, and it is used only in log entries.
                    int quantity = 0;
                    if (purchase != null) {
                        quantity = purchase.getQuantity();
                    }

                    // A callback without miPayInfo still gets its state-specific result, with an
                    // empty bill id.
                    String billId = miPayInfo == null ? null : miPayInfo.getObfuscatedProfileId();
                    billId = billId == null ? "" : billId;

                    resultData.put("orderId", "");
                    resultData.put("billId", billId);
                    resultData.put("payType", ZLPayCallbackListener.PayTypeEnum.MI.getValue());
                    // -1 gives PAY_FAIL with the store's message code as errorCode, and -2 gives
                    // PAY_CANCEL. -3 and 0 give PAY_SUCCESS followed by a receipt check, or
                    // PAY_FAIL with CODE_PURCHASE_NULL when purchase is null. 1 only shows a
                    // waiting dialog, and any other state is only logged.
                    switch (state) {
                        case -1://ERROR
                            // miPayInfo may be null here, and then PAY_FAIL is sent without an
                            // errorCode entry.
                            if(miPayInfo != null){
                                ZLLog.getInstance().e("30000011","{code="+miPayInfo.getMsgCode()+",info="+miPayInfo.getMsgInfo()+"}");
                                resultData.put("errorCode",miPayInfo.getMsgCode());
                            }

                            if(FennoLorSDK.mPayListener != null){
                                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, resultData);
                            }
                            break;
                        case -2://CANCEL
                            ZLLog.getInstance().d(TAG + "onPay cancel billid = " + billId + "  orderId = " );
                            if(FennoLorSDK.mPayListener != null){
                                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, resultData);
                            }
                            break;
                        // An already-owned item is treated like a new success: it is reported and
                        // its receipt is verified, and a successful check then consumes it.
                        case -3://ITEM_ALREADY_OWNED
                            ZLLog.getInstance().d(TAG + "onPay own product billId = " + billId + "  orderId = " + "");
                            if(purchase != null){
                                if(FennoLorSDK.mPayListener != null){
                                    ZLLog.getInstance().i("30000014","{billId="+billId+",orderId="+""+",quantity="+quantity+"}");
                                    // PAY_SUCCESS is sent before the server has verified the
                                    // receipt, so it means the store purchase finished. The server
                                    // result comes later, through CheckPayReceiptResponse.
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, resultData);
                                }
                                // The receipt check runs even when no pay listener is set, so a
                                // purchase can still be verified and consumed without a game-side
                                // listener.
                                checkPurchaseReceipt(mActivity, purchase);
                            } else {
                                if(FennoLorSDK.mPayListener != null){
                                    resultData.put("errorCode",ZLPayCallbackListener.PayErrorCodeEnum.CODE_PURCHASE_NULL.getValue());
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, resultData);
                                }
                            }
                            break;
                        case 0://SUCCESS
                            ZLLog.getInstance().i("30000014","{billId="+billId+",orderId="+""+",quantity="+quantity+"}");
                            ZLLog.getInstance().d(TAG + "onPay SUCCESS billId = " + billId + "  orderId = " + "");
                            if(purchase != null){
                                if(FennoLorSDK.mPayListener != null){
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, resultData);
                                }

                                // This runs after the listener has been told about success.
                                // Consumption happens only if the server check below reports
                                // success.
                                checkPurchaseReceipt(mActivity, purchase);
                            } else {
                                if(FennoLorSDK.mPayListener != null){
                                    resultData.put("errorCode",ZLPayCallbackListener.PayErrorCodeEnum.CODE_PURCHASE_NULL.getValue());
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, resultData);
                                }
                            }
                            break;
                        case 1://PENDING
                            // A pending purchase gets no listener callback, only a dialog built
                            // from the info_pay_waiting resource string shown on the Activity
                            // stored by initPay.
                            FennoLorSDK.showDialogError(mActivity, FennoLorSDK.getResourceString("info_pay_waiting"), "",null);
                            break;
                        default:
                            // For unknown states nothing is sent to the listener, so the caller
                            // gets no result for that purchase attempt.
                            ZLLog.getInstance().e("30000012","{state="+state+"}");
                            ZLLog.getInstance().d(TAG + "onPay not know error! billId = " + billId + "  orderId = " + "");
                    }
                } catch (Exception e) {
                    Log.e("", "", e);
                    ZLLog.getInstance().e("30000013",e);
                    ZLLog.getInstance().d(TAG + " onPay catch error! error msg = " +e.getMessage());

                    // Any exception in handling is reported to the listener as PAY_FAIL with
                    // CODE_EXCEPTION so the caller is not left waiting.
                    if(FennoLorSDK.mPayListener != null){
                        // resultData still holds the entries put before the exception, for example
                        // billId when the failure came later. errorCode is added to those entries,
                        // or replaces one set earlier.
                        resultData.put("errorCode",ZLPayCallbackListener.PayErrorCodeEnum.CODE_EXCEPTION.getValue());
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, resultData);
                    }
                }
            }
        });
    }

    /**
     * 获取webhook
     */
    private void getWebHookUrl(MiPayInitResponse.MiPayInitCallback callback) {
        // A signature is obtained first, even when a cached URL exists. With a non-empty
        // mWebHookUrl the callback runs at once with it. Otherwise the appid, signature and device
        // id are posted to the server, and MiPayInitResponse delivers the URL from the reply.
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sign) {
                if (!TextUtils.isEmpty(mWebHookUrl)) {
                    callback.onResult(mWebHookUrl);
                } else {
                    final Hashtable paramTable = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
                            "sig", sign, "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()));
                    final MiPayInitResponse response = new MiPayInitResponse(FennoLorSDK.getCurContext(),
                            callback);
                    // The request is started through runOnUiThread on the SDK's current Activity,
                    // not on the Activity passed to initPay.
                    FennoLorSDK.getCurContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/account2/xiaomiPayInit", paramTable, response);
                        }
                    });
                }
            }
        });
    }

    /**
     * 下单
     *
     * @param info
     */
    @Override
    public void order(ZLPayInfo info) {
        // The steps run strictly in this order: webhook URL, then a fresh signature, then the
        // order request. pay() is called only from the order reply's callback, so a failure at any
        // earlier step means no store purchase starts.
        getWebHookUrl(new MiPayInitResponse.MiPayInitCallback() {
            @Override
            public void onResult(final String webHookUrl) {
                // A second signature is obtained after the webhook step, and this is the one sent
                // with the order request.
                FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
                    @Override
                    public void onResponse(String sign) {
                        // The webhook is set on the manager before the order request, so it is
                        // already in place when onOrderPay calls pay().
                        MiPayManager.getInstance().setWebHookUrl(webHookUrl);
                        // pay_type is always "xiaomi". All other values come from the ZLPayInfo,
                        // the SDK's access token, the signature and the device helpers.
                        final Hashtable payParamTable = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
                                "openid", info.getOpenid(), "roleid", info.getRoleId(),
                                "sig", sign, "token",
                                FennoLorSDK.getAccessToken(), "order_id",
                                info.getOrderId(), "server_id", info.getServer_id(),"product_id", info.getProduct_id(), "amount", info.getAmount(),
                                "currency", info.getCurrency(), "pay_type", "xiaomi", "callback_url", info.getGm_callback_url(),
                                "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                                "device_type", DeviceUtil.getDeviceType(FennoLorSDK.getCurContext()),
                                "device_os", DeviceUtil.getAndroidSysVersion(), "ext_info",
                                info.getExtInfo());
                        // The full table, token and sig included, is stored as the SDK's current
                        // pay info before the request is sent.
                        FennoLorSDK.set_curPayInfo(payParamTable);

                        //日志中不输出token和sig
                        Hashtable logTable = new Hashtable(payParamTable);
                        // logTable is a separate copy, so removing token and sig here keeps them
                        // out of the log without taking them out of the request table.
                        logTable.remove("token");
                        logTable.remove("sig");
                        ZLLog.getInstance().i("30000006",logTable.toString());
                        // CommonOrderResponse parses the server reply and calls onOrderPay with
                        // the reply data, and that data supplies the bill id and product id for
                        // the store purchase.
                        final CommonOrderResponse orderRespond = new CommonOrderResponse(FennoLorSDK.getCurContext(),
                                info, ZLPayCallbackListener.PayTypeEnum.MI,
                                new CommonOrderResponse.CommonOrderCallback() {

                                    @Override
                                    public void onOrderPay(Map<String, String> payData) {
                                        // bill_id and product_id are taken from the server reply,
                                        // not from the ZLPayInfo, so the product bought is the one
                                        // the server returns.
                                        String billid = StringUtil.formatString(payData.get("bill_id"));
                                        String productId = StringUtil.formatString(payData.get("product_id"));

                                        // uni_userid stays empty when the current account has no
                                        // map or its map has no uni_userid entry. The purchase is
                                        // still started in that case.
                                        AccountKey curAcountKey = FennoLorSDK.getAccountInfo().getCurAccount();
                                        Map<String, String> curAccountMap = FennoLorSDK.getAccountInfo().getAccountMap(curAcountKey);
                                        String uni_userid = "";

                                        if (curAccountMap != null
                                                && curAccountMap.containsKey("uni_userid")) {
                                            uni_userid = StringUtil.formatString(curAccountMap.get("uni_userid"));
                                        }

                                        // isSubs is false and extInfo is empty, so orders made
                                        // here always start a one-time (non-subscription) purchase
                                        // on the Activity stored by initPay.
                                        pay(mActivity, productId, uni_userid, billid, false, "");
                                    }
                                });
                        FennoLorSDK.getCurContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/get_xiaomi_billid_with_openid", payParamTable, orderRespond);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * 补单
     * @param activity
     */
    @Override
    public void queryPayPurchases(Activity activity) {
        ZLLog.getInstance().d(TAG + "queryGooglePayPurchases start!");
        // Results go to onQueryPurchasedList of the callback registered in initPay, where each
        // returned purchase gets a receipt check.
        MiPayManager.getInstance().queryPayPurchases(activity);
    }

    /**
     * 支付
     * @param activity
     * @param productId
     * @param uniUserId
     * @param billId
     * @param isSubs
     * @param extInfo
     */

    @Override
    public void pay(Activity activity, String productId, String uniUserId, String billId, boolean isSubs, String extInfo) {
        ZLLog.getInstance().d(TAG + "pay start!");
        // The outcome is not returned here. It arrives in onPay of the callback registered in
        // initPay.
        MiPayManager.getInstance().pay(activity, productId, uniUserId, billId, isSubs, extInfo);
    }

    /**
     * 消耗掉订单
     * @param activity
     * @param purchase
     */
    private void consumePurchase(Activity activity, Purchase purchase) {
        ZLLog.getInstance().d(TAG + "consumePurchase start!");
        // Used only for the log entry. It stays empty when purchase is null, and the purchase is
        // still passed to the manager.
        String billId = "";
        if(purchase != null){
            billId = purchase.getObfuscatedProfileId();
        }

        ZLLog.getInstance().i("30000023","{billId="+billId+",orderId="+""+"}");
        // Called only after a successful receipt check. The result arrives in onConsume, which
        // tells the listener whether consumption succeeded.
        MiPayManager.getInstance().consumePurchase(activity, purchase);
    }

    /**
     * No-op, because results reach this class through the MiPayManager callback and not through
     * activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * No-op: the openid for receipt checks comes from FennoLorSDK.getUserId() and the account info
     * instead.
     */
    @Override
    public void setUserId(String user) {
    }

    @Override
    public void getProductPrice(Activity activity, List<String> productIdList, ZLPayGetPriceCallbackListener zlPayGetPriceCallbackListener) {
        ZLLog.getInstance().d(TAG + "getProductPrice start!");
        // With a null listener no query is made and the stored listener is left as it was.
        if(zlPayGetPriceCallbackListener != null){
            mZLPayGetPriceCallbackListener = zlPayGetPriceCallbackListener;
            // Queries in-app product details. The prices come back in onQueryDetailsList, which
            // sends them to the listener just stored.
            MiPayManager.getInstance().queryProductDetails(activity, "inapp", productIdList);
        } else {
            ZLLog.getInstance().d(TAG + "getProductPrice ZLPayGetPriceCallbackListener is error!");
        }
    }

    @Override
    public void getSUBSProductPrice(Activity activity, List<String> productIdList, ZLPayGetPriceCallbackListener zlPayGetPriceCallbackListener) {
        ZLLog.getInstance().d(TAG + "getSUBSProductPrice start!");
        if(zlPayGetPriceCallbackListener != null){
            mZLPayGetPriceCallbackListener = zlPayGetPriceCallbackListener;
            // Same flow as getProductPrice but with the "subs" type, and it overwrites the same
            // shared listener field.
            MiPayManager.getInstance().queryProductDetails(activity, "subs", productIdList);
        } else {
            ZLLog.getInstance().d(TAG + "getSUBSProductPrice ZLPayGetPriceCallbackListener is error!");
        }
    }

    /**
     * The purchase must be non-null and have at least one SKU, because bill_id, purchase_token and
     * product_id (the first SKU) are read from it. order_id is always sent empty and openid is the
     * SDK's current user id.
     */
    private void checkPurchaseReceipt(final Activity mActivity, final Purchase purchase) {
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {

            @Override
            public void onResponse(String sign) {
                ZLLog.getInstance().d(TAG + "checkPurchaseReceipt start!");
                final Hashtable paramTable = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
                        "openid", FennoLorSDK.getUserId(), "sig", sign, "token",
                        FennoLorSDK.getAccessToken(), "bill_id",
                        purchase.getObfuscatedProfileId(), "purchase_token",
                        purchase.getPurchaseToken(),"product_id",purchase.getSkus().get(0),"order_id",
                        "",  "device_uuid",
                        ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()));

                //日志中不输出token和sig
                Hashtable logTable = new Hashtable(paramTable);
                // These removes change only the copy, so the request still carries token and sig.
                logTable.remove("token");
                logTable.remove("sig");
                ZLLog.getInstance().i("30000018",logTable.toString());
                ZLLog.getInstance().d(TAG + "谷歌支付成功！ paramTable內容：" + logTable);

                // The purchase is consumed only when the check reports success. When it reports
                // failure, nothing is consumed here and the purchase stays with the store.
                final CheckPayReceiptResponse httpResponse = new CheckPayReceiptResponse(mActivity, ZLPayCallbackListener.PayTypeEnum.MI, new ZLCompleteCallback(){

                    @Override
                    public void onComplete(boolean success) {
                        if(success){
                            consumePurchase(mActivity, purchase);
                        }
                    }
                });
                // Posts on the UI thread of the Activity passed in, which shadows the field of the
                // same name. Both callers pass the Activity stored by initPay.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/check_xiaomi_receipt_with_openid", paramTable,
                                httpResponse);
                        ZLLog.getInstance().d(TAG + "發起驗單流程！");
                    }
                });
            }
        }) ;
    }


    /**
     * 支付结果是否进行补单操作
     * @param errorCode
     * @return
     */
    @Override
    public boolean checkPayErrorCode(String errorCode) {
        // errorCode must not be null, because equals is called on it directly.
        ZLLog.getInstance().d(TAG + "checkPayErrorCode errorcode = " + errorCode);
        // "0" returns true. Of the listed codes, 10071, 10123, 10125, 10126, 10266, 10268 and 9999
        // return false, and all others return true.
        if (errorCode.equals("0")) {
            return true;
        }
        else if (errorCode.equals("10071")) {
            // Token change error: one of the few listed codes that returns false.
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:token change error");
            return false;
        }
        else if (errorCode.equals("10174")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:no Player ID bound with this account");
            return true;
        }
        else if (errorCode.equals("10035")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:billid not exist");
            return true;
        }
        else if (errorCode.equals("10037")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:receipt check invalid");
            return true;
        }
        else if(errorCode.equals("10039")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:receipt match other billid");
            return true;
        }
        else if(errorCode.equals("10041")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:product id invalid");
            return true;
        }
        else if(errorCode.equals("10044")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:receipt already check success");
            return true;
        }
        else if (errorCode.equals("10122")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:mipay signature error");
            return true;
        }
        else if (errorCode.equals("10123")) {
            // Server no-reply returns false, like the other procedure and server errors listed
            // below it.
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:mipay server no reply error");
            return false;
        }
        else if(errorCode.equals("10124")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:mipay payload invalid error");
            return true;
        }
        else if(errorCode.equals("10125")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:mipay procedure error");
            return false;
        }
        else if(errorCode.equals("10126")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:mipay failed already exist error");
            return false;
        }
        else if (errorCode.equals("10139")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:mipay packageName error");
            return true;
        }
        else  if (errorCode.equals("10140")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:mipay parse data error");
            return true;
        }
        else if(errorCode.equals("10141")) {
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:mipay product already consume error");
            return true;
        }
        else if(errorCode.equals("10266")) {
            ZLLog.getInstance().d(TAG + " xiaomipay server reply error");
            return false;
        }
        else if(errorCode.equals("10268")) {
            ZLLog.getInstance().d(TAG + " xiaomipay procedure error");
            return false;
        }
        else if(errorCode.equals("9999")) {
            // The reserved server error 9999 is the last explicit false branch.
            ZLLog.getInstance().d(TAG + "checkPayErrorCode error:reserved server error");
            return false;
        }
        // Any code not listed above ends here, so an unknown code such as "12345" gives the same
        // true result as "0".
        return true;
    }

    @Override
    public boolean checkPayAndRetryErrorCode(String errorCode, String param) {
        // Returns false for every errorCode and param.
        return false;
    }
}
