/*
 * Runs in-app purchases through the Flexion billing service and ties them to this SDK's server.
 * initPay creates the billing service and, on a new thread, asks whether in-app and subscription
 * billing are supported; the two flags it sets gate pay and the two price queries. A purchase goes
 * order, then the server returns a bill id, then pay launches the Flexion flow with that bill id
 * as developer payload. On success checkPayReceipt posts the signed purchase to the server, and on
 * server approval consumePurchase consumes it. queryPayPurchases feeds already-owned purchases
 * into the same check-and-consume path, and results reach the SDK's global pay listener on the UI
 * thread through onPayResponse. initPay must run first, since every other path uses billingService
 * and mActivity.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.flexionmobile.sdk.Flexion;
import com.flexionmobile.sdk.billing.BillingError;
import com.flexionmobile.sdk.billing.FlexionBillingServiceAsync;
import com.flexionmobile.sdk.billing.Item;
import com.flexionmobile.sdk.billing.ItemType;
import com.flexionmobile.sdk.billing.OnConsumeFinishedCallback;
import com.flexionmobile.sdk.billing.OnPurchaseFinishedCallback;
import com.flexionmobile.sdk.billing.OnQueryBillingSupportedCallback;
import com.flexionmobile.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.flexionmobile.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.flexionmobile.sdk.billing.Purchase;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flexion 支付
 *
 */
public class ZLFlexionPay implements IZLPay {

    /**
     * Prefix for debug log lines; the numeric first arguments to ZLLog are event codes passed
     * through unchanged.
     */
    private static final String TAG = "ZLFlexionPay";

    /**
     * Set by initPay and used by every method that posts to the UI thread or shows a dialog, so
     * those paths need initPay to have run.
     */
    private Activity mActivity;

    /**
     * Replaced by each non-empty result of queryPayPurchases, and used as the lock object while
     * its purchases are sent for checking.
     */
    private Map<String, Purchase> getAllPurchaseMaps = null;
    private Map<String, Purchase> getPurchaseMaps = null;
    /**
     * 是否支持应用内付费
     */
    private boolean flexionIsSupportInApp = false;
    /**
     * 是否支持订阅付费
     */
    private boolean flexionIsSupportSub = false;


    /**
     * FlexionBillingService
     */
    private FlexionBillingServiceAsync billingService;

