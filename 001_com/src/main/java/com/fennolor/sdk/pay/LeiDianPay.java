/*
 * Runs in-game payments for this channel through LDSdkManager behind the IZLPay interface. initPay
 * stores the activity and starts the SDK. order waits for a signature, saves the channel price and
 * currency from the order's ext_info JSON, and posts the order to the server; when
 * CommonOrderResponse gets the reply, pay opens the SDK charge view. Outcomes reach
 * FennoLorSDK.mPayListener as PAY_SUCCESS, PAY_FAIL or PAY_CANCEL with a map keyed by orderId and
 * billId. The singleton's fields are written by initPay and order and read by pay, so initPay must
 * come first and pay uses whatever the latest order stored.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.ld.sdk.LDSdkManager;
import com.ld.sdk.core.bean.LDProductInfo;
import com.ld.sdk.core.bean.LDProductQueryParam;
import com.ld.sdk.core.bean.LdGamePayInfo;
import com.ld.sdk.internal.LDCallback;
import com.ld.sdk.internal.LDException;
import com.ld.sdk.internal.LDLoginCallback;
import com.ld.sdk.internal.LDNotLoginException;
import com.ld.sdk.internal.LDPayCallback;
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
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeiDianPay implements IZLPay {

    /**
     * Prefix for the debug lines logged from the catch blocks below.
     */
    private static final String TAG = "LeiDianPay";

    /**
     * Single shared instance built by getInstance, so every field below is shared by every order
     * placed through it.
     */
    private static LeiDianPay mInstance;
    /**
     * Copied from the latest order's ext_info "channelPrice" and "channelCurrency" keys; both stay
     * empty until an order parses them.
     */
    private String mChannelPrice = "";
    private String mChannelCurrency = "";
    /**
     * Set by initPay and null until then; order, the login callbacks and the lifecycle forwards
     * all use it.
     */
    private Activity mActivity;
    /**
     * Kept in a field so that a retry after login can hand the same callback back to
     * showChargeView.
     */
    LDPayCallback mLDPayCallback;
    /**
     * The latest order's info; pay reads its ext_info for the product name.
     */
    private ZLPayInfo mPayInfo;

    private LeiDianPay() {
    }

    /**
     * Double-checked locking: only the first caller takes the lock and creates the instance, and
     * later calls return it without locking.
     */
    public static LeiDianPay getInstance() {
        if (mInstance == null) {
            synchronized (LeiDianPay.class) {
                if (mInstance == null) {
                    mInstance = new LeiDianPay();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initPay(Activity activity) {
        // Saved before init so that order and the lifecycle methods can use this activity.
        mActivity = activity;

        // The init result is only logged, and a failure is not reported to any listener.
        LDSdkManager.getInstance().init(activity, new LDCallback<Boolean>() {
            @Override
            public void done(Boolean result, LDException e) {
                ZLLog.getInstance().d("LeiDianPay pay init result status: "
                        + result + ", error: "
                        + (null == e ? "null" : e.toString()));
            }
        });
    }

    @Override
    public void queryPayPurchases(Activity activity) {

    }

    @Override
    public void order(final ZLPayInfo payInfo) {
        // All the order work runs inside the signature callback, because the request needs the
        // signature as its "sig" field.
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sign) {
                // Stored before the request goes out so that pay can read productName when the
                // server replies.
                LeiDianPay.this.mPayInfo = payInfo;

                String ext_info = payInfo.getExtInfo();

                // If ext_info is not JSON or a key is missing, the exception is only logged, and
                // the price or currency keeps its earlier value, possibly from a previous order.
                try {
                    JSONObject jsonInfo = new JSONObject(ext_info);
                    mChannelPrice = jsonInfo.getString("channelPrice");
                    mChannelCurrency = jsonInfo.getString("channelCurrency");
                } catch (Exception e) {
                    ZLLog.getInstance().d(TAG + " " + e.getMessage());
                }

                // Builds the request from alternating key and value arguments; "pay_type" is fixed
                // to "ld" and ext_info is sent again unchanged.
                Hashtable<String, String> data = StringUtil.ofTable(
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
                        "pay_type", "ld",
                        "callback_url", payInfo.getGm_callback_url(),
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(mActivity),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "ext_info", payInfo.getExtInfo());
                // Records the request table on FennoLorSDK before the request is sent.
                FennoLorSDK.set_curPayInfo(data);
                // CommonOrderResponse handles the server reply and calls onOrderPay with the
                // parsed map; the server's "bill_id" becomes the cpOrderId sent to the charge
                // view.
                final CommonOrderResponse orderCallback = new CommonOrderResponse(mActivity,
                        payInfo, ZLPayCallbackListener.PayTypeEnum.LEIDIAN,
                        new CommonOrderResponse.CommonOrderCallback() {
                            @Override
                            public void onOrderPay(Map<String, String> payInfo) {
                                String productId = StringUtil.formatString(payInfo.get("product_id"));
                                String cpOrderId = StringUtil.formatString(payInfo.get("bill_id"));
                                String orderId = StringUtil.formatString(payInfo.get("order_id"));
                                // pay reads neither of its last two arguments, so false and an
                                // empty price change nothing.
                                pay(mActivity, productId, cpOrderId, orderId,
                                        false, "");
                            }
                        });

                // The HTTP post is started from the UI thread of the stored activity.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()
                                + "/v2/get_ld_billid_with_openid", data, orderCallback);
                    }
                });
            }
        });
    }

    @Override
    public void pay(Activity activity, String productId, String cpOrderId, String orderId,
                    boolean bSUBS, String productPrice) {
        // One map serves every outcome of this charge: it starts with orderId and billId, and the
        // callbacks then add payType and, on failure or cancel, errorCode and errorMsg.
        final HashMap<String, String> retMap = new HashMap<>();
        retMap.put("orderId", orderId);
        retMap.put("billId", cpOrderId);

        final LdGamePayInfo ldGamePayInfo = new LdGamePayInfo();
        ldGamePayInfo.cpOrderId = cpOrderId;
        ldGamePayInfo.productId = productId;
        // cpUserId is the "uni_userid" entry of the current account, passed through
        // StringUtil.formatString.
        AccountKey key = FennoLorSDK.getAccountInfo().getCurAccount();
        String userId = FennoLorSDK.getAccountInfo().getAccountMap(key).get("uni_userid");
        ldGamePayInfo.cpUserId = StringUtil.formatString(userId);

        // The channel price must be a whole number string: "600" gives 600, while "6.00" or an
        // empty string throws and is only logged, leaving commodityPrice at its default.
        try {
            ldGamePayInfo.commodityPrice = Long.parseLong(mChannelPrice);
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + " " + e.getMessage());
        }
        ldGamePayInfo.currencyType = mChannelCurrency;

        // tradeName and transparentParams are set only after an order has stored mPayInfo; a
        // direct call to pay without an order sends neither.
        if (mPayInfo != null) {
            String ext_info = mPayInfo.getExtInfo();
            if (ext_info != null) {
                try {
                    JSONObject jsonInfo = new JSONObject(ext_info);
                    ldGamePayInfo.tradeName = jsonInfo.getString("productName");
                } catch (JSONException e) {
                    ZLLog.getInstance().d(TAG + " " + e.getMessage());
                }
            }

            // transparentParams is a JSON string holding appid, billid (the cpOrderId) and userid.
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("appid", HttpConstant.getZlAppId());
                jsonObj.put("billid", cpOrderId);
                jsonObj.put("userid", FennoLorSDK.getUserId());
                ldGamePayInfo.transparentParams = jsonObj.toString();
            } catch (Exception e) {
                ZLLog.getInstance().d(TAG + " " + e.getMessage());
            }
        }

        // A new callback is made for each charge and stored, which replaces the one from any
        // earlier charge.
        mLDPayCallback = new LDPayCallback() {
            @Override
            public void onError(LDException e) {
                ZLLog.getInstance().d("pay error info=" + e.toString());
                // A not-logged-in error opens the login view, and a successful login reopens the
                // charge view with the same pay info and callback.
                if (e instanceof LDNotLoginException) {
                    // Not logged in: show the login view, then retry the charge
                    LDSdkManager.getInstance().showLoginView(mActivity, new LDLoginCallback() {
                        @Override
                        public void onSuccess(String s, String s1) {
                            LDSdkManager.getInstance().showChargeView(activity, ldGamePayInfo, mLDPayCallback);
                        }

                        @Override
                        public void onError(String s) {
                            // A failed login reports the original pay exception's error code with
                            // the login message; a message containing "login cancel" is reported
                            // as PAY_CANCEL, and any other as PAY_FAIL.
                            ZLLog.getInstance().e("30000011", "{info=" + s + "}");

                            if (null != FennoLorSDK.mPayListener) {
                                retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.LEIDIAN.getValue());
                                retMap.put("errorCode", e.getErrorCode() + "");
                                retMap.put("errorMsg", s);
                                if (s.contains("login cancel")) {
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, retMap);
                                } else {
                                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                                }
                            }
                        }

                        @Override
                        public void onLogout() {

                        }
                    });
                } else {
                    // Every other SDK error is reported as PAY_FAIL, using the exception's code
                    // and text.
                    ZLLog.getInstance().e("30000011", "{info=" + e.toString() + "}");

                    if (null != FennoLorSDK.mPayListener) {
                        retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.LEIDIAN.getValue());
                        retMap.put("errorCode", e.getErrorCode() + "");
                        retMap.put("errorMsg", e.toString());
                        FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, retMap);
                    }
                }
            }

            @Override
            public void onSuccess(String extra1, String extra2) {
                // extra2 is logged as the purchase order id, but the listener gets only payType,
                // orderId and billId.
                ZLLog.getInstance().i("30000014", "{" + "billId=" + cpOrderId + ",orderId=" + orderId + ",purchaseOrderId=" + extra2 + "}");
                retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.LEIDIAN.getValue());
                if (null != FennoLorSDK.mPayListener) {
                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_SUCCESS, retMap);
                }
            }

            @Override
            public void onCancel() {
                ZLLog.getInstance().d("LeiDianPay pay cancel");

                if (null != FennoLorSDK.mPayListener) {
                    retMap.put("payType", ZLPayCallbackListener.PayTypeEnum.LEIDIAN.getValue());
                    // Cancel sends empty error fields so that listeners see the same keys as on
                    // failure.
                    retMap.put("errorCode", "");
                    retMap.put("errorMsg", "");
                    FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL, retMap);
                }
            }
        };

        // Opens the charge view; the result comes back later through mLDPayCallback.
        LDSdkManager.getInstance().showChargeView(activity, ldGamePayInfo, mLDPayCallback);
    }

    @Override
    public void getProductPrice(Activity activity, List<String> products,
                                final ZLPayGetPriceCallbackListener listener) {
        // The query sets only the currency field to "location".
        LDProductQueryParam param = new LDProductQueryParam();
        param.currency = "location";

        LDSdkManager.getInstance().queryProducts(param, new LDCallback<List<LDProductInfo>>() {
            @Override
            public void done(List<LDProductInfo> result, LDException e) {
                // On success the result has flag and code "0", empty msg and a JSON array such as
                // [{"productId":"p1","price":...,"currencyCode":...}]; on error it has flag "1",
                // code "5", the exception text as msg and an empty productList.
                HashMap<String, String> info = new HashMap<>();
                if (null == e) {
                    JSONArray productArray = new JSONArray();
                    // A product whose JSON build throws is logged and left out, and the rest are
                    // still listed.
                    for (LDProductInfo productInfo : result) {
                        try {
                            JSONObject singleProduct = new JSONObject();
                            singleProduct.put("productId", productInfo.getAppProductId());
                            singleProduct.put("price", productInfo.getPrice());
                            singleProduct.put("currencyCode",  productInfo.getPriceCurrency());
                            productArray.put(singleProduct);
                        } catch (JSONException exception) {
                            ZLLog.getInstance().d(exception.getMessage());
                        }
                    }

                    info.put("flag", "0");
                    info.put("code", "0");
                    info.put("msg", "");
                    info.put("productList", productArray.toString());
                } else {
                    info.put("flag", "1");
                    info.put("code", "5");
                    info.put("msg", e.toString());
                    info.put("productList", "");
                }

                // The listener is optional; with null the query result is dropped.
                if (null != listener) {
                    listener.onGetPriceCallBack(info);
                }
            }
        });
    }

    @Override
    public void getSUBSProductPrice(Activity activity, List<String> subs_products, ZLPayGetPriceCallbackListener listener) {

    }

    /**
     * Returns false for every error code.
     */
    @Override
    public boolean checkPayErrorCode(String errorCode) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Returns false for every response.
     */
    @Override
    public boolean checkPayAndRetryErrorCode(String responseStr,String cpOrderId) {
        return false;
    }

    /**
     * onResume, onPause and onDestroy forward to the SDK only once initPay has set mActivity.
     */
    public void onResume() {
        if (null != mActivity) {
            LDSdkManager.getInstance().onResume(mActivity);
        }
    }

    public void onPause() {
        if (null != mActivity) {
            LDSdkManager.getInstance().onPause(mActivity);
        }
    }

    /**
     * Shuts the SDK down but leaves mActivity set.
     */
    public void onDestroy() {
        if (null != mActivity) {
            LDSdkManager.getInstance().unInit(mActivity);
        }
    }

    @Override
    public void setUserId(String userId) {
        // Reports the user to the SDK first; only if that succeeds is a silent login tried, and
        // only a successful silent login shows the float view. A failed report is only logged.
        LDSdkManager.getInstance().reportCpLogin(userId, new LDCallback<Boolean>() {
            @Override
            public void done(Boolean result, LDException e) {
                if (null == e) {
                    LDSdkManager.getInstance().silentLogin(mActivity, new LDLoginCallback() {
                        @Override
                        public void onSuccess(String s, String s1) {
                            LDSdkManager.getInstance().showFloatView(mActivity);
                        }

                        @Override
                        public void onError(String s) {

                        }

                        @Override
                        public void onLogout() {

                        }
                    });
                } else {
                    ZLLog.getInstance().d("LeiDianPay reportCpLogin e = " + e);
                }
            }
        });
    }
}
