/*
 * Connects an in-app billing client to the SDK's order server and reports each stage to
 * FennoLorSDK.mPayListener. initPay builds the client around purchasesUpdatedListener and
 * connects, and a disconnect schedules a reconnect one second later. order gets a signature, asks
 * the server for a bill id, and then pay launches the billing flow with a JSON developer payload
 * holding orderId and billId, querying SKU details first when they are not cached. Each purchase
 * result goes to checkPurchaseReceipt, and only after the server confirms it does consumePurchase
 * acknowledge or consume the purchase. queryPayPurchases sends leftover purchases down the same
 * receipt path after every successful connection. The singleton holds the activity, the client and
 * a SKU cache that product queries fill and pay reads.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import gg.now.billingclient.api.AcknowledgePurchaseParams;
import gg.now.billingclient.api.AcknowledgePurchaseResponseListener;
import gg.now.billingclient.api.BillingClient;
import gg.now.billingclient.api.BillingClientStateListener;
import gg.now.billingclient.api.BillingFlowParams;
import gg.now.billingclient.api.BillingResult;
import gg.now.billingclient.api.ConsumeResponseListener;
import gg.now.billingclient.api.Purchase;
import gg.now.billingclient.api.PurchasesResponseListener;
import gg.now.billingclient.api.PurchasesUpdatedListener;
import gg.now.billingclient.api.QueryPurchasesParams;
import gg.now.billingclient.api.SkuDetails;
import gg.now.billingclient.api.SkuDetailsParams;
import gg.now.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the single instance from getInstance. initPay must run first, because connectPay and pay's
 * cached-SKU branch call mBillingClient without a null check.
 */
public class BlueStackPay implements IZLPay {

    private static final String TAG = "BlueStackPay";

    /**
     * Delay before onBillingServiceDisconnected calls connectPay again: 1 * 1000 = 1000 ms.
     */
    private static final int RECONNECT_TIMER_START_MILLISECONDS = 1 * 1000;//断连后重连时间为1秒
    private static BlueStackPay mInstance;
    private BillingClient mBillingClient;
    /**
     * Activity stored by initPay. Receipt checks, server order responses and purchase queries use
     * it rather than the activity passed to those calls, and isInit treats null as not
     * initialised.
     */
    private Activity mActivity;
    /**
     * Bound to the main looper, so the delayed reconnect always runs on the UI thread, whatever
     * thread reported the disconnect.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps SKU to SkuDetails. getProductInfoInner fills it and pay reads it. Nothing in this class
     * removes or replaces an entry, so the first details fetched for a SKU stay cached, price
     * included.
     */
    private final HashMap<String, SkuDetails> productDetailsMap = new HashMap<String, SkuDetails>();

    /**
     * Lazily creates the instance on first call. The second null check inside the lock stops two
     * threads that both passed the first check from each building one.
     */
    public static BlueStackPay getInstance() {
        if (mInstance == null) {
            synchronized (BlueStackPay.class) {
                if (mInstance == null) {
                    mInstance = new BlueStackPay();
                }
            }
        }
        return mInstance;
    }

    private BlueStackPay() {

    }

    /**
     * Does nothing. The openid for receipt checks comes from FennoLorSDK.getUserId instead.
     */
    @Override
    public void setUserId(String use_id) {

    }

    /**
     * Stores the activity and builds a client that sends every purchase result to
     * purchasesUpdatedListener, using the app id read from the "BlueStackPay_pamentId" resource.
     * It then connects. Calling this again replaces both the activity and the client.
     */
    @Override
    public void initPay(Activity activity) {
        mActivity = activity;
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .setAppId(FennoLorSDK.getResourceString("BlueStackPay_pamentId"))
                .build();
        //连接支付服务
        connectPay();

    }


