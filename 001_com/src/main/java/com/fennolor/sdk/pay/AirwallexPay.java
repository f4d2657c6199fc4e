/*
 * Starts an Airwallex web payment in two steps. order() waits for a signature, posts the player's
 * order details to the server, and reads the reply. If the reply's retcode is 10237, it asks
 * MultiPay to look up the product again. Otherwise it hands the returned url to pay(), which opens
 * ZLAirwallexPayActivity on that url. If the url is null, pay() falls back to MultiPay's Google
 * order. The shared instance keeps one Activity, which every step uses to show UI and launch
 * screens.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.response.CommonOrderResponse;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class AirwallexPay {
    private static final String TAG = "AirwallexPay";
    private static AirwallexPay mInstance = null;
    private Activity mActivity = null;

    private AirwallexPay(Activity context) {
        mActivity = context;
    }

    /**
     * Each call with a non-null Activity makes it the one used by the shared instance, so pay()
     * launches from the most recently passed Activity.
     */
    public static AirwallexPay getInstance(Activity context) {
        // Only the first call creates the instance; later calls reuse it.
        if (mInstance == null) {
            synchronized (AirwallexPay.class) {
                if (mInstance == null)
                    mInstance = new AirwallexPay(context);
            }
        }
        if (context != null) {
            mInstance.mActivity = context;
        }
        return mInstance;
    }

    /**
     * Reads serverId, roleId, orderId, productId, price, callbackUrl and ext from gameParams, and
     * the two discount amounts from serverRetMap, by those exact keys.
     */
    public void order(final Map<String, String> gameParams, final Map<String, String> serverRetMap, final String googleCountryCode) {
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                Hashtable<String, String> params = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", FennoLorSDK.getUserId(),
                        "server_id", gameParams.get("serverId"),
                        "roleid", gameParams.get("roleId"),
                        "sig", sig,
                        "token", FennoLorSDK.getAccessToken(),
                        "order_id", gameParams.get("orderId"),
                        "product_id", gameParams.get("productId"),
                        "amount", gameParams.get("price"),
                        "dis_count_amount", serverRetMap.get("disCountAmount"),
                        "dis_count_raw_amount", serverRetMap.get("disCountRawAmount"),
                        "country_code", googleCountryCode,
                        "callback_url", gameParams.get("callbackUrl"),
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(mActivity),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "ext_info", gameParams.get("ext"),
                        "locale", DeviceUtil.getCurLanguage());
                // Records these request parameters as the current payment in FennoLorSDK before
                // the request goes out.
                FennoLorSDK.set_curPayInfo(params);
                CommonOrderResponse orderResponse = new CommonOrderResponse(mActivity, null, ZLPayCallbackListener.PayTypeEnum.AIRWALLEX, new CommonOrderResponse.CommonOrderCallback() {
                    @Override
                    public void onOrderPay(Map<String, String> map) {
                        // The string literal is compared, so a missing retcode takes the else
                        // branch and is treated as a normal reply.
                        if ("10237".equals(map.get("retcode"))) {
                            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("item_error"));
                            // For 10237, no payment is opened: a toast is shown and the product
                            // details are fetched again with the same game params and country
                            // code.
                            MultiPay.getInstance(mActivity).getAirwallexProductDetail(gameParams, googleCountryCode);
                        } else {
                            pay(gameParams, map.get("url"));
                        }
                    }
                });
                // The request is asynchronous. mActivity is read through the shared instance when
                // the reply arrives, so it is whichever Activity was set last.
                HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/get_airwallex_billid_with_userid", params, orderResponse);
            }
        });
    }

    public void pay(Map<String, String> gameParams, final String url) {
        // With no url, the error is logged under "30000005" and the order is redone as a Google
        // order with the same gameParams.
        if (url == null) {
            Map<String, String> errMap = new HashMap<>();
            errMap.put("payType", ZLPayCallbackListener.PayTypeEnum.AIRWALLEX.getValue());
            errMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_PAY_PARAMS_ERROR.getValue());

            ZLLog.getInstance().e("30000005", "server url null");
            MultiPay.getInstance(mActivity).googleOrder(gameParams);
            return;
        } else {
            // The Activity is started from the UI thread whatever thread called pay(). The url is
            // passed under the "url" extra.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent webPayAct = new Intent(mActivity, ZLAirwallexPayActivity.class);
                    webPayAct.putExtra("url", url);
                    mActivity.startActivity(webPayAct);
                }
            });
        }
    }

}