    /**
     * volatile lets a thread that skips the lock in getInstance see a fully constructed instance
     * written by another thread.
     */
    private static volatile ZLFlexionPay mInstance = null;

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building an instance.
     */
    public static ZLFlexionPay getInstance() {
        if (mInstance == null) {
            synchronized (ZLFlexionPay.class) {
                if (mInstance == null) {
                    mInstance = new ZLFlexionPay();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化billingService
     */
    @Override
    public void initPay(final Activity activity) {
        ZLLog.getInstance().i("30000001", "");
        ZLLog.getInstance().d(TAG + "initPay start!");
        // The billing service is created on the calling thread; only the two support queries below
        // run on the new thread.
        mActivity = activity;
        //获取 billingService
        billingService = Flexion.createBillingService(activity.getApplicationContext());
        //判断是否支持支付
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both support queries start back to back, and their callbacks may arrive in
                // either order. Until a callback sets its flag, the flag stays false, so a pay or
                // price call made too early is rejected rather than queued.
                billingService.isBillingSupported(ItemType.IN_APP, new OnQueryBillingSupportedCallback() {
                    @Override
                    public void onError(BillingError billingError) {
                        ZLLog.getInstance().i("30000003", "{state=" + billingError.getResponseType() + "}");
                        ZLLog.getInstance().d(TAG + "flexion isBillingSupported IN_APP onError = " + billingError.getResponseType());
                        // With this false, pay reports PAY_FAIL with CODE_NOT_INIT and
                        // getProductPrice replies with code "1".
                        flexionIsSupportInApp = false;
                    }

                    @Override
                    public void onSuccess(ItemType itemType) {
                        ZLLog.getInstance().i("30000003", "{state=0}");
                        ZLLog.getInstance().d(TAG + "flexion isBillingSupported IN_APP onSuccess");
                        // The flag is set before the owned-purchase query, so purchases left from
                        // an earlier session are reconciled only when in-app billing is supported.
                        flexionIsSupportInApp = true;
                        //查询用户已购买的商品
                        queryPayPurchases(activity);
                    }
                });

                // This result only sets flexionIsSupportSub, which only getSUBSProductPrice reads;
                // no owned-subscription query follows it.
                billingService.isBillingSupported(ItemType.SUBSCRIPTION, new OnQueryBillingSupportedCallback() {
                    @Override
                    public void onError(BillingError billingError) {
                        ZLLog.getInstance().d(TAG + "flexion isBillingSupported SUBSCRIPTION onError = " + billingError.getResponseType());
                        flexionIsSupportSub = false;
                    }

                    @Override
                    public void onSuccess(ItemType itemType) {
                        ZLLog.getInstance().d(TAG + "flexion isBillingSupported SUBSCRIPTION onSuccess");
                        flexionIsSupportSub = true;
                    }
                });
            }
        }).start();
    }

    /**
     * 查询用户自己已经购买的商品
     */
    @Override
    public void queryPayPurchases(final Activity activity) {
        // On a non-empty result each owned purchase goes to checkPayReceipt. A null or empty map
        // is logged under the same error event as onError, and nothing else happens.
        final OnQueryGetPurchasesFinishedCallback onQueryGetPurchasesFinishedCallback = new OnQueryGetPurchasesFinishedCallback() {
            @Override
            public void onError(BillingError billingError) {
                ZLLog.getInstance().e("30000016", "");
                ZLLog.getInstance().d(TAG + " onQueryPurchasedList onError " + billingError.getResponseType());
            }

            @Override
            public void onSuccess(ItemType itemType, Map<String, Purchase> map) {
                try {
                    if (map == null || map.size() <= 0) {
                        ZLLog.getInstance().e("30000016", "");
                        ZLLog.getInstance().d(TAG + " onQueryPurchasedList purchaseList empty!");
                    } else {
                        getAllPurchaseMaps = map;
                        // The lock is taken on the map object just stored in the field, not on
                        // this instance.
                        synchronized (getAllPurchaseMaps) {
                            ZLLog.getInstance().i("30000017", "{purchaseListSize=" + getAllPurchaseMaps.size() + "}");
                            ZLLog.getInstance().d(TAG + " onQueryPurchasedList purchaseList size = " + getAllPurchaseMaps.size());
                            for (Purchase purchase : getAllPurchaseMaps.values()) {
                                checkPayReceipt(purchase);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception thrown while checking one purchase ends the loop, so the
                    // purchases after it wait for the next query.
                    ZLLog.getInstance().e("30000016", "");
                    ZLLog.getInstance().d(TAG + " onQueryPurchasedList exception " + e);
                }
            }
        };

        // No product ids are added, so the request below is sent with an empty list.
        ArrayList productIds = new ArrayList<String>();

        // Only IN_APP purchases are requested, so owned subscriptions never reach checkPayReceipt
        // from here.
        billingService.getPurchases(ItemType.IN_APP, productIds, onQueryGetPurchasesFinishedCallback);
    }


    /**
     * 服务器端校验
     */
    public void checkPayReceipt(final Purchase purchase) {
        // The request is built inside the signature callback because the "sig" parameter comes
        // from it.
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                ZLLog.getInstance().d(TAG + " checkPurchaseReceipt start!");
                // bill_id is read back from the purchase's developer payload, which pay fills with
                // the server bill id, so the server can match the receipt to its order.
                // signed_data (the purchase JSON) and signature let the server verify the
                // purchase.
                final Hashtable paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", FennoLorSDK.getUserId(),
                        "sig", sig,
                        "token", FennoLorSDK.getAccessToken(),
                        "bill_id", purchase.getDeveloperPayload(),
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "signed_data", purchase.toJson(),
                        "signature", purchase.getSignature()
                );
                //日志中不记录 token 和 sig
                Hashtable logTable = new Hashtable(paramTable);
                // The removals act on a copy, so the table that is posted still carries token and
                // sig.
                logTable.remove("token");
                logTable.remove("sig");
                ZLLog.getInstance().i("30000018", logTable.toString());
                // Consumption happens only after the server accepts the receipt. On rejection
                // nothing runs here, so the purchase stays owned, and it is checked again by the
                // next queryPayPurchases, either after initPay or after an ITEM_ALREADY_OWNED
                // error.
                CheckPayReceiptResponse response = new CheckPayReceiptResponse(mActivity, ZLPayCallbackListener.PayTypeEnum.FLEXION, new ZLCompleteCallback() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        if (isSuccess) {
                            //服务器校验成功后，则需要消耗该账单，充值下一次的充值
                            consumePurchase(purchase);
                        }
                    }
                });
                // The POST is started from the UI thread, whichever thread delivered the
                // signature.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/account2/check_flexion_receipt_with_openid", paramTable, response);
                    }
                });
            }
        });
    }


    /**
     * 消耗消耗型商品
     */
    public void consumePurchase(final Purchase purchase) {

        // The ids come from the stored current pay info written by order, not from the purchase. A
        // purchase found by queryPayPurchases is therefore reported with the ids of the latest
        // order, or with empty strings if no order was placed in this process.
        String billId = "";
        String orderid = "";
        if (FennoLorSDK.get_curPayInfo() != null) {
            billId = FennoLorSDK.get_curPayInfo().get("bill_id");
            orderid = FennoLorSDK.get_curPayInfo().get("order_id");
        }
        ZLLog.getInstance().d(TAG + "consumePurchase billid=" + billId + ",orderid:" + orderid);

        final String finalBillId = billId;
        final String finalOrderid = orderid;
        // One map is built here and captured by both consume callbacks, so success and failure
        // report the same orderId, billId and payType.
        final HashMap<String, String> retMap = new HashMap<>();
        retMap.put("orderId", orderid);
        retMap.put("billId", billId);
        retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.FLEXION.getValue());

        //消耗指定的商品
        OnConsumeFinishedCallback onConsumeFinishedCallback = new OnConsumeFinishedCallback() {
            @Override
            public void onError(BillingError billingError) {

                ZLLog.getInstance().e("30000026", "{billId=" + finalBillId + ",orderId=" + finalOrderid + "}");
                // A failed consume leaves the purchase owned, so a later launch of the same
                // product gets ITEM_ALREADY_OWNED, which re-runs the query and check path.
                onPayResponse(ZLSDKStatusCode.PAY_CONSUME_FAIL, retMap);
            }

            @Override
            public void onSuccess() {
                ZLLog.getInstance().i("30000027", "{billId=" + finalBillId + ",orderId=" + finalOrderid + "}");
                onPayResponse(ZLSDKStatusCode.PAY_CONSUME_SUCCESS, retMap);
            }
        };

        // The purchase is consumed by its token, not by its product id.
        billingService.consumePurchase(purchase.getToken(), onConsumeFinishedCallback);
    }


    @Override
    public void order(final ZLPayInfo payInfo) {
        //请求服务器，获取订单
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                final Hashtable paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", payInfo.getOpenid(),
                        "sig", sig,
                        "token", FennoLorSDK.getAccessToken(),
                        "order_id", payInfo.getOrderId(),
                        "server_id", payInfo.getServer_id(),
                        "product_id", payInfo.getProduct_id(),
                        "amount", payInfo.getAmount(),
                        "currency", payInfo.getCurrency(),
                        "callback_url", payInfo.getGm_callback_url(),
                        "pay_type", "flexionpay",
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(mActivity),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "roleid", payInfo.getRoleId(),
                        "ext_info", payInfo.getExtInfo());
                // Stored before the POST so consumePurchase can later read "order_id" and
                // "bill_id" from this current pay info. The table also holds token and sig.
                FennoLorSDK.set_curPayInfo(paramTable);
                // When the server returns an order, onOrderPay passes bill_id and order_id through
                // StringUtil.formatString and starts the purchase flow for the same product as an
                // in-app (non-subscription) item.
                CommonOrderResponse commonOrderResponse = new CommonOrderResponse(mActivity, payInfo, ZLPayCallbackListener.PayTypeEnum.FLEXION, new CommonOrderResponse.CommonOrderCallback() {
                    @Override
                    public void onOrderPay(Map<String, String> returnMap) {
                        String billid = StringUtil.formatString(returnMap.get("bill_id"));
                        String orderid = StringUtil.formatString(returnMap.get("order_id"));
                        pay(mActivity, payInfo.getProduct_id(), billid, orderid, false, "");
                    }
                });
                final CommonOrderResponse response = commonOrderResponse;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/account2/get_flexion_billid_with_openid", paramTable, response);
                    }
                });
            }
        });
    }

    /**
     * Only "0" and "10044" count as accepted codes. A null code throws NullPointerException,
     * because a switch on a String calls its hashCode.
     */
    @Override
    public boolean checkPayErrorCode(String code) {
        switch (code) {
            case "0":
            case "10044":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns false for every pair of codes, so no error code is treated as retryable for this pay
     * type.
     */
    @Override
    public boolean checkPayAndRetryErrorCode(String retrycode, String configCode) {
        return false;
    }

    /**
     * Purchase results arrive through the OnPurchaseFinishedCallback in pay, so this method does
     * no work.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setUserId(String uid) {

    }


    /**
     * flexion 支付
     */
    @Override
    public void pay(final Activity activity, String product_id, final String billid, final String orderid, final boolean isSubs, String subsType) {
        ZLLog.getInstance().d(TAG + "pay start!");
        // Shared by every outcome below; "errorCode" is added only on failures that have a code.
        final HashMap<String, String> retMap = new HashMap<>();
        retMap.put("orderId", orderid);
        retMap.put("billId", billid);
        retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.FLEXION.getValue());
        // Rejects the payment when initPay's in-app check has failed or has not yet returned.
        if (!flexionIsSupportInApp) {
            ZLLog.getInstance().d(TAG + " flexionIsSupportInApp false");
            retMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_NOT_INIT.getValue());
            onPayResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
            return;
        }

        //billid 作为自定义透传参数传入
        billingService.launchPurchaseFlow(activity, product_id, ItemType.IN_APP, billid, new OnPurchaseFinishedCallback() {
            @Override
            public void onError(BillingError billingError) {
                ZLLog.getInstance().d(TAG + " onPay onError billingError responsetype : " + billingError.getResponseType() + ", description : " + billingError.getDescription());
                // An owned item is reported as PAY_FAIL without an errorCode. The re-query then
                // sends the owned purchase through server check and consumption, which frees the
                // product to be bought again.
                if (billingError.getResponseType() == BillingError.ResponseType.ITEM_ALREADY_OWNED) {
                    ZLLog.getInstance().d(TAG + " onPay own product billId = " + billid + "  orderId = " + orderid);
                    ZLLog.getInstance().i("30000014", "{billId=" + billid + "," + "orderId=" + orderid + "}");
                    onPayResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                    //如果用户已经购买过该商品，则重新查询已购商品并校验
                    queryPayPurchases(activity);
                } else {
                    // The error code is the position of the response type in the library's enum,
                    // so it changes if that enum is reordered.
                    retMap.put("errorCode", "" + billingError.getResponseType().ordinal());
                    onPayResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                }
            }

            @Override
            public void onPending(Purchase purchase) {
                // A pending purchase only shows a waiting dialog; the pay listener gets no
                // response for this flow at this point.
                FennoLorSDK.showDialogError(mActivity, FennoLorSDK.getResourceString("info_pay_waiting"), "", null);
            }

            @Override
            public void onSuccess(Purchase purchase) {
                ZLLog.getInstance().i("30000014", "{billId=" + billid + "," + "orderId=" + orderid + "}");
                ZLLog.getInstance().d(TAG + "onPay SUCCESS billId = " + billid + "  orderId = " + orderid);
                // PAY_SUCCESS is sent before the server check, so a listener later gets a second
                // response, PAY_CONSUME_SUCCESS or PAY_CONSUME_FAIL, once the receipt is accepted.
                // A null purchase gives PAY_FAIL with CODE_PURCHASE_NULL only when a listener is
                // set, which matches what onPayResponse would do anyway.
                if (purchase != null) {
                    onPayResponse(ZLSDKStatusCode.PAY_SUCCESS, retMap);
                    checkPayReceipt(purchase);
                } else if (FennoLorSDK.mPayListener != null) {
                    retMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_PURCHASE_NULL.getValue());
                    onPayResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                }
            }

            @Override
            public void onUserCanceled() {
                ZLLog.getInstance().d(TAG + "onPay cancel billid = " + billid + "  orderId = " + orderid);
                // Cancellation is reported as PAY_CANCEL with no errorCode.
                onPayResponse(ZLSDKStatusCode.PAY_CANCEL, retMap);
            }
        });

    }

    /**
     * 获取商品价格
     */
    @Override
    public void getProductPrice(Activity activity, List<String> productList, final ZLPayGetPriceCallbackListener callbackListener) {
        ZLLog.getInstance().d(TAG + "getProductPrice start");
        // The early reply carries flag and code "1" but no "productList" key, unlike the later
        // replies.
        if (!flexionIsSupportInApp) {
            ZLLog.getInstance().d(TAG + "getProductPrice flexion inapp not support");
            Map<String, String> ret = new HashMap<>();
            ret.put("flag", "1");
            ret.put("code", "1");
            ret.put("msg", "google pay not init");
            onGetPrice(callbackListener, ret);
            return;
        }

        // Replies use flag "1" for failure and "0" for success. The codes are "5" for a library
        // error, "4" for an empty result and "0" for success. On success productList is a JSON
        // array string; for example, two items give a two-element array of productId, price and
        // currencyCode objects.
        final OnQueryItemDetailsFinishedCallback onQueryItemDetailsFinishedCallback = new OnQueryItemDetailsFinishedCallback() {
            @Override
            public void onError(BillingError billingError) {
                ZLLog.getInstance().d("getProductPrice onError " + billingError.getResponseType());
                Map<String, String> ret = new HashMap<>();
                ret.put("flag", "1");//1失败,0成功
                ret.put("code", "5");
                ret.put("msg", billingError.getDescription());
                ret.put("productList", "");
                ZLLog.getInstance().i("30000032", ret.toString());
                onGetPrice(callbackListener, ret);
            }

            @Override
            public void onSuccess(ItemType itemType, Map<String, Item> map) {
                ZLLog.getInstance().d("getProductPrice onSuccess");
                try {
                    Map<String, String> ret = new HashMap<>();
                    // If the map is null, the exception is caught below and only logged, and
                    // callbackListener gets no reply.
                    Collection<Item> itemStringList = map.values();
                    if (itemStringList.size() > 0) {
                        ZLLog.getInstance().d(TAG + "onQueryDetailsList list = " + Arrays.toString(itemStringList.toArray()));
                        JSONArray jsonArray = new JSONArray();

                        for (Item p : itemStringList) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("productId", p.getId());
                                object.put("price", p.getPrice());
                                object.put("currencyCode", p.getPriceCurrencyCode());
                                jsonArray.put(object);
                            } catch (JSONException e) {
                                ZLLog.getInstance().d(e.getMessage());
                            }
                        }
                        ret.put("flag", "0");
                        ret.put("code", "0");
                        ret.put("msg", "");
                        ret.put("productList", jsonArray.toString());
                    } else {
                        ret.put("flag", "1");
                        ret.put("code", "4");
                        ret.put("msg", "product list empty");
                    }
                    ZLLog.getInstance().i("30000032", ret.toString());
                    onGetPrice(callbackListener, ret);
                } catch (Exception e) {
                    // Any exception here is only logged, so the caller's listener is never called
                    // for this query.
                    ZLLog.getInstance().e("30000031", e);
                    ZLLog.getInstance().d(TAG + "onQueryProduct exception " + e);
                }
            }
        };
        //获取商品的详细资料
        billingService.getItemDetails(ItemType.IN_APP, productList, onQueryItemDetailsFinishedCallback);
    }

    /**
     * 获取 订阅 商品价格
     */
    @Override
    public void getSUBSProductPrice(Activity activity, List<String> productList, final ZLPayGetPriceCallbackListener callbackListener) {
        // Works the same as getProductPrice, but is gated by the subscription support flag and
        // queries SUBSCRIPTION item details.
        ZLLog.getInstance().d(TAG + "getSUBSProductPrice start");
        if (!flexionIsSupportSub) {
            ZLLog.getInstance().d(TAG + "getSUBSProductPrice flexion subs not support");
            Map<String, String> ret = new HashMap<>();
            ret.put("flag", "1");
            ret.put("code", "1");
            ret.put("msg", "google pay not init");
            onGetPrice(callbackListener, ret);
            return;
        }

        // The reply keys and codes match getProductPrice, so callers can parse both the same way.
        final OnQueryItemDetailsFinishedCallback onQueryItemDetailsFinishedCallback = new OnQueryItemDetailsFinishedCallback() {
            @Override
            public void onError(BillingError billingError) {
                ZLLog.getInstance().d("getSUBSProductPrice onError " + billingError.getResponseType());
                Map<String, String> ret = new HashMap<>();
                ret.put("flag", "1");//1失败,0成功
                ret.put("code", "5");
                ret.put("msg", billingError.getDescription());
                ret.put("productList", "");
                ZLLog.getInstance().i("30000032", ret.toString());
                onGetPrice(callbackListener, ret);
            }

            @Override
            public void onSuccess(ItemType itemType, Map<String, Item> map) {
                ZLLog.getInstance().d("getSUBSProductPrice onSuccess");
                try {
                    Map<String, String> ret = new HashMap<String, String>();
                    Collection<Item> itemStringList = map.values();
                    if (itemStringList.size() > 0) {
                        ZLLog.getInstance().d(TAG + "onQueryDetailsList list = " + Arrays.toString(itemStringList.toArray()));
                        JSONArray jsonArray = new JSONArray();

                        for (Item p : itemStringList) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("productId", p.getId());
                                object.put("price", p.getPrice());
                                object.put("currencyCode", p.getPriceCurrencyCode());
                                jsonArray.put(object);
                            } catch (JSONException e) {
                                ZLLog.getInstance().d(e.getMessage());
                            }
                        }
                        ret.put("flag", "0");
                        ret.put("code", "0");
                        ret.put("msg", "");
                        ret.put("productList", jsonArray.toString());
                    } else {
                        ret.put("flag", "1");
                        ret.put("code", "4");
                        ret.put("msg", "product list empty");
                    }
                    ZLLog.getInstance().i("30000032", ret.toString());
                    onGetPrice(callbackListener, ret);
                } catch (Exception e) {
                    ZLLog.getInstance().e("30000031", e);
                    ZLLog.getInstance().d(TAG + "onQueryProduct exception " + e);
                }
            }
        };
        //获取商品的详细资料
        billingService.getItemDetails(ItemType.SUBSCRIPTION, productList, onQueryItemDetailsFinishedCallback);
    }

    /**
     * 充值回调
     *
     * @param code
     * @param retMap 回调参数，包含以下键：
     *               "orderId"、"billId"、"payType"，失败时可能还有 "errorCode"
     */
    private void onPayResponse(final ZLSDKStatusCode code, final HashMap<String, String> retMap) {
        // Without a registered pay listener the result is dropped. Otherwise it is delivered on
        // the UI thread, whatever thread the billing callback ran on.
        if (FennoLorSDK.mPayListener == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FennoLorSDK.mPayListener.onResponse(code, retMap);
            }
        });

    }

    /**
     * A null listener drops the price reply. Otherwise the reply is always delivered on the UI
     * thread through mActivity.
     */
    private void onGetPrice(final ZLPayGetPriceCallbackListener callbackListener, final Map<String, String> ret) {
        if (callbackListener == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackListener.onGetPriceCallBack(ret);
            }
        });

    }

}