    /**
     * Turns a billing response code into one listener callback. payMap always starts with payType
     * and the raw code as errorCode, so a cancel with code 1 reports PAY_CANCEL with errorCode
     * "1".
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

            ZLLog.getInstance().d(TAG + " pay result = " + responseCode);

            Map<String, String> payMap = new HashMap<>();
            payMap.put("payType", ZLPayCallbackListener.PayTypeEnum.BLUESTACK.getValue());
            payMap.put("errorCode", responseCode + "");
            switch (responseCode) {
                // The service dropped, so this reconnects and sends no callback. connectPay
                // returns at once if the client is already ready.
                case -1:
                    //服务断开，重新连接
                    connectPay();
                    break;
                // 0 and 105 take the same path. A null purchase list becomes PAY_FAIL, with
                // errorCode overwritten to CODE_PURCHASE_NULL.
                case 0: //交易成功
                case 105:
                    if (purchases == null) {
                        if (FennoLorSDK.mPayListener != null) {
                            payMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_PURCHASE_NULL.getValue());
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, payMap);
                        }
                        return;
                    }
                    // PAY_SUCCESS is reported for each purchase before the server verifies it. The
                    // one payMap is reused, so with several purchases each callback holds that
                    // purchase's orderId and billId.
                    for (Purchase purchase : purchases) {
                        ZLLog.getInstance().d(TAG + " purchase = " + purchase.toString());

                        String orderId = "";
                        String billId = "";
                        // The payload is the JSON that pay attached. If it fails to parse, the ids
                        // keep whatever was read before the failure, and an empty billId later
                        // makes checkPurchaseReceipt stop without consuming.
                        try {
                            JSONObject payloadObject = new JSONObject(purchase.getDeveloperPayload());
                            orderId = payloadObject.getString("orderId");
                            billId = payloadObject.getString("billId");
                        } catch (JSONException e) {
                            ZLLog.getInstance().d(TAG + " " + e.getMessage());
                        }

                        payMap.put("orderId", orderId);
                        payMap.put("billId", billId);

                        ZLLog.getInstance().i("30000014", "{billId=" + billId + ",orderId=" + orderId + "}");

                        if (FennoLorSDK.mPayListener != null) {
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, payMap);
                        }

                        // Server verification comes before consumption, and PAY_CHECK_ORDER marks
                        // this as a live purchase rather than a replay.
                        checkPurchaseReceipt(mActivity, purchase, ZLSDKStatusCode.PAY_CHECK_ORDER.getCode());
                    }
                    break;
                // Reports PAY_SUCCESS with no orderId or billId, then queries owned purchases so
                // the unfinished one is verified and consumed through the compensation path.
                case 7:
                    //商品已拥有，查询未完成的订单
                    if (FennoLorSDK.mPayListener != null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, payMap);
                    }
                    queryPayPurchases(mActivity);
                    break;
                // 1 and 109 are both reported as cancellation.
                case 1:
                case 109:
                    ZLLog.getInstance().d(TAG + "onPay cancel");
                    if (FennoLorSDK.mPayListener != null) {
                        payMap.put("payType", ZLPayCallbackListener.PayTypeEnum.BLUESTACK.getValue());
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, payMap);
                    }
                    break;
                // Any unlisted code becomes PAY_FAIL, with the raw code left in errorCode.
                default:
                    ZLLog.getInstance().e("30000011", "{code=" + responseCode + "}");
                    payMap.put("payType", ZLPayCallbackListener.PayTypeEnum.BLUESTACK.getValue());
                    if (FennoLorSDK.mPayListener != null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, payMap);
                    }
                    break;
            }
        }
    };

    /**
     * True only when the client and activity are set and the client reports ready. Calls made
     * between initPay and the end of connection setup therefore count as not initialised.
     */
    private boolean isInit() {
        if (mBillingClient == null) {
            return false;
        }

        if (mActivity == null) {
            return false;
        }
        return mBillingClient.isReady();

    }


    /**
     * The activity is ignored. Normal and subscription products use the same query and the same
     * cache.
     */
    @Override
    public void getProductPrice(Activity activity, List<String> productList, ZLPayGetPriceCallbackListener payGetPriceCallbackListener) {
        getProductInfoInner(productList, payGetPriceCallbackListener);
    }

    @Override
    public void getSUBSProductPrice(Activity activity, List<String> product, ZLPayGetPriceCallbackListener payGetPriceCallbackListener) {
        getProductInfoInner(product, payGetPriceCallbackListener);
    }

