/*
 * Runs a RuStore purchase in two stages. order signs and posts the game's order to the server's
 * common bill endpoint, and the server's answer, through CommonOrderResponse, calls pay with its
 * bill_id, order_id and product_id. pay starts a one-step RuStore purchase and reports to
 * FennoLorSDK.mPayListener as PAY_SUCCESS, PAY_FAIL or PAY_CANCEL, from purchase events and from
 * the returned task's success or failure. The single instance keeps the Activity from its
 * creation, and each order's data travels in the maps rather than in fields.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.response.CommonOrderResponse;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import ru.rustore.sdk.core.tasks.OnFailureListener;
import ru.rustore.sdk.core.tasks.OnSuccessListener;
import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.callback.PurchaseEventListener;
import ru.rustore.sdk.pay.model.AppUserId;
import ru.rustore.sdk.pay.model.DeveloperPayload;
import ru.rustore.sdk.pay.model.InvoiceId;
import ru.rustore.sdk.pay.model.OrderId;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.Quantity;
import ru.rustore.sdk.pay.model.RuStorePaymentException;
import ru.rustore.sdk.pay.model.SdkTheme;

/**
 * Places orders with the game server, then purchases through RuStore. The result goes to
 * FennoLorSDK.mPayListener.
 */
public class RustorePay {

    private static final String TAG = "RustorePay";

    private static RustorePay mInstance;
    /**
     * Fixed when the instance is created; used for the device type and the order response handler.
     */
    private Activity mActivity;

    /**
     * Fetches the RuStore pay client and its intent interactor once, when the instance is made.
     */
    private RustorePay(Activity activity) {
        this.mActivity = activity;
        RuStorePayClient ruStorePayClient = RuStorePayClient.Companion.getInstance();
        ruStorePayClient.getIntentInteractor();

    }

    /**
     * Only the call that creates the instance uses its activity argument; later calls return the
     * same instance and ignore the argument.
     */
    public static RustorePay getInstance(Activity activity) {
        if (mInstance == null) {
            synchronized (RustorePay.class) {
                if (mInstance == null) {
                    mInstance = new RustorePay(activity);
                }
            }
        }
        return mInstance;
    }



    /**
     * payInfo uses camel-case keys (serverId, roleId, orderId, productId, price, currency,
     * callbackUrl, ext), renamed here to the server's snake-case parameters; the player id comes
     * from FennoLorSDK, not from payInfo.
     */
    public void order(Map<String, String> payInfo) {
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                final Hashtable<String, String> paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", FennoLorSDK.getUserId(),
                        "server_id", payInfo.get("serverId"),
                        "roleid", payInfo.get("roleId"),
                        "sig", sig,
                        "token", FennoLorSDK.getAccessToken(),
                        "order_id", payInfo.get("orderId"),
                        "product_id", payInfo.get("productId"),
                        "amount", payInfo.get("price"),
                        "currency", payInfo.get("currency"),
                        "pay_type", "rustore",
                        "callback_url", payInfo.get("callbackUrl"),
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(mActivity),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "ext_info", payInfo.get("ext"),
                        "locale", DeviceUtil.getCurLanguage());

                // Recorded as the SDK's current payment before the request goes out.
                FennoLorSDK.set_curPayInfo(paramTable);

