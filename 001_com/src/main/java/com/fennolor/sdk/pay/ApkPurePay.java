/*
 * Implements IZLPay on top of ASDKManager's purchase API. initPay() must run first: it stores the
 * Activity and sets up ASDKManager with the app id and debug flag from resources. order() waits
 * for a signature, then posts the order to the server from the UI thread. The server's reply
 * supplies a bill id and product id, which pay() passes to ASDKManager.purchaseProduct. pay()
 * reports success, cancel or failure to FennoLorSDK.mPayListener, each with the order and bill
 * ids. getProductPrice() turns the SDK's product list into a flag/code/msg/productList map. The
 * restore, retry, subscription and activity-result hooks do nothing here.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.vgamepop.android.asdk.base.PaymentCanceledException;
import com.vgamepop.android.asdk.base.PublicPurchaseListener;
import com.vgamepop.android.asdk.base.ValueGetListener;
import com.vgamepop.android.asdk.core.ASDKManager;
import com.vgamepop.android.asdk.core.SDKInitConfig;
import com.vgamepop.android.asdk.core.log.LoggedCallBack;
import com.vgamepop.android.asdk.core.net.entity.Product;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.ZLPayInfo;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.response.CommonOrderResponse;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkPurePay implements IZLPay {

    private static final String TAG = "ApkPurePay";
    private static ApkPurePay mInstance = null;
    /**
     * Set only by initPay. order(), its callbacks and getDeviceType all read it, so they need
     * initPay to have run.
     */
    private Activity mActivity;

    private ApkPurePay() {

    }

    /**
     * Unlike AirwallexPay, the instance is built without an Activity; initPay supplies one later.
     */
    public static ApkPurePay getInstance() {
        if (mInstance == null) {
            synchronized (ApkPurePay.class) {
                if (mInstance == null) {
                    mInstance = new ApkPurePay();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initPay(Activity activity) {
        mActivity = activity;
        // Debug mode is on only when the "Archosaur_debugMode" resource is exactly "true"; any
        // other value, including null, turns it off.
        String appId = FennoLorSDK.getResourceString("ApkPurePay_appId");
        // Forwards SDK log lines to ZLLog at debug level as "tag - message". The level is ignored
        // and null messages are dropped.
        LoggedCallBack mCallBack = new LoggedCallBack() {
            @Override
            public void onCallBack(int level, String tag, String message) {
                // log callback, used for debugging
                if (message != null) {
                    ZLLog.getInstance().d(tag + " - " + message);
                }
            }
        };
        ASDKManager.init(activity, new SDKInitConfig.Builder(appId)
                .setDebug("true".equals(FennoLorSDK.getResourceString("Archosaur_debugMode")))
                .setLogCallback(mCallBack) // SDK Log Callback
                .build());
    }

    @Override
    public void order(final ZLPayInfo payInfo) {

        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sign) {
                // pay_type is fixed to "apkpure". openid comes from payInfo, not from
                // FennoLorSDK.getUserId().
                final Hashtable<String, String> params = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", payInfo.getOpenid(),
                        "roleid", payInfo.getRoleId(),
                        "sig", sign,
                        "token", FennoLorSDK.getAccessToken(),
                        "order_id", payInfo.getOrderId(),
                        "server_id", payInfo.getServer_id(),
                        "product_id", payInfo.getProduct_id(),
                        "amount", payInfo.getAmount(),
                        "currency", payInfo.getCurrency(),
                        "pay_type", "apkpure",
                        "callback_url", payInfo.getGm_callback_url(),
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(mActivity),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "ext_info", payInfo.getExtInfo());
                FennoLorSDK.set_curPayInfo(params);
                // The reply's bill_id, order_id and product_id go through StringUtil.formatString
                // before purchase. pay() is always called with restore false and an empty
                // category.
                final CommonOrderResponse resp = new CommonOrderResponse(mActivity, payInfo, ZLPayCallbackListener.PayTypeEnum.APKPURE, new CommonOrderResponse.CommonOrderCallback() {
                    @Override
                    public void onOrderPay(Map<String, String> params) {
                        String billId = StringUtil.formatString(params.get("bill_id"));
                        String orderId = StringUtil.formatString(params.get("order_id"));
                        String productId = StringUtil.formatString(params.get("product_id"));
                        pay(mActivity, productId, billId, orderId, false, "");
                    }
                });
                // The HTTP post is issued from the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/get_apkpure_billid_with_openid",
                                params, resp);
                    }
                });
            }
        });
    }

    @Override
    public void pay(final Activity parent, final String productId, final String billId, final String orderId, boolean restore, String productCategory) {
        // retMap carries orderId and billId to the listener for every outcome; payType and error
        // fields are added in the callbacks.
        final HashMap<String, String> retMap = new HashMap<>();
        retMap.put("orderId", orderId);
        retMap.put("billId", billId);
        // Extra data sent with the purchase: app id, bill id and the SDK user id.
        Map<String, String> extra = new HashMap<>();
        extra.put("appid", HttpConstant.getZlAppId());
        extra.put("billid", billId);
        extra.put("userid", FennoLorSDK.getUserId());
        ASDKManager.purchaseProduct(parent, billId, productId, extra, new PublicPurchaseListener() {
            @Override
            public void onSucceed(String s) {
                // The SDK's purchase order id is logged here and is not added to retMap.
                ZLLog.getInstance().i("30000014",
                        "{billId=" + billId + ",orderId=" + orderId + ",purchaseOrderId=" + s + "}");
                retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.APKPURE.getValue());
                // With no pay listener set, a success is only logged.
                if (FennoLorSDK.mPayListener != null) {
                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, retMap);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                ZLLog.getInstance().e("30000011", "{info=" + throwable.getMessage() + "}");
                // On failure the error code is always "5". errorMsg becomes the string "null" when
                // the throwable has no message.
                if (FennoLorSDK.mPayListener != null) {
                    retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.APKPURE.getValue());
                    retMap.put("errorCode", "5");
                    retMap.put("errorMsg", "" + throwable.getMessage());
                    // Only PaymentCanceledException counts as a cancel; every other failure is
                    // reported as PAY_FAIL.
                    if (throwable instanceof PaymentCanceledException) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, retMap);
                    } else {
                        // payment failed
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                    }
                }
            }
        });
    }

    /**
     * No activity result is handled for this payment type.
     */
    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

    @Override
    public void queryPayPurchases(final Activity activity) {
        // do nothing
    }

    @Override
    public boolean checkPayErrorCode(String retCode) {
        // Always false, so no retCode ever triggers a retry for this payment type.
        boolean isNeedRetry = false;
        return isNeedRetry;
    }

    @Override
    public boolean checkPayAndRetryErrorCode(String retCode, final String billId) {
        // Also always false; billId is not used.
        boolean isNeedRetry = false;
        return isNeedRetry;
    }

    @Override
    public void getProductPrice(Activity context, List<String> list, final ZLPayGetPriceCallbackListener listener) {
        // Each product becomes {productId, price, currencyCode}, with currencyCode taken from
        // Product.getUnit().
        ASDKManager.getProducts(list, new ValueGetListener<List<Product>>() {
            @Override
            public void onSucceed(List<Product> list) {
                HashMap<String, String> map = new HashMap<>();
                // For example, two products give flag "0", code "0", an empty msg, and productList
                // as a JSON array string of two objects.
                if (list.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (Product product : list) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("productId", product.getId());
                            jsonObject.put("price", product.getPrice());
                            jsonObject.put("currencyCode", product.getUnit());
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            ZLLog.getInstance().d(e.getMessage());
                        }
                    }
                    map.put("flag", "0");
                    map.put("code", "0");
                    map.put("msg", "");
                    map.put("productList", jsonArray.toString());
                } else {
                    // An empty list is reported as flag "1", code "4", msg "product empty".
                    map.put("flag", "1");
                    map.put("code", "4");
                    map.put("msg", "product empty");
                    map.put("productList", "");
                }
                ZLLog.getInstance().i("30000032", map.toString());
                if (listener != null) {
                    listener.onGetPriceCallBack(map);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // An SDK failure gives flag "1", code "5", with the throwable's message as msg.
                ZLLog.getInstance().e("30000031", throwable.getMessage());
                HashMap<String, String> map = new HashMap<>();
                map.put("flag", "1");
                map.put("code", "5");
                map.put("msg", throwable.getMessage());
                map.put("productList", "");
                if (listener != null) {
                    listener.onGetPriceCallBack(map);
                }
            }
        });
    }

    /**
     * Subscription prices are not fetched, and the listener is not invoked.
     */
    @Override
    public void getSUBSProductPrice(Activity context, List<String> list, ZLPayGetPriceCallbackListener listener) {
        // do nothing
    }

    @Override
    public void setUserId(String userId) {
        ZLLog.getInstance().d("seruserid " + userId);
        // Passes the user id straight to ASDKManager after logging it.
        ASDKManager.setUserid(userId);
    }
}