    /**
     * Fills a map with flag ("0" success, "1" failure), code, msg and productList. The codes are
     * "1" when not ready, "4" for an empty result, "5" for a JSON error, otherwise the raw
     * response code. Example: asking for ["a","b"] and getting details only for "a" gives flag "0"
     * and a one-element productList array. productList stays "" on every failure.
     */
    private void getProductInfoInner(List<String> productList, ZLPayGetPriceCallbackListener payGetPriceCallbackListener) {
        final Map<String, String> priceMap = new HashMap<String, String>();
        priceMap.put("productList", "");

        if (!isInit()) {
            priceMap.put("flag", "1");
            priceMap.put("code", "1");
            priceMap.put("msg", "");
            if (payGetPriceCallbackListener != null) {
                payGetPriceCallbackListener.onGetPriceCallBack(priceMap);
            }
            return;
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(productList);

        // The result arrives asynchronously. Each path below falls through to the single listener
        // call at the end, and pay depends on that call to continue.
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        if (responseCode == 0) {
                            if (skuDetailsList.size() > 0) {
                                for (SkuDetails productDetails : skuDetailsList) {
                                    // containsKey keeps details already cached, so a later query
                                    // never refreshes a stored price.
                                    if (!productDetailsMap.containsKey(productDetails.getSku())) {
                                        productDetailsMap.put(productDetails.getSku(), productDetails);
                                    }
                                }


                                try {
                                    priceMap.put("flag", "0");
                                    priceMap.put("code", "0");
                                    priceMap.put("msg", "");

                                    // Each entry carries productId, price as formatted by the
                                    // billing library, and currencyCode.
                                    JSONArray productListObj = new JSONArray();
                                    for (SkuDetails productDetails : skuDetailsList) {
                                        ZLLog.getInstance().d(TAG + " productDetails : " + productDetails.toString());
                                        JSONObject product = new JSONObject();
                                        product.put("productId", productDetails.getSku());
                                        product.put("price", productDetails.getPrice());
                                        product.put("currencyCode", productDetails.getPriceCurrencyCode());
                                        productListObj.put(product);
                                    }
                                    priceMap.put("productList", productListObj.toString());
                                    ZLLog.getInstance().i("30000032", priceMap.toString());
                                } catch (Exception e) {
                                    priceMap.put("flag", "1");
                                    priceMap.put("code", "5");
                                    priceMap.put("msg", e.getMessage());
                                    ZLLog.getInstance().e("30000031", e);
                                }

                            } else {
                                ZLLog.getInstance().i("30000032", priceMap.toString());

                                priceMap.put("flag", "1");
                                priceMap.put("code", "4");
                                priceMap.put("msg", "product empty");
                            }
                        } else {
                            ZLLog.getInstance().i("30000032", priceMap.toString());

                            priceMap.put("flag", "1");
                            priceMap.put("code", responseCode + "");
                            priceMap.put("msg", "");
                        }
                        // The listener gets exactly one call per query, including the empty and
                        // error cases.
                        if (payGetPriceCallbackListener != null) {
                            payGetPriceCallbackListener.onGetPriceCallBack(priceMap);
                        }
                    }
                });
    }

    /**
     * Everything runs inside the ensureSignature callback, because the server request needs sig.
     * Readiness is checked only there, so a failure still reports the caller's orderId with
     * CODE_NOT_INIT.
     */
    @Override
    public void order(ZLPayInfo payInfo) {
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                if (!isInit()) {

                    Map<String, String> payMap = new HashMap<>();
                    payMap.put("orderId", payInfo.getOrderId());
                    payMap.put("billId", "");
                    payMap.put("payType", ZLPayCallbackListener.PayTypeEnum.BLUESTACK.getValue());
                    payMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_NOT_INIT.getValue());
                    if (FennoLorSDK.mPayListener != null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, payMap);
                    }
                    return;
                }


                //调用服务器接口
                final Hashtable<String, String> paramTable = StringUtil.ofTable("appid", HttpConstant.getZlAppId(), "openid", payInfo.getOpenid(), "sig", sig, "token", FennoLorSDK.getAccessToken(), "order_id", payInfo.getOrderId(), "server_id", payInfo.getServer_id(), "product_id", payInfo.getProduct_id(), "amount", payInfo.getAmount(), "currency",
                        payInfo.getCurrency(), "callback_url", payInfo.getGm_callback_url(), "pay_type", "bluestack", "device_uuid",
                        ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()), "device_type",
                        DeviceUtil.getDeviceType(FennoLorSDK.getCurContext()), "device_os",
                        DeviceUtil.getAndroidSysVersion(), "roleid", payInfo.getRoleId(), "ext_info", payInfo.getExtInfo());
                // Keeps this parameter table as the SDK's current payment info before the server
                // request is sent.
                FennoLorSDK.set_curPayInfo(paramTable);

                ZLLog.getInstance().i("30000006", paramTable.toString());


                // When the server replies, pay is launched with the bill_id, order_id and
                // product_id it returns. The product therefore comes from the reply, not straight
                // from payInfo, and it is always bought as a non-subscription.
                final CommonOrderResponse response = new CommonOrderResponse(mActivity, payInfo, ZLPayCallbackListener.PayTypeEnum.BLUESTACK, new CommonOrderResponse.CommonOrderCallback() {
                    @Override
                    public void onOrderPay(Map<String, String> result) {
                        String billId = StringUtil.formatString(result.get("bill_id"));
                        String orderId = StringUtil.formatString(result.get("order_id"));
                        String productId = StringUtil.formatString(result.get("product_id"));

                        pay(mActivity, productId, billId, orderId, false, "");
                    }
                });

                // The async POST is started from the current context's UI thread, and the response
                // object carries on the flow through onOrderPay.
                FennoLorSDK.getCurContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(
                                HttpConstant.getZlSvrUrl() + "/v2/get_bluestack_billid_with_openid",
                                paramTable, response);
                    }
                });

            }
        });


    }

    /**
     * Builds the payload carrying both ids, which purchasesUpdatedListener and
     * checkPurchaseReceipt later parse. isSubs and productType are not used. A cached SKU launches
     * the flow at once. Otherwise one query for that product runs first, and a miss after the
     * query reports PAY_FAIL with CODE_PRODUCT_NULL.
     */
    @Override
    public void pay(Activity activity, String productId, String billId, String orderId, boolean isSubs, String productType) {
        JSONObject payloadObject = new JSONObject();
        try {
            payloadObject.put("orderId", orderId);
            payloadObject.put("billId", billId);
        } catch (JSONException e) {
            ZLLog.getInstance().d(TAG + " " + e.getMessage());
        }

        SkuDetails skuDetails = productDetailsMap.get(productId);
        if (null != skuDetails) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setDeveloperPayload(payloadObject.toString())
                    .build();
            mBillingClient.launchBillingFlow(activity, flowParams);
        } else {
            //本地没有商品信息时先查询再支付
            List<String> productList = new ArrayList<>();
            productList.add(productId);
            // If the client is not ready, this query still calls back with an empty cache, so the
            // caller sees CODE_PRODUCT_NULL rather than a not-initialised code.
            getProductInfoInner(productList, new ZLPayGetPriceCallbackListener() {

                @Override
                public void onGetPriceCallBack(Map<String, String> result) {
                    SkuDetails skuDetails = productDetailsMap.get(productId);
                    if (null != skuDetails) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setDeveloperPayload(payloadObject.toString())
                                .build();
                        mBillingClient.launchBillingFlow(activity, flowParams);
                    } else {
                        Map<String, String> payMap = new HashMap<>();
                        payMap.put("orderId", orderId);
                        payMap.put("billId", billId);
                        payMap.put("payType", ZLPayCallbackListener.PayTypeEnum.BLUESTACK.getValue());
                        payMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_PRODUCT_NULL.getValue());
                        if (FennoLorSDK.mPayListener != null) {
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, payMap);
                        }
                    }
                }
            });
        }


    }


    /**
     * Does nothing, because this billing client reports results through purchasesUpdatedListener
     * rather than activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Runs after each successful connection and on response code 7. It returns silently when not
     * ready, on a non-zero response code, or on a null or empty list.
     */
    @Override
    public void queryPayPurchases(Activity activity) {
        ZLLog.getInstance().d(TAG + " queryGooglePayPurchases");
        if (!isInit()) {
            ZLLog.getInstance().d(TAG + " not init");
            return;
        }

        // "all" asks for owned purchases of every product type in one query.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType("all")
                .build();
        mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                ZLLog.getInstance().d(TAG + " onQueryPurchasesResponse billingResult.getResponseCode() = " + billingResult.getResponseCode());

                switch (billingResult.getResponseCode()) {
                    case 0:
                        break;
                    default:
                        return;
                }

                if (purchaseList == null || purchaseList.size() == 0) {
                    return;
                }


                ZLLog.getInstance().i("30000017", "{purchaseListSize=" + purchaseList.size() + "}");

                for (Purchase purchase : purchaseList) {
                    ZLLog.getInstance().d(TAG + " purchase = " + purchase.toString());

                    // Each owned purchase is verified again under PAY_SYSTEM_COMPENSATION_ORDER
                    // and consumed only if the server accepts it.
                    checkPurchaseReceipt(mActivity, purchase, ZLSDKStatusCode.PAY_SYSTEM_COMPENSATION_ORDER.getCode());
                }
            }
        });

    }

    /**
     * Called only after the server has accepted the receipt. Payload parsing keeps whatever ids
     * were read before any failure and carries on anyway. Both branches report PAY_CONSUME_SUCCESS
     * on code 0 and PAY_CONSUME_FAIL otherwise, each with orderId, billId and payType.
     */
    private void consumePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        String orderId = "";
        String billId = "";
        try {
            JSONObject payloadObject = new JSONObject(purchase.getDeveloperPayload());
            orderId = payloadObject.getString("orderId");
            billId = payloadObject.getString("billId");
        } catch (JSONException e) {
            ZLLog.getInstance().d(TAG + " " + e.getMessage());
        }

        ZLLog.getInstance().i("30000023", "{billId=" + billId + ",orderId=" + orderId + "}");