                // null is passed for the pay info, and the server answer map goes to pay
                // unchanged.
                final CommonOrderResponse orderResponse = new CommonOrderResponse(mActivity, null, ZLPayCallbackListener.PayTypeEnum.RUSTORE,
                        new CommonOrderResponse.CommonOrderCallback() {
                            @Override
                            public void onOrderPay(Map<String, String> infoMap) {
                                pay(infoMap);
                            }
                        });
                // Posted from the signature callback's thread, with no switch to the UI thread.
                String url = HttpConstant.getZlSvrUrl() + "/v2/get_common_billid_with_openid";
                HttpUtil.httpPostAsync(url, paramTable, orderResponse);
            }
        });
    }

    /**
     * Expects the server-answer keys product_id, order_id and bill_id; bill_id is sent as the
     * developer payload, and each result map repeats order_id and bill_id from payInfo.
     */
    public void pay(Map<String, String> payInfo) {
        // getAccountMap must return a map for the current account, since it is read without a
        // check.
        AccountKey curAccount = FennoLorSDK.getAccountInfo().getCurAccount();
        Map<String, String> accountMap = FennoLorSDK.getAccountInfo().getAccountMap(curAccount);
        // Prefers the account's uni_userid; a null or empty value falls back to the SDK user id,
        // which becomes the RuStore app user id.
        String uniUserId = accountMap.get("uni_userid");
        if (TextUtils.isEmpty(uniUserId)) {
            uniUserId = FennoLorSDK.getUserId();
        }
        // Quantity is always 1 and the last argument is passed as null.
        ProductPurchaseParams productPurchaseParams = new ProductPurchaseParams(
                new ProductId(payInfo.get("product_id")),
                new Quantity(1),
                new OrderId(payInfo.get("order_id")),
                new DeveloperPayload(payInfo.get("bill_id")),
                new AppUserId(uniUserId),
                null
        );
        // Outcomes arrive two ways: through the event listener below and through the task's
        // success or failure listeners. Each reporting path dereferences mPayListener without a
        // null check, so it must be set before purchase.
        RuStorePayClient.Companion.getInstance().getPurchaseInteractor().purchase(
                productPurchaseParams,
                PreferredPurchaseType.ONE_STEP,
                SdkTheme.LIGHT,
                new PurchaseEventListener() {
                    @Override
                    public void onPurchaseCreated(final PurchaseId purchaseId, final InvoiceId invoiceId) {
                        // Created and started events are only logged, not reported.
                        ZLLog.getInstance().d("rustore purchase created, purchaseId: " + (purchaseId == null ? "" : purchaseId.getValue()) + ", invoiceId: " + (invoiceId == null ? "" : invoiceId.getValue()));
                    }

                    @Override
                    public void onPaymentStarted(final PurchaseId purchaseId, final InvoiceId invoiceId) {
                        ZLLog.getInstance().d("rustore purchase started, purchaseId: " + (purchaseId == null ? "" : purchaseId.getValue()) + ", invoiceId: " + (invoiceId == null ? "" : invoiceId.getValue()));
                    }

                    @Override
                    public void onPaymentCompleted(final PurchaseId purchaseId, final InvoiceId invoiceId) {
                        // Missing purchase or invoice ids are written as the string "null" in
                        // these event maps, but as an empty string in the exception path below.
                        final Map<String, String> retMap = new HashMap<>();
                        retMap.put("orderId", payInfo.get("order_id"));
                        retMap.put("billId", payInfo.get("bill_id"));
                        retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.RUSTORE.getValue());
                        retMap.put("purchaseId", purchaseId != null ? purchaseId.getValue() : "null");
                        retMap.put("invoiceId", invoiceId != null ? invoiceId.getValue() : "null");
                        // Logged under code 30000014 before reporting PAY_SUCCESS.
                        ZLLog.getInstance().e("30000014", retMap.toString());
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, retMap);
                    }

                    @Override
                    public void onPaymentFailed(final PurchaseId purchaseId, final InvoiceId invoiceId) {
                        // Same map as for completion, logged under 30000011 and reported as
                        // PAY_FAIL.
                        final Map<String, String> retMap = new HashMap<>();
                        retMap.put("orderId", payInfo.get("order_id"));
                        retMap.put("billId", payInfo.get("bill_id"));
                        retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.RUSTORE.getValue());
                        retMap.put("purchaseId", purchaseId != null ? purchaseId.getValue() : "null");
                        retMap.put("invoiceId", invoiceId != null ? invoiceId.getValue() : "null");
                        ZLLog.getInstance().e("30000011", retMap.toString());
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                    }

                    @Override
                    public void onPurchaseCancelled(final PurchaseId purchaseId, final InvoiceId invoiceId) {
                        // Cancellation reports PAY_CANCEL with no coded log entry.
                        ZLLog.getInstance().d("rustore purchase cancelled, purchaseId: " + (purchaseId == null ? "" : purchaseId.getValue()) + ", invoiceId: " + (invoiceId == null ? "" : invoiceId.getValue()));
                        final Map<String, String> retMap = new HashMap<>();
                        retMap.put("orderId", payInfo.get("order_id"));
                        retMap.put("billId", payInfo.get("bill_id"));
                        retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.RUSTORE.getValue());
                        retMap.put("purchaseId", purchaseId != null ? purchaseId.getValue() : "null");
                        retMap.put("invoiceId", invoiceId != null ? invoiceId.getValue() : "null");
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, retMap);
                    }
                }
        ).addOnSuccessListener(new OnSuccessListener<ProductPurchaseResult>() {
            @Override
            public void onSuccess(ProductPurchaseResult result) {
                // Reports PAY_SUCCESS with the result's text form under productPurchaseResult.
                ZLLog.getInstance().d("rustore purchase success, result: " + result.toString());
                Map<String, String> retMap = new HashMap<>();
                retMap.put("orderId", payInfo.get("order_id"));
                retMap.put("billId", payInfo.get("bill_id"));
                retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.RUSTORE.getValue());
                retMap.put("productPurchaseResult", result != null ? result.toString() : "null");
                ZLLog.getInstance().e("30000014", retMap.toString());
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, retMap);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Throwable e) {
                Map<String, String> retMap = new HashMap<>();
                retMap.put("orderId", payInfo.get("order_id"));
                retMap.put("billId", payInfo.get("bill_id"));
                retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.RUSTORE.getValue());
                // Holds the throwable's message, which may be null.
                retMap.put("message", e.getMessage());

                // A ProductPurchaseCancelled error is reported as PAY_CANCEL; any other error
                // becomes PAY_FAIL.
                if (e instanceof RuStorePaymentException.ProductPurchaseCancelled) {
                    ZLLog.getInstance().d("rustore purchase cancel, error: " + e.getMessage() + ", cause: " + e.getCause());
                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, retMap);
                } else {
                    ZLLog.getInstance().d("rustore purchase fail, error: " + e.getMessage() + ", cause: " + e.getCause());
                    // Only a ProductPurchaseException carries purchase and invoice ids; for it,
                    // missing ids become empty strings.
                    if (e instanceof RuStorePaymentException.ProductPurchaseException) {
                        final RuStorePaymentException.ProductPurchaseException e1 = (RuStorePaymentException.ProductPurchaseException) e;
                        final PurchaseId purchaseId = e1.getPurchaseId();
                        final InvoiceId invoiceId = e1.getInvoiceId();
                        retMap.put("purchaseId", purchaseId == null ? "" : purchaseId.getValue());
                        retMap.put("invoiceId", invoiceId == null ? "" : invoiceId.getValue());
                    }

                    // Logged under code 30000011 with whatever ids were added, then reported as
                    // PAY_FAIL.
                    ZLLog.getInstance().e("30000011", retMap.toString());
                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                }
            }
        });
    }

}
