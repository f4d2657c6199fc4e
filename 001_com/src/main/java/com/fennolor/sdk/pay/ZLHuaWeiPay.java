/*
 * Drives Huawei IAP purchases of consumables: price lookup, ordering through the game server, the
 * store purchase screen, server receipt checks and consumption. order gets a signature and a
 * bill_id from the server, then pay passes that bill_id as developer payload and opens the store
 * screen with REQ_CODE_BUY. The host activity must forward onActivityResult here; a paid result
 * runs through deliverProduct to checkPurchaseReceipt and, once the server accepts it, to
 * consumePurchase. initPay must come first, since it stores the Activity these callbacks use and
 * replays owned purchases; results reach FennoLorSDK.mPayListener.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为支付相关处理类
 */
public class ZLHuaWeiPay implements IZLPay {

    private static final String TAG = "ZLHuaWeiPay";

    //购买界面的 requestCode
    public static final int REQ_CODE_BUY = 4002;

    /**
     * Activity handed to initPay; deliverProduct, order, onActivityResult and checkPurchaseReceipt
     * use it to show dialogs, build the IAP client and post HTTP requests on its UI thread, so
     * those paths need initPay to have run first.
     */
    private Activity mActivity = null;

    /**
     * Lazily created single instance; the private constructor leaves getInstance as the only way
     * to obtain one.
     */
    private static ZLHuaWeiPay mInstance = null;

    private ZLHuaWeiPay() {}