//确认商品是否已确认购买
        if (purchase.isAcknowledged()) {
            // Final copies are made because the anonymous listener can only capture effectively
            // final locals, and orderId and billId are reassigned above.
            final String finalOrderId = orderId;
            final String finalBillId = billId;
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(int responseCode) {
                    Map<String, String> payMap = new HashMap<>();
                    payMap.put("orderId", finalOrderId);
                    payMap.put("billId", finalBillId);
                    payMap.put("payType", ZLPayCallbackListener.PayTypeEnum.BLUESTACK.getValue());

                    if (responseCode == 0) {
                        ZLLog.getInstance().i("30000027", "{billId=" + finalBillId + ",orderId=" + finalOrderId + "}");
                        //通知游戏商品已确认购买成功
                        if (FennoLorSDK.mPayListener != null) {
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_SUCCESS, payMap);
                        }
                    } else {
                        ZLLog.getInstance().e("30000026", "{billId=" + finalBillId + ",orderId=" + finalOrderId + "}");

                        if (FennoLorSDK.mPayListener != null) {
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_FAIL, payMap);
                        }
                    }

                }
            };

            // The purchase token alone identifies the purchase to the billing service.
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        } else {
            //消耗已购买商品，便于再次购买， 确定要消耗的商品已成功发给用户
            final String finalOrderId = orderId;
            final String finalBillId = billId;
            ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(int responseCode, String purchaseToken) {

                    Map<String, String> payMap = new HashMap<>();
                    payMap.put("orderId", finalOrderId);
                    payMap.put("billId", finalBillId);
                    payMap.put("payType", ZLPayCallbackListener.PayTypeEnum.BLUESTACK.getValue());

                    if (responseCode == 0) {
                        // Handle the success of the consume operation.
                        ZLLog.getInstance().i("30000027", "{billId=" + finalBillId + ",orderId=" + finalOrderId + "}");

                        if (FennoLorSDK.mPayListener != null) {
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_SUCCESS, payMap);
                        }
                    } else {
                        ZLLog.getInstance().e("30000026", "{billId=" + finalBillId + ",orderId=" + finalOrderId + "}");

                        if (FennoLorSDK.mPayListener != null) {
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_FAIL, payMap);
                        }
                    }
                }
            };

            // Consumption is keyed by the purchase token, and the result arrives in
            // consumeListener.
            mBillingClient.consumeAsync(purchase.getPurchaseToken(), consumeListener);
        }
    }


    /**
     * 连接支付服务
     */
    private void connectPay() {

        // Returns early when the client is ready, so the -1 case and the reconnect timer never
        // start a second connection on top of a live one. mBillingClient must already be built by
        // initPay.
        ZLLog.getInstance().d(TAG + " billingclient isReady: " + mBillingClient.isReady());
        if (mBillingClient.isReady()) {
            return;
        }

        //连接支付服务
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResult) {

                ZLLog.getInstance().d(TAG + " onBillingSetupFinished billingResult = " + billingResult);

                // Only setup code 0 leads anywhere: it replays pending purchases. Any other setup
                // result is logged and gets no retry.
                switch (billingResult) {
                    case 0: {
                        queryPayPurchases(mActivity);
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ZLLog.getInstance().d(TAG + " onBillingServiceDisconnected");
                //连接断开后一秒重连
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectPay();
                    }
                }, RECONNECT_TIMER_START_MILLISECONDS);
            }
        });
    }


    /**
     * The mActivity parameter shadows the field, so the UI-thread post and the response handler
     * use the activity the caller passed in.
     */
    private void checkPurchaseReceipt(final Activity mActivity, final Purchase purchase, int from) {
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(final String sig) {
                ZLLog.getInstance().d(TAG + " checkPurchaseReceipt start!");
                String billId;
                try {
                    // billId must be read from the purchase's developer payload. An empty or
                    // unparsable one returns before any server call, leaving the purchase
                    // unconsumed until a later query finds it again.
                    JSONObject payloadObject = new JSONObject(purchase.getDeveloperPayload());
                    billId = payloadObject.getString("billId");
                } catch (JSONException e) {
                    ZLLog.getInstance().d(TAG + " " + e.getMessage());
                    billId = "";
                }

                if (TextUtils.isEmpty(billId)) {
                    ZLLog.getInstance().d(TAG + " billId = " + billId);
                    return;
                }
                // openid comes from FennoLorSDK.getUserId and product_id from the purchase SKU, so
                // the server checks the token against what was actually bought.
                final Hashtable<String, String> paramTable = StringUtil.ofTable("appid", HttpConstant.getZlAppId(), "openid",
                        FennoLorSDK.getUserId(), "sig", sig, "token", FennoLorSDK.getAccessToken(),
                        "bill_id", billId, "device_uuid",
                        ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()), "product_id",
                        purchase.getSku(), "purchase_token", purchase.getPurchaseToken());

                ZLLog.getInstance().i("30000018", paramTable.toString());

                // Consumption waits for success from the server, so a failed check leaves the
                // purchase owned and queryPayPurchases will find it again after the next
                // connection.
                final CheckPayReceiptResponse response = new CheckPayReceiptResponse(mActivity, ZLPayCallbackListener.PayTypeEnum.BLUESTACK, new ZLCompleteCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        // 与CP服务器交互，完成商品交付之后，调用接口确认接收到商品
                        if (success) {
                            consumePurchase(purchase);
                        }
                    }
                });

                // The request is started on the activity's UI thread, as in order.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/check_bluestack_receipt_with_openid", paramTable, response);
                    }
                });

            }
        });


    }

    /**
     * Returns false for exactly the three listed codes and true for anything else, null included.
     */
    @Override
    public boolean checkPayErrorCode(String errorCode) {
        if ("10292".equals(errorCode)) {
            return false;
        }
        if ("10295".equals(errorCode)) {
            return false;
        }
        if ("10071".equals(errorCode)) {
            return false;
        }
        return true;
    }

    /**
     * Always false, whatever the two codes are.
     */
    @Override
    public boolean checkPayAndRetryErrorCode(String pay_error_code, String retry_error_code) {
        return false;
    }

}
