/*
 * Runs in-app purchases through the store's IAP PurchaseClient and reports each outcome to
 * FennoLorSDK's pay listener, checking every purchase with the game server before it is finalised.
 * initPay must run first: it builds the client with purchasesUpdatedListener and connects, and
 * isInit, connectPay and pay all use the client and activity it sets. order signs and sends an
 * order request to the server, and the server reply calls pay, which launches the store purchase
 * flow with the server's billId as developer payload. Purchase results arrive in
 * purchasesUpdatedListener, which sends each purchase to checkPurchaseReceipt. When the server
 * asks for it, consumePurchase finalises the purchase and handleConsumeError reports the outcome.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gaa.sdk.base.Logger;
import com.gaa.sdk.iap.AcknowledgeListener;
import com.gaa.sdk.iap.AcknowledgeParams;
import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.gaa.sdk.iap.QueryPurchasesListener;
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

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneStorePay implements IZLPay {
    /**
     * Built on the first getInstance call and then reused, so every caller shares one client,
     * activity and listener.
     */
    private static OneStorePay mInstance = null;
    private static final String TAG = "OneStorePay";

    /**
     * Resource key whose string value is the base64 public key handed to the purchase client
     * builder.
     */
    private static final String ONESTORE_PAY_PUBKEY_KEY = "OneStorePay_publicKey";

    /**
     * Fixed delay before each reconnect after the service disconnects; it stays at 1000 ms on
     * every attempt.
     */
    private static final int RECONNECT_TIMER_START_MILLISECONDS = 1000;

    /**
     * Stays null until initPay runs; isInit treats null as not ready.
     */
    private PurchaseClient mPurchaseClient = null;
    /**
     * Activity from initPay, used to launch the login and update flows and as the context for
     * receipt checks started from store callbacks.
     */
    private Activity mActivity = null;
    /**
     * Main-looper handler, used only to schedule reconnect attempts.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private OneStorePay() {
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static OneStorePay getInstance() {
        if (mInstance == null) {
            synchronized (OneStorePay.class) {
                if (mInstance == null) {
                    mInstance = new OneStorePay();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initPay(Activity activity) {
        Logger.setLogLevel(2);

        mActivity = activity;
        String publicKey = FennoLorSDK.getResourceString(ONESTORE_PAY_PUBKEY_KEY);

        // Every purchase-flow result from launchPurchaseFlow is delivered to
        // purchasesUpdatedListener, so that listener is the only place pay's outcome is seen.
        this.mPurchaseClient = PurchaseClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .setBase64PublicKey(publicKey)
                .build();

        // The connection is asynchronous; when setup succeeds, pending purchases are queried right
        // away.
        connectPay();
    }


    /**
     * 购买流程结束后被调用
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        // One result map is built and reused by every branch: payType, errorCode taken from the
        // store response code, and the current order_id. In the loop each purchase overwrites
        // billId in the same map before it is passed to onResponse.
        @Override
        public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
            ZLLog.getInstance().d("OneStorePay pay result = " + iapResult.toString());
            final int responseCode = iapResult.getResponseCode();

            final HashMap<String, String> result = new HashMap<String, String>();
            result.put("payType", ZLPayCallbackListener.PayTypeEnum.ONESTORE.getValue());
            result.put("errorCode", "" + iapResult.getResponseCode());


            // Reads the table saved by order through set_curPayInfo; when it has no order_id, the
            // orderId key is left out of the result.
            String orderId = FennoLorSDK.get_curPayInfo().get("order_id");
            if (orderId != null) {
                result.put("orderId", orderId);
            }

            switch (responseCode) {
                // A success code with a null purchase list is reported as PAY_FAIL, and errorCode
                // is changed from "0" to CODE_PURCHASE_NULL. The early return also skips
                // thirdPayErrorOrCancel.
                case 0: // ok
                    if (purchases == null) {
                        if (FennoLorSDK.mPayListener != null) {
                            result.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_PURCHASE_NULL.getValue());
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, result);
                        }
                        return;
                    }

                    // Each purchase is reported as PAY_SUCCESS before the server has checked it.
                    // The check is tagged PAY_CHECK_ORDER, unlike the
                    // PAY_SYSTEM_COMPENSATION_ORDER tag used for purchases found by
                    // queryPayPurchases.
                    for (final PurchaseData purchase : purchases) {
                        String billId = purchase.getDeveloperPayload();
                        ZLLog.getInstance().d("OneStorePay purchase = " + purchase);
                        result.put("billId", billId);
                        ZLLog.getInstance().i("30000014", "billId=" + billId + ",orderId=" + orderId);
                        if (FennoLorSDK.mPayListener != null) {
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, result);
                        }
                        checkPurchaseReceipt(mActivity, purchase, ZLSDKStatusCode.PAY_CHECK_ORDER.getCode());
                    }
                    break;
                case 1: // user canceled

                    ZLLog.getInstance().d("OneStorePayonPay cancel");
                    if (FennoLorSDK.mPayListener != null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, result);
                    }
                    break;
                // The owned item is reported as success, then queryPayPurchases fetches the
                // unfinished inapp purchases so each one goes through the receipt check and can be
                // consumed.
                case 7: // item already owned
                    if (FennoLorSDK.mPayListener != null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, result);
                    }
                    queryPayPurchases(mActivity);

                    break;
                default:
                    ZLLog.getInstance().e("30000011", iapResult.toString());
                    // Handle any other error codes.
                    if (FennoLorSDK.mPayListener != null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, result);
                    }
                    // Only response codes 10 and 11 lead to any action here; other codes are only
                    // reported and logged.
                    handleErrorCode(iapResult);
                    break;
            }

            // Runs after the switch for every result that isSuccess rejects, including cancel and
            // already-owned; a cancel, for example, passes "1".
            if (!iapResult.isSuccess()) {
                FennoLorSDK.thirdPayErrorOrCancel("onestore", String.valueOf(iapResult.getResponseCode()));
            }
        }
    };

    /**
     * Ready only when the client is built, the activity is set and the client reports a live
     * connection. getProductInfoInner, order and queryPayPurchases check this first.
     */
    private boolean isInit() {
        if (mPurchaseClient == null) {
            return false;
        }

        if (mActivity == null) {
            return false;
        }

        return mPurchaseClient.isReady();
    }

    /**
     * Does nothing if already connected. On setup success, pending purchases are queried; on
     * failure, handleErrorCode may start a login or update flow whose success calls back here.
     * Each disconnect posts another connectPay after 1000 ms on the main thread, so a connection
     * that keeps dropping keeps being retried.
     */
    private void connectPay() {
        ZLLog.getInstance().d("OneStorePay billingclient isReady: " + mPurchaseClient.isReady());
        if (mPurchaseClient.isReady()) {
            return;
        }
        mPurchaseClient.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onSetupFinished(IapResult iapResult) {
                ZLLog.getInstance().d("OneStorePay onBillingSetupFinished billingResult = " + iapResult.toString());

                if (iapResult.isSuccess()) {
                    queryPayPurchases(mActivity);
                } else {
                    handleErrorCode(iapResult);
                }
            }

            @Override
            public void onServiceDisconnected() {
                ZLLog.getInstance().d("OneStorePay onBillingServiceDisconnected");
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
     * Queries one-time products; the activity argument is not used.
     */
    @Override
    public void getProductPrice(Activity activity, List<String> productIds, final ZLPayGetPriceCallbackListener listener) {
        getProductInfoInner(productIds, "inapp", listener);
    }

    /**
     * Same query with product type "subscription"; the activity argument is not used.
     */
    @Override
    public void getSUBSProductPrice(Activity activity, List<String> productIds, final ZLPayGetPriceCallbackListener listener) {
        getProductInfoInner(productIds, "subscription", listener);
    }

    /**
     * Fills a map with flag ("0" ok, "1" failed), code, msg and productList, a JSON array string
     * such as [{"productId":"p1","price":"1000","currencyCode":"KRW"}]. Codes are 1 when not ready
     * (the listener is called at once with productList ""), 4 for an empty list, 5 for a JSON
     * error, or the store response code on failure.
     */
    private void getProductInfoInner(List<String> productIds, String productType, final ZLPayGetPriceCallbackListener listener) {
        final HashMap<String, String> priceMap = new HashMap<String, String>();
        priceMap.put("productList", "");

        if (!isInit()) {
            priceMap.put("flag", "1");
            priceMap.put("code", "1");
            priceMap.put("msg", "");
            if (listener != null) {
                listener.onGetPriceCallBack(priceMap);
            }
            return;
        }

        ProductDetailsParams productDetailsParams = ProductDetailsParams.newBuilder()
                .setProductIdList(productIds)
                .setProductType(productType)
                .build();

        // The listener is called once, at the end of this callback, whichever branch ran.
        mPurchaseClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> productDetails) {
                if (iapResult.isSuccess()) {
                    if (productDetails.size() > 0) {
                        try {
                            priceMap.put("flag", "0");
                            priceMap.put("code", "0");
                            priceMap.put("msg", "");

                            JSONArray pricesData = new JSONArray();
                            for (ProductDetail productDetail : productDetails) {
                                ZLLog.getInstance().d("OneStorePay productDetail : " + productDetail.toString());
                                JSONObject productData = new JSONObject();
                                productData.put("productId", productDetail.getProductId());
                                productData.put("price", productDetail.getPrice());
                                productData.put("currencyCode", productDetail.getPriceCurrencyCode());
                                pricesData.put(productData);
                            }

                            priceMap.put("productList", pricesData.toString());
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
                    // The store's numeric response code is passed through as text, so callers see
                    // store codes, not this class's 1/4/5 codes.
                    priceMap.put("code", "" + iapResult.getResponseCode());
                    priceMap.put("msg", iapResult.getMessage());
                    handleErrorCode(iapResult);
                }

                if (listener != null) {
                    listener.onGetPriceCallBack(priceMap);
                }
            }
        });
    }

    @Override
    public void order(final ZLPayInfo payInfo) {
        // sign
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                // Without a ready client, no server order is made: the dialog is closed and
                // PAY_FAIL is reported with CODE_NOT_INIT and an empty billId.
                if (!isInit()) {
                    FennoLorSDK.closeDialog();
                    HashMap<String, String> result = new HashMap<String, String>();
                    result.put("orderId", payInfo.getOrderId());
                    result.put("billId", "");
                    result.put("payType", ZLPayCallbackListener.PayTypeEnum.ONESTORE.getValue());
                    result.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_NOT_INIT.getValue());
                    if (FennoLorSDK.mPayListener != null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, result);
                    }
                    return;
                }

                // Request fields for the server order, combining the pay info with the app id, the
                // signature, the access token, device details and the fixed pay_type "onestore".
                final Hashtable<String, String> paramTable = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
                        "openid", payInfo.getOpenid(),
                        "sig", sig,
                        "token", FennoLorSDK.getAccessToken(),
                        "order_id", payInfo.getOrderId(),
                        "server_id", payInfo.getServer_id(),
                        "product_id", payInfo.getProduct_id(),
                        "amount", payInfo.getAmount(),
                        "currency", payInfo.getCurrency(),
                        "callback_url", payInfo.getGm_callback_url(),
                        "pay_type", "onestore",
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(FennoLorSDK.getCurContext()),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "roleid", payInfo.getRoleId(),
                        "ext_info", payInfo.getExtInfo());

                // Saved so that purchasesUpdatedListener can later put this order_id into the
                // result it reports.
                FennoLorSDK.set_curPayInfo(paramTable);

                ZLLog.getInstance().i("30000006", paramTable.toString());
                // The server reply is parsed by CommonOrderResponse, and its onOrderPay gives the
                // server's bill_id, order_id and product_id, which are handed straight to pay.
                final CommonOrderResponse response = new CommonOrderResponse(mActivity, payInfo, ZLPayCallbackListener.PayTypeEnum.ONESTORE,
                        new CommonOrderResponse.CommonOrderCallback() {
                            @Override
                            public void onOrderPay(Map<String, String> resultMap) {
                                final String billId = StringUtil.formatString(resultMap.get("bill_id"));
                                final String orderId = StringUtil.formatString(resultMap.get("order_id"));
                                final String productId = StringUtil.formatString(resultMap.get("product_id"));

                                pay(mActivity, productId, billId, orderId, false, "");
                            }
                        });

                // The HTTP post is started from the UI thread of the current context.
                FennoLorSDK.getCurContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/get_onestore_billid_with_openid", paramTable, response);
                    }
                });
            }
        });
    }

    /**
     * Only productId and billId are used; fbsOrderId, isSubs and oldSubscribeId are ignored, and
     * the product type is always "inapp". The result comes back through purchasesUpdatedListener,
     * not from this method.
     */
    @Override
    public void pay(Activity context, String productId, String billId, String fbsOrderId, boolean isSubs, String oldSubscribeId) {
        PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder()
                .setProductId(productId)
                .setProductType("inapp")
                .setDeveloperPayload(billId) //用于将ZL订单的billId传给onestore的order，以便查询的时候直接能拿到zl订单号
                .setProductName("")
                .build();
        mPurchaseClient.launchPurchaseFlow(context, purchaseFlowParams);
    }

    @Override
    public void queryPayPurchases(Activity context) {
        ZLLog.getInstance().d("OneStorePay queryGooglePayPurchases");

        // Returns without querying when the client is not ready, so purchases found later are
        // picked up by the query in connectPay's setup callback.
        if (!isInit()) {
            ZLLog.getInstance().d("OneStorePay not init");
            return;
        }

        //查询未完成的订单，一般是之前购买过程中没有校验的订单
        mPurchaseClient.queryPurchasesAsync("inapp", new QueryPurchasesListener() {
            @Override
            public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases) {
                ZLLog.getInstance().d("OneStorePay onPurchasesResponse iapResult = " + iapResult.toString());
                if (iapResult.isSuccess()) {
                    // Every purchase still returned by the store is sent for a server check,
                    // tagged as compensation.
                    for (final PurchaseData purchase : purchases) {
                        ZLLog.getInstance().d("OneStorePay purchase = " + purchase.toString());
                        checkPurchaseReceipt(mActivity, purchase, ZLSDKStatusCode.PAY_SYSTEM_COMPENSATION_ORDER.getCode());
                    }
                } else {
                    handleErrorCode(iapResult);
                }
            }
        });
    }

    /**
     * Gets a signature first, then posts the purchase to the server. The server's reply decides
     * whether the purchase is consumed.
     */
    private void checkPurchaseReceipt(final Activity context, final PurchaseData purchase, final int checkType) {

        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                ZLLog.getInstance().d("OneStorePay checkPurchaseReceipt start!");

                // A purchase without a billId payload is neither checked nor consumed here, so
                // only purchases launched through pay, which sets the payload, go any further.
                String billId = purchase.getDeveloperPayload();//billId保存在DeveloperPayload中
                if (TextUtils.isEmpty(billId)) {
                    ZLLog.getInstance().d("OneStorePay billId = " + billId);
                    return;
                }

                // Sends the store's order id and purchase token with the billId, so the server can
                // match the store purchase to its own bill. openid comes from getUserId here, not
                // from the pay info.
                final Hashtable<String, String> paramTable = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
                        "openid", FennoLorSDK.getUserId(),
                        "sig", sig,
                        "token", FennoLorSDK.getAccessToken(),
                        "bill_id", billId,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "product_id", purchase.getProductId(),
                        "order_id", purchase.getOrderId(),
                        "check_type", String.valueOf(checkType),
                        "purchase_token", purchase.getPurchaseToken());

                ZLLog.getInstance().i("30000018", paramTable.toString());
                // When the callback passes is_need_check as true, the purchase is finalised; when
                // false, it is left as it is.
                final CheckPayReceiptResponse response = new CheckPayReceiptResponse(context, ZLPayCallbackListener.PayTypeEnum.ONESTORE,
                        new ZLCompleteCallback() {
                            @Override
                            public void onComplete(boolean is_need_check) {
                                if (is_need_check) {
                                    consumePurchase(purchase);
                                }
                            }
                        });

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/check_onestore_receipt_with_openid", paramTable, response);
                    }
                });
            }
        });
    }

    /**
     * A purchase reported as acknowledged goes to acknowledgeAsync, and any other goes to
     * consumeAsync. Both responses go to handleConsumeError with the billId taken before the async
     * call.
     */
    private void consumePurchase(final PurchaseData purchase) {
        if (purchase == null) {
            return;
        }

        final String billId = purchase.getDeveloperPayload();
        ZLLog.getInstance().i("30000023", "billId=" + billId);

        if (purchase.isAcknowledged()) {
            AcknowledgeParams params = AcknowledgeParams.newBuilder().setPurchaseData(purchase).build();
            mPurchaseClient.acknowledgeAsync(params, new AcknowledgeListener() {
                @Override
                public void onAcknowledgeResponse(IapResult iapResult, PurchaseData purchase) {
                    handleConsumeError(iapResult, billId);
                }
            });
        } else {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseData(purchase).build();

            mPurchaseClient.consumeAsync(params, new ConsumeListener() {
                @Override
                public void onConsumeResponse(IapResult iapResult, PurchaseData purchase) {
                    handleConsumeError(iapResult, billId);
                }
            });
        }
    }

    /**
     * orderId is always empty here because only the billId from the payload is known. Success
     * reports PAY_CONSUME_SUCCESS; failure reports PAY_CONSUME_FAIL and then tries
     * handleErrorCode.
     */
    private void handleConsumeError(final IapResult iapResult, final String billId) {
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("orderId", "");
        result.put("billId", billId);
        result.put("payType", ZLPayCallbackListener.PayTypeEnum.ONESTORE.getValue());
        if (iapResult.isSuccess()) {

            ZLLog.getInstance().i("30000027", "billId=" + billId);
            if (FennoLorSDK.mPayListener != null) {
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_SUCCESS, result);
            }
        } else {

            ZLLog.getInstance().e("30000026", "billId=" + billId + ",iapResult=" + iapResult);
            if (FennoLorSDK.mPayListener != null) {
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_FAIL, result);
            }

            handleErrorCode(iapResult);
        }
    }

    /**
     * Response code 10 starts the login flow and 11 starts the update-or-install flow. A
     * successful flow calls connectPay, which returns at once if the client is already connected.
     * Any other code is ignored.
     */
    private void handleErrorCode(final IapResult result) {
        // 10: login needed, 11: update or install needed
        if (result.getResponseCode() == 10) {
            mPurchaseClient.launchLoginFlowAsync(mActivity, new IapResultListener() {
                @Override
                public void onResponse(IapResult iapResult) {
                    if (iapResult.isSuccess()) {
                        ZLLog.getInstance().d("OneStorePay launchLoginFlowAsync() login success");
                        connectPay();
                    } else {
                        ZLLog.getInstance().d("OneStorePay launchLoginFlowAsync() login failed, got an error response code: " + iapResult.getResponseCode());
                    }
                }
            });
        } else if (result.getResponseCode() == 11) {
            ZLLog.getInstance().d("OneStorePay handleErrorCode() RESULT_NEED_UPDATE = 11");
            mPurchaseClient.launchUpdateOrInstallFlow(mActivity, new IapResultListener() {
                @Override
                public void onResponse(IapResult iapResult) {
                    if (iapResult.isSuccess()) {
                        connectPay();
                    } else {
                        ZLLog.getInstance().d("OneStorePay launchUpdateOrInstallFlow() got an error response code: " + iapResult.getResponseCode());
                    }
                }
            });
        }
    }

    @Override
    public void setUserId(String userId) {
        //onestore无需SetUserId
    }

    @Override
    public boolean checkPayErrorCode(String errorCode) {
        switch (errorCode) {
            case "10213":
            case "10216":
            case "10219":
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean checkPayAndRetryErrorCode(String errorCode, String errorMsg) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