    /**
     * 单例
     *
     * @return 返回单例
     */
    public static ZLHuaWeiPay getInstance(){
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // second test inside the class lock keeps two threads that both saw null from each
        // creating an instance.
        if(mInstance == null){
            synchronized (ZLHuaWeiPay.class) {
                if(mInstance == null){
                    mInstance = new ZLHuaWeiPay();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the Activity for later callbacks and at once scans the store for purchases still
     * owned, so a purchase paid earlier but never verified or consumed is sent through
     * deliverProduct again at start-up.
     */
    @Override
    public void initPay(Activity context){
        mActivity = context;

        queryPayPurchases(mActivity);
    }

    /**
     * Asks the store for consumable product details and answers the listener with a string map.
     * Flag "0" and code "0" come with productList holding a JSON array when products return; flag
     * "1" with code "4" marks a null or empty result; code "5" with the exception message marks a
     * failed task. For example, two ids that both resolve yield productList as a two-element array
     * of objects holding productId, price and currencyCode. A null listener gets no answer.
     */
    @Override
    public void getProductPrice(Activity context, List<String> productList, final ZLPayGetPriceCallbackListener listener) {
        // Price type 0 asks for consumable products only; subscription prices go through
        // getSUBSProductPrice with type 2.
        ProductInfoReq req = new ProductInfoReq();
        // priceType: 0：消耗型商品，1：非消耗型商品，2：订阅型商品
        req.setPriceType(0);
        // productIds 商品ID 列表
        req.setProductIds(productList);

        Task<ProductInfoResult> task = Iap.getIapClient(context).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                HashMap<String,String> mapRtn = new HashMap<String,String>();
                if (result == null) {
                    ZLLog.getInstance().e("30000031", "result null");
                    if(listener!=null) {
                        mapRtn.put("flag", "1");
                        mapRtn.put("code", "4");
                        mapRtn.put("msg", "result null");
                        mapRtn.put("productList", "");
                        listener.onGetPriceCallBack(mapRtn);
                    }
                    return;
                }

                List<ProductInfo> productList = result.getProductInfoList();
                // An empty list is reported as a failure with msg "product empty" rather than as a
                // success with an empty array.
                if(productList.size()>0) {
                    JSONArray jarray = new JSONArray();
                    for (ProductInfo oneInfo: productList) {
                        // A product whose JSON object cannot be built is logged and skipped, so
                        // the array can hold fewer entries than the store returned while flag
                        // still reads "0".
                        try {
                            JSONObject object = new JSONObject();
                            object.put("productId", oneInfo.getProductId());
                            object.put("price", oneInfo.getPrice());
                            object.put("currencyCode", oneInfo.getCurrency());
                            jarray.put(object);
                        } catch (JSONException ex) {
                            ZLLog.getInstance().d(ex.getMessage());
                        }
                    }
                    mapRtn.put("flag", "0");
                    mapRtn.put("code", "0");
                    mapRtn.put("msg", "");
                    mapRtn.put("productList", jarray.toString());
                }else{
                    mapRtn.put("flag", "1");
                    mapRtn.put("code", "4");
                    mapRtn.put("msg", "product empty");
                    mapRtn.put("productList", "");
                }
                ZLLog.getInstance().i("30000032", mapRtn.toString());
                if(listener!=null) {
                    listener.onGetPriceCallBack(mapRtn);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ZLLog.getInstance().e("30000031", e);
                HashMap<String,String> mapRtn = new HashMap<String,String>();
                mapRtn.put("flag", "1");
                mapRtn.put("code", "5");
                mapRtn.put("msg", e.getMessage());
                mapRtn.put("productList", "");
                if(listener!=null) {
                    listener.onGetPriceCallBack(mapRtn);
                }
            }
        });
    }

    @Override
    public void setUserId(String strUserId) {

    }

    /**
     * 查询购买过的物品
     *
     */
    @Override
    public void queryPayPurchases(final Activity context) {
        // Starts the owned-purchases walk from the first page; a null continuation token means no
        // page has been read yet.
        queryPayPurchases(context, null);
    }

    /**
     * 查询购买过的物品，按 continuationToken 分页
     */
    private void queryPayPurchases(final Activity context, String continuationToken) {
        // Reads one page of owned consumable purchases and hands each purchase, its signature and
        // the page's signature algorithm to deliverProduct. The next page is requested from inside
        // the success callback while the store returns a non-empty token, so pages are fetched one
        // after another, each after the previous page's purchases were handed on. Failures are
        // only logged: no caller is told, and the walk stops at that page.
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);
        ownedPurchasesReq.setContinuationToken(continuationToken);

        Task<OwnedPurchasesResult> task = Iap.getIapClient(context).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result == null) {
                    ZLLog.getInstance().e("30000016", "result null");
                    return;
                }
                if (result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        // The data list and the signature list are read by the same index i, so
                        // entry i of one is paired with entry i of the other.
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        ZLLog.getInstance().i("30000017",
                                "{continuationToken="+result.getContinuationToken()+",data="+inAppPurchaseData+",sign="+inAppSignature+"}");
                        deliverProduct(inAppPurchaseData, inAppSignature, result.getSignatureAlgorithm());
                    }
                }
                // TextUtils.isEmpty treats both null and "" as the last page, which ends the walk.
                if (!TextUtils.isEmpty(result.getContinuationToken())) {
                    // continue with the next page of purchases
                    queryPayPurchases(context, result.getContinuationToken());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // An IapApiException carries a store status code, which is what gets logged; any
                // other exception is logged whole.
                if( e instanceof IapApiException) {
                    IapApiException ex = (IapApiException) e;
                    ex.getStatus();
                    int returnCode = ex.getStatusCode();
                    ZLLog.getInstance().e("30000016",
                            "{returncode="+returnCode+"}");
                } else {
                    ZLLog.getInstance().e("30000016", e);
                }
            }
        });
    }

    /**
     * 根据购买状态处理订单：已支付的订单去服务器验证，待支付的订单提示用户
     */
    private void deliverProduct(String jsonStrInAppPurchaseData, String jsonStrInAppDataSignature, String strSignatureAlgorithm){
        // Parses the purchase JSON and routes it by purchase state. State 0 goes to
        // checkPurchaseReceipt with the developer payload as bill id; for purchases started by pay
        // this is the bill_id passed there. State 3 shows the pay-waiting dialog on mActivity, and
        // every other state is ignored. A parse failure only prints the stack trace, so the
        // purchase is neither verified nor consumed and no listener hears of it.
        try {
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(jsonStrInAppPurchaseData);
            int purchaseState = inAppPurchaseData.getPurchaseState();
            String strDeveloperPayload = inAppPurchaseData.getDeveloperPayload();
            switch (purchaseState) {
                case 0:
                    checkPurchaseReceipt(mActivity, jsonStrInAppPurchaseData, jsonStrInAppDataSignature, strSignatureAlgorithm, strDeveloperPayload);
                    break;
                case 3:
                    FennoLorSDK.showDialogError(mActivity, FennoLorSDK.getResourceString("info_pay_waiting"),"",null);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places an order with the game server, then starts the store purchase. The order fields are
     * gathered only after ensureSignature supplies sig. The POST to get_huawei_billid_with_openid
     * is answered by CommonOrderResponse, whose onOrderPay hands the returned bill_id and order_id
     * to pay.
     */
    @Override
    public void order(final ZLPayInfo payInfo) {
        //先获取sig
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String signature) {
                final Hashtable ht = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", payInfo.getOpenid(),
                        "roleid", payInfo.getRoleId(),
                        "sig", signature,
                        "token", FennoLorSDK.getAccessToken(),
                        "order_id",payInfo.getOrderId(),
                        "server_id",payInfo.getServer_id(),
                        "product_id",payInfo.getProduct_id(),
                        "amount",payInfo.getAmount(),
                        "currency",payInfo.getCurrency(),
                        "pay_type","huawei",
                        "callback_url",payInfo.getGm_callback_url(),
                        "device_uuid",ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type",DeviceUtil.getDeviceType(mActivity),
                        "device_os",DeviceUtil.getAndroidSysVersion(),
                        "ext_info",payInfo.getExtInfo()

                );
                // Saved before the request, because onActivityResult and consumePurchase later
                // read bill_id and order_id back from this current pay info when building their
                // reply maps.
                FennoLorSDK.set_curPayInfo(ht);
                final CommonOrderResponse commonOrderResponse = new CommonOrderResponse(mActivity, payInfo, ZLPayCallbackListener.PayTypeEnum.HUAWEI,
                        new CommonOrderResponse.CommonOrderCallback() {
                            @Override
                            public void onOrderPay(Map<String, String> returnMap) {
                                // Both returned ids pass through formatString before use; the
                                // bill_id becomes the store developer payload in pay, which ties
                                // the store purchase back to this server bill.
                                String bill_id = StringUtil.formatString(returnMap.get("bill_id")); //获取返回字段中的账单id
                                String orderId = StringUtil.formatString(returnMap.get("order_id")); //游戏订单号
                                pay(mActivity, payInfo.getProduct_id(), bill_id, orderId, false, "");
                            }
                        });

                // The HTTP post is issued from mActivity's UI thread, so mActivity must already be
                // set by initPay.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/get_huawei_billid_with_openid", ht, commonOrderResponse);
                    }
                });
            }
        });
    }

    /**
     * Builds a consumable purchase intent for asproductid with asbillid as developer payload. When
     * the store returns a resolvable status, it opens the store's purchase screen with
     * REQ_CODE_BUY so the outcome comes back through onActivityResult. Each failure reports
     * PAY_FAIL to mPayListener with an errorCode: CODE_PURCHASE_NULL for a null result,
     * CODE_PAY_PARAMS_ERROR for a null status, CODE_PRODUCT_NULL when there is no resolution,
     * CODE_EXCEPTION for a launch or non-IAP error, and the store status code as a decimal string
     * for an IapApiException.
     */
    @Override
    public void pay(Activity context, String asproductid, String asbillid, String asorderid, boolean isSanbox, String sextinfo) {
        PurchaseIntentReq req = new PurchaseIntentReq();

        // asproductid 商品id
        req.setProductId(asproductid);
        // priceType: 0：消耗型商品，1：非消耗型商品，2：订阅型商品
        req.setPriceType(0);
        // developerPayload: 服务器返回的bill_id参数
        req.setDeveloperPayload(asbillid);

        Task<PurchaseIntentResult> task = Iap.getIapClient(context).createPurchaseIntent(req);
        // One reply map is shared by both listeners; a task reports either success or failure, so
        // the map gains a single errorCode before it is sent.
        final HashMap<String,String> retMap = new HashMap<String,String>();
        retMap.put("orderId",asorderid);
        retMap.put("billId",asbillid);
        retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.HUAWEI.getValue());
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                if (result == null) {
                    ZLLog.getInstance().e("30000011", "result null");
                    if(FennoLorSDK.mPayListener!=null) {
                        retMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_PURCHASE_NULL.getValue());
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                    }
                    return;
                }
                Status status = result.getStatus();
                if (status == null) {
                    ZLLog.getInstance().e("30000011", "status null");
                    if(FennoLorSDK.mPayListener!=null) {
                        retMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_PAY_PARAMS_ERROR.getValue());
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                    }
                    return;
                }
                // A resolvable status carries the store's purchase screen; launching it hands
                // control to the store, and success is reported later in onActivityResult rather
                // than here.
                if (status.hasResolution()) {
                    // REQ_CODE_BUY 为 startActivityForResult 的请求码
                    try {
                        status.startResolutionForResult(context, REQ_CODE_BUY);

                    } catch (IntentSender.SendIntentException exp) {
                        ZLLog.getInstance().e("30000011", exp);
                        if(FennoLorSDK.mPayListener!=null) {
                            retMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_EXCEPTION.getValue());
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                        }
                    }
                } else {
                    ZLLog.getInstance().e("30000011", "status.hasResolution false");
                    if(FennoLorSDK.mPayListener!=null) {
                        retMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_PRODUCT_NULL.getValue());
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if( e instanceof IapApiException) {
                    IapApiException ex = (IapApiException) e;
                    Status status = ex.getStatus();
                    int returnCode = ex.getStatusCode();
                    ZLLog.getInstance().e("30000011",
                            "{returncode="+returnCode+",errorstring="+ status.getErrorString()+"}"
                            );
                    if(FennoLorSDK.mPayListener!=null) {
                        retMap.put("errorCode", ""+returnCode);
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                    }
                } else {
                    ZLLog.getInstance().e("30000011", e);
                    if(FennoLorSDK.mPayListener!=null) {
                        retMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_EXCEPTION.getValue());
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                    }
                }
            }
        });

    }

    /**
     * Handles only REQ_CODE_BUY results. The reply map takes bill_id and order_id from the current
     * pay info, and its errorCode is set to the store return code before the switch, so every
     * branch reports that code. Code 0 reports PAY_SUCCESS and sends the purchase to
     * deliverProduct. Code 60000 reports PAY_CANCEL. Codes -1, 1 and 60052 report PAY_FAIL and
     * 60051 reports PAY_SUCCESS; these four then re-run queryPayPurchases. Any other code reports
     * PAY_FAIL.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (REQ_CODE_BUY == requestCode) {
            //从当前支付信息中取bill_id字段
            String bill_id = FennoLorSDK.get_curPayInfo().get("bill_id");
            String orderId = FennoLorSDK.get_curPayInfo().get("order_id");
            final HashMap<String,String> retMap = new HashMap<String,String>();
            retMap.put("orderId", orderId);
            retMap.put("billId", bill_id);
            retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.HUAWEI.getValue());
            // A null Intent cannot be parsed, so it is reported as PAY_FAIL with
            // CODE_PAY_PARAMS_ERROR before the parser is reached.
            if (data == null) {
                ZLLog.getInstance().e("30000011", "data null");
                if(FennoLorSDK.mPayListener!=null) {
                    retMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_PAY_PARAMS_ERROR.getValue());
                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                }
                return;
            }
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);
            retMap.put("errorCode", ""+purchaseResultInfo.getReturnCode());
            switch (purchaseResultInfo.getReturnCode()) {
                case 0:
                    //支付成功，进入发货程序
                    //购买信息
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    //验签信息
                    String inAppPurachaseDataSignature = purchaseResultInfo.getInAppDataSignature();

                    ZLLog.getInstance().i("30000014",
                            "{orderCode="+purchaseResultInfo.getReturnCode()
                                    +",inAppPurchaseData="+inAppPurchaseData
                                    +",inAppPurchaseDataSignature="+inAppPurachaseDataSignature+"}"
                    );
                    // PAY_SUCCESS is sent before the receipt check; consumePurchase later reports
                    // PAY_CONSUME_SUCCESS or PAY_CONSUME_FAIL on its own, so the listener may hear
                    // twice about one purchase.
                    if(FennoLorSDK.mPayListener!=null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, retMap);
                    }

                    deliverProduct(inAppPurchaseData,inAppPurachaseDataSignature,purchaseResultInfo.getSignatureAlgorithm());
                    break;
                case 60000:
                    if(FennoLorSDK.mPayListener!=null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, retMap);
                    }
                    break;
                // These codes are reported as failures, yet the owned purchases are queried again
                // so any purchase the store still holds goes through deliverProduct.
                case -1:
                case 1:
                case 60052:
                    // 检查此商品是否有未发货商品
                    ZLLog.getInstance().e("30000011",
                            "{orderCode="+purchaseResultInfo.getReturnCode()+"}"
                            );
                    if(FennoLorSDK.mPayListener!=null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                    }
                    queryPayPurchases(mActivity);
                    break;
                // Reported to the game as success, then owned purchases are queried again so the
                // held purchase is passed through deliverProduct.
                case 60051:
                    // 检查此商品是否有未发货商品
                    ZLLog.getInstance().i("30000014",
                            "{orderCode="+purchaseResultInfo.getReturnCode()+"}"
                            );
                    if(FennoLorSDK.mPayListener!=null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, retMap);
                    }
                    queryPayPurchases(mActivity);
                    break;
                default:
                    ZLLog.getInstance().e("30000011",
                            "{orderCode="+purchaseResultInfo.getReturnCode()+"}"
                            );
                    if(FennoLorSDK.mPayListener!=null) {
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                    }
                    break;
            }
        }
    }

    /**
     * Once ensureSignature yields sig, sends the signed purchase data, its signature and
     * algorithm, plus bill_id, to check_huawei_receipt_with_openid; the openid here comes from
     * FennoLorSDK.getUserId. The purchase is consumed only when CheckPayReceiptResponse reports
     * success. On rejection it stays owned, so a later queryPayPurchases can hand it to
     * deliverProduct again.
     */
    private void checkPurchaseReceipt(final Activity context, final String inAppPurchaseData, final String inAppPurchaseDataSignature, final String signatureAlgorithm, final String billId){
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String signature) {
                final Hashtable ht = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", FennoLorSDK.getUserId(),
                        "sig", signature,
                        "token", FennoLorSDK.getAccessToken(),
                        "bill_id", billId,
                        "signed_data", inAppPurchaseData,
                        "signature", inAppPurchaseDataSignature,
                        "signature_algorithm", signatureAlgorithm,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext())
                );
                final CheckPayReceiptResponse response = new CheckPayReceiptResponse(context, ZLPayCallbackListener.PayTypeEnum.HUAWEI,
                        new ZLCompleteCallback() {
                            @Override
                            public void onComplete(boolean isSuccess) {
                                if(isSuccess){
                                    consumePurchase(context, inAppPurchaseData);
                                }
                            }
                        });

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/check_huawei_receipt_with_openid",
                                ht, response);
                    }
                });
            }
        });
    }

    /**
     * 消耗已购买的商品
     */
    private void consumePurchase(Activity context,String jsonStrInAppPurchaseData){
        // Consumes the purchase named by the purchase token inside the purchase JSON, so the
        // consumable can be bought again. It reports PAY_CONSUME_SUCCESS or PAY_CONSUME_FAIL with
        // the current pay info's bill_id and order_id, which stay empty strings when no current
        // pay info exists.
        String bill_id = "", orderId = "";
        if(FennoLorSDK.get_curPayInfo()!=null) {
            bill_id = FennoLorSDK.get_curPayInfo().get("bill_id");
            orderId = FennoLorSDK.get_curPayInfo().get("order_id");
        }

        final HashMap<String,String> retMap = new HashMap<String,String>();
        retMap.put("orderId",orderId);
        retMap.put("billId",bill_id);
        retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.HUAWEI.getValue());

        // 构造ConsumeOwnedPurchaseReq
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        String strPurchaseToken;
        // Bad JSON ends the consume before any store call and reports PAY_CONSUME_FAIL with the
        // prepared map.
        try {
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(jsonStrInAppPurchaseData);
            strPurchaseToken = inAppPurchaseData.getPurchaseToken();
        } catch (JSONException e){
            ZLLog.getInstance().e("30000026", e);
            if(FennoLorSDK.mPayListener!=null) {
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_FAIL, retMap);
            }
            return;
        }

        // purchaseToken: 用户购买该商品的 token
        req.setPurchaseToken(strPurchaseToken);

        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(context).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                ZLLog.getInstance().i("30000027",  "");
                if(FennoLorSDK.mPayListener!=null) {
                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_SUCCESS, retMap);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The listener hears of the failure before the error is logged; an IapApiException
                // adds its status code and error string to the log.
                if(FennoLorSDK.mPayListener!=null) {
                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CONSUME_FAIL, retMap);
                }
                if( e instanceof IapApiException) {
                    IapApiException ex = (IapApiException) e;
                    Status status = ex.getStatus();
                    int returnCode = ex.getStatusCode();
                    ZLLog.getInstance().e("30000026",
                            "{returncode="+returnCode+",errorstring="+ status.getErrorString()+"}"
                    );
                }else{
                    ZLLog.getInstance().e("30000026", e);
                }
            }
        });
    }

    /**
     * Same reply shape as getProductPrice but for subscription products (price type 2). Here each
     * outcome fills the map and the listener is called once at the end, so a null result is
     * answered with flag "1", code "4" and msg "result null" through that same path.
     */
    @Override
    public void getSUBSProductPrice(Activity context, List<String> productList, final ZLPayGetPriceCallbackListener listener) {
        ProductInfoReq req = new ProductInfoReq();
        // priceType: 0：消耗型商品，1：非消耗型商品，2：订阅型商品
        req.setPriceType(2);
        // productIds 商品ID 列表
        req.setProductIds(productList);

        Task<ProductInfoResult> task = Iap.getIapClient(context).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                HashMap<String,String> mapRtn = new HashMap<String,String>();
                if (result != null) {
                    List<ProductInfo> productList = result.getProductInfoList();
                    if(productList.size()>0) {
                        JSONArray jarray = new JSONArray();
                        for (ProductInfo oneInfo: productList) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("productId", oneInfo.getProductId());
                                object.put("price", oneInfo.getPrice());
                                object.put("currencyCode", oneInfo.getCurrency());
                                jarray.put(object);
                            } catch (JSONException ex) {
                                ZLLog.getInstance().d(ex.getMessage());
                            }
                        }
                        mapRtn.put("flag", "0");
                        mapRtn.put("code", "0");
                        mapRtn.put("msg", "");
                        mapRtn.put("productList", jarray.toString());
                    }else{
                        mapRtn.put("flag", "1");
                        mapRtn.put("code", "4");
                        mapRtn.put("msg", "product empty");
                        mapRtn.put("productList", "");
                    }
                    ZLLog.getInstance().i("30000032", mapRtn.toString());
                }else{
                    ZLLog.getInstance().e("30000031", "result null");
                    mapRtn.put("flag", "1");
                    mapRtn.put("code", "4");
                    mapRtn.put("msg", "result null");
                    mapRtn.put("productList", "");
                }
                if(listener!=null) {
                    listener.onGetPriceCallBack(mapRtn);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ZLLog.getInstance().e("30000031", e);
                HashMap<String,String> mapRtn = new HashMap<String,String>();
                mapRtn.put("flag", "1");
                mapRtn.put("code", "5");
                mapRtn.put("msg", e.getMessage());
                mapRtn.put("productList", "");
                if(listener!=null) {
                    listener.onGetPriceCallBack(mapRtn);
                }
            }
        });
    }

    /**
     * Returns false for the five listed store codes and true for any other code; errorCode must
     * not be null, since a switch on a null String throws NullPointerException.
     */
    @Override
    public boolean checkPayErrorCode(String errorCode) {
        switch (errorCode) {
            case "10247":
            case "10248":
            case "10249":
            case "10251":
            case "10253":

                return false;
        }
        return true;
    }

    /**
     * Returns false for every errorCode and apppayinfo.
     */
    @Override
    public boolean checkPayAndRetryErrorCode(String errorCode, String apppayinfo){
        return false;
    }
}
