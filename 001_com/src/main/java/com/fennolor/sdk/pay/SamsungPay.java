/*
 * Runs Samsung in-app purchases for the SDK through a single shared instance. initPay must run
 * first: it creates the IapHelper, chooses test or production mode, and stores the Activity.
 * Without it, price queries and orders report a not-initialised failure. An order gets a
 * signature, posts the order parameters to the server to obtain a bill id, and starts the Samsung
 * payment with that bill id as the pass-through value. A successful payment goes to the server for
 * a receipt check, and once the server accepts it the purchase is consumed through the helper.
 * queryPayPurchases runs at init and after one payment error code; it resends every owned item for
 * checking as a compensation order.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.samsung.android.sdk.iap.lib.constants.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Samsung in-app purchase channel: creates a server order, runs the Samsung payment, has the
 * server verify the receipt, then consumes the purchase. Every outcome is reported through
 * FennoLorSDK.mPayListener as a map with payType SAMSUNG.
 */
public class SamsungPay implements IZLPay {

    private static final String TAG = "SamsungPay";
    /**
     * Resource key whose string value selects the Samsung operation mode in initPay.
     */
    private static final String SAMSUNG_PAY_TEST_MODE_KEY = "SamsungPay_testMode";

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static SamsungPay mInstance = null;
    /**
     * Host activity saved by initPay; order, the payment callback and queryPayPurchases pass it on
     * as the activity for receipt checks and UI-thread posts.
     */
    private Activity mActivity;
    /**
     * Stays null until initPay runs; isInit tests only this field.
     */
    private IapHelper mIapHelper;

    private SamsungPay() {
    }

    /**
     * Double-checked locking, so concurrent first calls still create only one instance.
     */
    public static SamsungPay getInstance() {
        if (mInstance == null) {
            synchronized (SamsungPay.class) {
                if (mInstance == null) {
                    mInstance = new SamsungPay();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initPay(Activity activity) {
        mActivity = activity;
        // The helper must exist before the mode is set and before any query, purchase or consume
        // call further down.
        mIapHelper = IapHelper.getInstance(activity);
        String samsungTestMode = FennoLorSDK.getResourceString(SAMSUNG_PAY_TEST_MODE_KEY);
        // Only the exact string "true" selects test mode; any other value, including null from a
        // missing resource, selects production.
        if ("true".equals(samsungTestMode)) {
            mIapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_TEST);
        } else {
            mIapHelper.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);
        }
        // Runs at start-up so that any item Samsung still lists as owned is sent for a receipt
        // check and consumed.
        queryPayPurchases(mActivity);
    }

    private boolean isInit() {
        return mIapHelper != null;
    }

    @Override
    public void getProductPrice(Activity activity, List<String> productIdList, ZLPayGetPriceCallbackListener listener) {
        // Passes an empty type, so one-time and subscription lookups go through the same query.
        getProductInfoInner(productIdList, "", listener);
    }

    @Override
    public void getSUBSProductPrice(Activity activity, List<String> productIdList, ZLPayGetPriceCallbackListener listener) {
        // 订阅类
        getProductInfoInner(productIdList, "", listener);
    }

    @Override
    public void setUserId(String customerId) {

    }

    /**
     * Always delivers one map with the keys productList, flag, code and msg. flag "0" means
     * success; on failure code is "1" when not initialised, "4" for an empty product list, "5" for
     * a JSON error, the Samsung error code as text for other errors, and "" when errorVo is null.
     * On success productList is a JSON array such as
     * [{"productId":"a","price":…,"currencyCode":…,"type":…}].
     */
    private void getProductInfoInner(List<String> productIdList, String type, ZLPayGetPriceCallbackListener listener){
        HashMap<String, String> priceMap = new HashMap<>();
        // Set up front so that every failure path still carries the productList key, as an empty
        // string.
        priceMap.put("productList","");
        if(!isInit()){
            priceMap.put("flag","1");
            priceMap.put("code","1");
            priceMap.put("msg", "");
            if(listener!=null){
                listener.onGetPriceCallBack(priceMap);
            }
        } else {
            // 将 List<String> 中的所有元素拼接为一个逗号分隔的字符串
            String productIds = String.join(",", productIdList);
            // For example, ["a","b"] becomes "a,b". A null list makes String.join throw
            // NullPointerException. The result arrives later in the callback, so priceMap is
            // filled asynchronously.
            mIapHelper.getProductsDetails(productIds, new OnGetProductsDetailsListener() {
                @Override
                public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> list) {
                    // A null errorVo counts as failure, even when the SDK returned a product list.
                    if (null != errorVo) {
                        ZLLog.getInstance().d("SamsungPay errorVo = " + errorVo.dump());
                        if (errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                            if(list.size()>0){
                                try {
                                    priceMap.put("flag","0");
                                    priceMap.put("code","0");
                                    priceMap.put("msg", "");
                                    JSONArray arr = new JSONArray();
                                    for (ProductVo productDetail : list) {
                                        ZLLog.getInstance().d("SamsungPay productDetail : " + productDetail.dump());
                                        JSONObject obj = new JSONObject();
                                        obj.put("productId", productDetail.getItemId());
                                        obj.put("price", productDetail.getItemPrice());
                                        obj.put("currencyCode", productDetail.getCurrencyCode());
                                        obj.put("type", productDetail.getType());
                                        arr.put(obj);
                                    }
                                    // Written only after the loop finishes, so a JSON exception
                                    // part-way through leaves productList as "".
                                    priceMap.put("productList", arr.toString());
                                }catch (Exception e) {
                                    // Overwrites the success values already put above, so the map
                                    // reports the failure.
                                    priceMap.put("flag", "1");
                                    priceMap.put("code", "5");
                                    priceMap.put("msg", e.getMessage());
                                    ZLLog.getInstance().e("30000031", e);
                                }
                            }else{
                                priceMap.put("flag","1");
                                priceMap.put("code","4");
                                priceMap.put("msg","product empty");
                            }
                        } else {
                            priceMap.put("flag","1");
                            // The Samsung error code becomes decimal text, and its error string
                            // goes into msg.
                            priceMap.put("code",""+errorVo.getErrorCode());
                            priceMap.put("msg", errorVo.getErrorString());
                        }
                    } else {
                        priceMap.put("flag","1");
                        priceMap.put("code","");
                        priceMap.put("msg","errorVo null");
                    }
                    ZLLog.getInstance().i("30000032", priceMap.toString());
                    // Every branch ends here, so a non-null listener gets exactly one callback for
                    // each query.
                    if (null != listener) {
                        listener.onGetPriceCallBack(priceMap);
                    }
                }
            });
        }
    }

    @Override
    public void order(ZLPayInfo payInfo) {
        // All order work runs inside the signature callback, because the server request needs sig.
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                if(!isInit()){
                    // Closes the SDK dialog before reporting, since no server request will follow
                    // to end it.
                    FennoLorSDK.closeDialog();
                    HashMap<String, String> retPayMap = new HashMap<>();
                    retPayMap.put("orderId", payInfo.getOrderId());
                    retPayMap.put("billId", "");
                    retPayMap.put("payType", ZLPayCallbackListener.PayTypeEnum.SAMSUNG.getValue());
                    retPayMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_NOT_INIT.getValue());

                    if (FennoLorSDK.mPayListener != null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,retPayMap);
                    }
                }else{
                    // 获取samsung订单
                    Hashtable paramTable = StringUtil.ofTable(
                            "appid",  HttpConstant.getZlAppId(),
                            "openid", payInfo.getOpenid(),
                            "sig", sig,
                            "token", FennoLorSDK.getAccessToken(),
                            "order_id", payInfo.getOrderId(),
                            "server_id", payInfo.getServer_id(),
                            "product_id", payInfo.getProduct_id(),
                            "amount", payInfo.getAmount(),
                            "currency", payInfo.getCurrency(),
                            "callback_url", payInfo.getGm_callback_url(),
                            "pay_type", "samsung",
                            "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                            "device_type", DeviceUtil.getDeviceType(FennoLorSDK.getCurContext()),
                            "device_os", DeviceUtil.getAndroidSysVersion(),
                            "roleid", payInfo.getRoleId(),
                            "ext_info", payInfo.getExtInfo()
                    );
                    // Saved so that consumePurchase can later read "order_id" from it when it
                    // reports the consume result.
                    FennoLorSDK.set_curPayInfo(paramTable);
                    ZLLog.getInstance().i("30000006", paramTable.toString());
                    // On a successful server order, onOrderPay gets bill_id, order_id and
                    // product_id. These start the Samsung payment, and the bill id becomes the
                    // pass-through value that later comes back in the receipt check.
                    CommonOrderResponse commonOrderResponse = new CommonOrderResponse(mActivity, payInfo, ZLPayCallbackListener.PayTypeEnum.SAMSUNG, new CommonOrderResponse.CommonOrderCallback() {
                        @Override
                        public void onOrderPay(Map<String, String> objMap) {
                            // 成功下订单后, 后续逻辑
                            String billId =  StringUtil.formatString(objMap.get("bill_id"));
                            String orderId = StringUtil.formatString(objMap.get("order_id"));
                            String productIds = StringUtil.formatString(objMap.get("product_id"));

                            // isSubscribe is passed as false and planId as "", so every order here
                            // runs as a one-time purchase.
                            pay(mActivity, productIds, billId, orderId, false, "");
                        }
                    });

                    // The POST is started from the UI thread of the SDK's current activity.
                    FennoLorSDK.getCurContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String inAppUrl = HttpConstant.getZlSvrUrl() + "/account2/get_samsung_billid_with_openid";
                            HttpUtil.httpPostAsync(inAppUrl, paramTable, commonOrderResponse);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void pay(Activity activity, String productId, String billId, String orderId, boolean isSubscribe, String planId) {
        // The second argument is the pass-through value; the receipt check later sends it back to
        // the server as bill_id. The boolean result is only logged.
        boolean isRequestServer = mIapHelper.startPayment(productId, billId, new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
                // The result map is built in the callback, so each payment outcome reports its own
                // orderId and billId.
                HashMap<String, String> retPayMap = new HashMap<>();
                retPayMap.put("payType", ZLPayCallbackListener.PayTypeEnum.SAMSUNG.getValue());
                retPayMap.put("orderId", orderId);
                retPayMap.put("billId", billId);
                if (errorVo != null) {
                    ZLLog.getInstance().d("SamsungPay errorVo = " + errorVo.dump());
                    // 设置错误码
                    retPayMap.put("errorCode", ""+errorVo.getErrorCode());
                    retPayMap.put("errorMsg", errorVo.getErrorDetailsString());
                    // Outcomes: success with a purchase gives PAY_SUCCESS and a receipt check;
                    // success without one gives PAY_FAIL with CODE_PURCHASE_NULL; code -1002 whose
                    // details contain "9010" gives PAY_SUCCESS and a re-query; code 1 gives
                    // PAY_CANCEL; anything else gives PAY_FAIL.
                    if (errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                        // 支付请求成功,返回PurchaseVo, 通知支付成功后, 向服务器验证订单并消耗
                        if (purchaseVo != null) {
                            ZLLog.getInstance().d("SamsungPay purchaseVo = " + purchaseVo.dump());
                            retPayMap.put("billId", billId);
                            ZLLog.getInstance().i("30000014", "billId=" +billId+",orderId=" + orderId);
                            if (FennoLorSDK.mPayListener != null) {
                                // PAY_SUCCESS is sent before the server check. The caller gets a
                                // second event, PAY_CONSUME_SUCCESS or PAY_CONSUME_FAIL, only if
                                // the check succeeds and consumption is tried.
                                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, retPayMap);
                            }

                            // Argument order: item id, pass-through bill id, payment id, purchase
                            // id, and the check type for a normal order.
                            checkPurchaseReceipt(mActivity, purchaseVo.getItemId(), purchaseVo.getPassThroughParam(), purchaseVo.getPaymentId(), purchaseVo.getPurchaseId(),
                                    ZLSDKStatusCode.PAY_CHECK_ORDER.getCode());
                        } else {
                            // PurchaseVo 为空, 按支付失败返回
                            ZLLog.getInstance().d("SamsungPay onPayment() pay success, PurchaseVo is empty");
                            // Replaces the Samsung code put earlier, so the caller sees the SDK's
                            // own null-purchase code.
                            retPayMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_PURCHASE_NULL.getValue());
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,retPayMap);
                        }
                    } else if (errorVo.getErrorCode() == -1002 && errorVo.getErrorDetailsString().contains("9010")){
                        // 错误详情含 9010 时也给客户端提示成功, 然后查询一次是否有未验证的订单。
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, retPayMap);
                        // This path has no PurchaseVo, so the purchase is recovered by checking
                        // every owned item with the compensation check type.
                        queryPayPurchases(mActivity);
                    } else if (errorVo.getErrorCode() == 1) {
                        ZLLog.getInstance().d("SamsungPayonPay cancel");
                        if (FennoLorSDK.mPayListener != null) {
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL,retPayMap);
                        }
                    } else {
                        // 其他失败异常情况
                        ZLLog.getInstance().e("30000011", errorVo.dump());
                        if (FennoLorSDK.mPayListener != null) {
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,retPayMap);
                        }
                    }
                } else {
                    ZLLog.getInstance().d("SamsungPay onPayment() errorVo is null");
                    // This map has no errorCode key; only errorMsg marks the failure.
                    retPayMap.put("errorMsg", "errorVo null");
                    if (FennoLorSDK.mPayListener != null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,retPayMap);
                    }
                }
            }
        });
        ZLLog.getInstance().d("SamsungPay startPayment() isRequestServer is " + isRequestServer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    // 查询已拥有的商品, 对其中未验证的订单进行补单
    @Override
    public void queryPayPurchases(Activity activity) {
        // Errors, an empty list and a missing helper are only logged here, so the pay listener
        // never hears about this query directly.
        ZLLog.getInstance().d("SamsungPay queryGooglePayPurchases");
        if(!isInit()){
            ZLLog.getInstance().d("SamsungPay not init");
        } else {
            // "all" asks for owned items of every type. Each item goes to checkPurchaseReceipt
            // with the compensation check type, and a separate server request is made for each
            // one.
            boolean isRequestServer = mIapHelper.getOwnedList("all", new OnGetOwnedListListener() {
                @Override
                public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedProductVoArrayList) {
                    if (errorVo != null) {
                        ZLLog.getInstance().d("SamsungPay onGetOwnedProducts() errorVo: " + errorVo.dump());
                        if (errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                            if (null != ownedProductVoArrayList && ownedProductVoArrayList.size() > 0) {
                                for (OwnedProductVo item : ownedProductVoArrayList) {
                                    ZLLog.getInstance().d("SamsungPay onGetOwnedProducts() OwnedProductVo is " + item.dump());
                                    checkPurchaseReceipt(mActivity, item.getItemId(), item.getPassThroughParam(), item.getPaymentId(), item.getPurchaseId(), ZLSDKStatusCode.PAY_SYSTEM_COMPENSATION_ORDER.getCode());
                                }
                            } else {
                                ZLLog.getInstance().d("SamsungPay onGetOwnedProducts() ownedProductVoArrayList is empty");
                            }
                        }
                    }
                }
            });
            // The boolean result is only logged, just as in pay and consumePurchase.
            ZLLog.getInstance().d("SamsungPay getOwnedList() isRequestServer is " + isRequestServer);
        }
    }

    /**
     * 1、获取到samsung返回的支付信息，调用服务器接口，验证订单的有效性
     * 2、如果订单有效，则根据purchaseId 进行消耗
     *
     * @param productId     产品ID
     * @param receipt       透传参数(billId)
     * @param iabSig        paymentId
     */
    private void checkPurchaseReceipt(Activity activity, String productId, String receipt, String iabSig, String purchaseId, int checkType) {
        // Like order, this builds its request inside the signature callback. purchaseId is passed
        // through only so the consume step can use it.
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                ZLLog.getInstance().d("SamsungPay checkPurchaseReceipt start!");
                Hashtable paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", FennoLorSDK.getUserId(),
                        "sig", sig,
                        "token", FennoLorSDK.getAccessToken(),
                        "bill_id", receipt,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "product_id", productId,
                        "payment_id",iabSig,
                        "check_type",String.valueOf(checkType),
                        "purchase_id",purchaseId
                );
                ZLLog.getInstance().i("30000018", paramTable.toString());

                // Consumption starts only when the server reports success; on failure nothing more
                // happens here, and the item stays owned for a later queryPayPurchases.
                CheckPayReceiptResponse checkReceiptResponse = new CheckPayReceiptResponse(activity, ZLPayCallbackListener.PayTypeEnum.SAMSUNG, new ZLCompleteCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        if (success) {
                            // The order id comes from the table that order saved through
                            // set_curPayInfo, not from this purchase.
                            consumePurchase(purchaseId, receipt, FennoLorSDK.get_curPayInfo().get(
                                    "order_id"));
                        }
                    }
                });

                // Both callers pass mActivity, so the POST runs on the UI thread of the activity
                // stored by initPay.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String inAppUrl = HttpConstant.getZlSvrUrl() + "/account2/check_samsung_receipt_with_openid";
                        HttpUtil.httpPostAsync(inAppUrl, paramTable, checkReceiptResponse);
                    }
                });
            }
        });
    }

    /**
     * 消耗订单
     * @param transactionId   purchaseId
     * @param receipt         billId
     * @param iabSig          orderId
     */
    private void consumePurchase(String transactionId, String receipt, String iabSig) {
        ZLLog.getInstance().i("30000023", "billId=" + receipt);
        // Built before the call, so the success and failure reports carry the same orderId and
        // billId.
        HashMap<String, String> retPayMap = new HashMap<>();
        retPayMap.put("orderId", iabSig);
        retPayMap.put("billId", receipt);
        retPayMap.put("payType", ZLPayCallbackListener.PayTypeEnum.SAMSUNG.getValue());

        // Consumes by the Samsung purchase id. Success is reported only when there is no error and
        // the result list is non-empty.
        boolean isRequestServer = mIapHelper.consumePurchasedItems(transactionId, new OnConsumePurchasedItemsListener() {
            @Override
            public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeVoArrayList) {
                if (errorVo != null) {
                    ZLLog.getInstance().d("SamsungPay onConsumePurchasedItems() errorVo: " + errorVo.dump());
                    if (errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                        if (null != consumeVoArrayList && consumeVoArrayList.size() > 0) {
                            ZLLog.getInstance().i("30000027", "");
                            if (FennoLorSDK.mPayListener != null) {
                                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_SUCCESS,retPayMap);
                                // Returns so that the failure report below is skipped. If the
                                // listener is null, control falls through and the null check below
                                // suppresses that report as well.
                                return;
                            }
                        } else {
                            ZLLog.getInstance().e("30000026", "consumeVoArrayList empty");
                        }
                    } else {
                        ZLLog.getInstance().e("30000026", errorVo.dump());
                    }
                } else {
                    ZLLog.getInstance().e("30000026", "errorVo null");
                }
                // code 不是None 就走到这就走到了失败的逻辑
                if (FennoLorSDK.mPayListener != null) {
                    // Reached on a null errorVo, an error code, an empty result list, or a
                    // successful consume with a null listener.
                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_FAIL,retPayMap);
                }
            }
        });
        ZLLog.getInstance().d("SamsungPay consumePurchasedItems() isRequestServer is " + isRequestServer);
    }

    @Override
    public boolean checkPayErrorCode(String serviceErrorCode) {
        // Returns false for the server codes 10222, 10225 and 10227 and true for any other code. A
        // null argument throws NullPointerException, because switch on a String dereferences it.
        switch (serviceErrorCode) {
            case "10222":
            case "10225":
            case "10227":
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean checkPayAndRetryErrorCode(String serviceErrorCode, String localErrorCode) {
        // This channel never asks for a retry, whatever the codes.
        return false;
    }
}
