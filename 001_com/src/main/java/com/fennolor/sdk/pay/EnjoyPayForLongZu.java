/*
 * Chooses between an in-app web payment flow and the Google path for each order. It weighs country
 * lists in extInfo, a server geo lookup, the player's last pay type, amount limits and a
 * percentage roll. initPay stores the Activity used for every post and screen launch. order always
 * begins with getGeoInfo, which posts the merged country list to /v2/getUserGeoInfo; a confirmed
 * country goes to decidePayChannel, anything else to googleOrder. enjoyOrder requests a bill from
 * /v2/get_enjoypay_billid_with_userid, and pay opens ZLEnjoyPayForLongZuActivity with its url. Of
 * the two public static flags, one is written and the other only read in this class.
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
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.plugin.ZLGooglePay;
import com.fennolor.sdk.plugin.ZLPayInfo;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.response.CommonOrderResponse;
import com.fennolor.sdk.response.GetGeoInfoResponse;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnjoyPayForLongZu implements IZLPay {

    private static final String TAG = "EnjoyPayForLongZu";

    /**
     * enjoyOrder sets this to whether the order was a trial pick. It becomes true after a
     * last-pay-type or percentage pick, and false after a full-list country match.
     */
    public static boolean showSwitchGoogleButton = false;
    /**
     * When true, decidePayChannel sends every order that is not matched by the full country list
     * to Google, skipping the last-pay-type and IAP-condition rules. This class never assigns it.
     */
    public static boolean isSwitchedToGooglePay = false;

    private static EnjoyPayForLongZu mInstance = null;
    private Activity mActivity;

    // 不允许其它类进行实例化操作
    private EnjoyPayForLongZu() {
    }

    /**
     * 单例模式实例化 Pay
     *
     * @return EnjoyPayForLongZu
     */
    public static EnjoyPayForLongZu getInstance() {
        // The outer check avoids locking after creation. The inner check, under the class lock,
        // keeps racing threads from building two instances.
        if (mInstance == null) {
            synchronized (EnjoyPayForLongZu.class) {
                if (mInstance == null) {
                    mInstance = new EnjoyPayForLongZu(); // Double-Checked Locking
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initPay(Activity mActivity) {
        this.mActivity = mActivity;
        // The Google path is initialised here because getGeoInfo and decidePayChannel can fall
        // back to it.
        ZLGooglePay.getInstance().initPay(mActivity);
    }

    @Override
    public void getProductPrice(Activity activity, List<String> productIds,
                                ZLPayGetPriceCallbackListener listener) {
        ZLGooglePay.getInstance().getProductPrice(activity, productIds, listener);
    }

    /**
     * Left empty, so no subscription prices are fetched and the listener is never called.
     */
    @Override
    public void getSUBSProductPrice(Activity activity, List<String> productIds,
                                    ZLPayGetPriceCallbackListener listener) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void queryPayPurchases(Activity activity) {
        ZLGooglePay.getInstance().queryPayPurchases(activity);
    }

    /**
     * There is no flag check here, unlike EnjoyPay, so every order makes the geo call first.
     */
    @Override
    public void order(ZLPayInfo payInfo) {
        // 根据支付信息获取地理信息后决定支付方式
        getGeoInfo(payInfo);
    }

    private void getGeoInfo(ZLPayInfo payInfo) {
        final ZLPayInfo zlPayInfo = payInfo;
        // 对支付信息进行签名处理
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {

            @Override
            public void onResponse(String sign) {
                String extInfo = zlPayInfo.getExtInfo();
                String countryList = "";
                String enjoyPayAllCountryCodes = ""; // EnjoyPay 全量 country code
                String enjoyPayProbCountryCodes = ""; // EnjoyPay 灰度 country code
                try {
                    final JSONObject mainJsonObject = new JSONObject(extInfo);
                    // optString yields "" when the full list is missing, but getString throws when
                    // the trial list is missing. That exception is caught below after the full
                    // list was read, so the full list is kept.
                    enjoyPayAllCountryCodes = mainJsonObject.optString("enjoyPayAllCountryCodes");
                    enjoyPayProbCountryCodes = mainJsonObject.getString("enjoyPayProbCountryCodes");
                } catch (JSONException e) {
                    ZLLog.getInstance().d(TAG + " " + e.getMessage());
                }
                // A comma is added only when both lists are non-empty. Example: "ID,MY" and "TH"
                // give "ID,MY,TH", while "" and "TH" give "TH".
                if (!enjoyPayAllCountryCodes.isEmpty() && !enjoyPayProbCountryCodes.isEmpty()) {
                    enjoyPayAllCountryCodes = enjoyPayAllCountryCodes + ",";
                }
                countryList = enjoyPayAllCountryCodes + enjoyPayProbCountryCodes;
                // Unlike enjoyOrder's table, this one carries only identity, signature, the merged
                // countryCodes and extInfo.
                final Hashtable<String, String> paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", zlPayInfo.getOpenid(),
                        "sig", sign,
                        "token", FennoLorSDK.getAccessToken(),
                        "countryCodes", countryList,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "ext_info", zlPayInfo.getExtInfo());
                FennoLorSDK.set_curPayInfo(paramTable);
                GetGeoInfoResponse callback = new GetGeoInfoResponse(EnjoyPayForLongZu.this.mActivity,
                        new GetGeoInfoResponse.Callback() {
                            @Override
                            public void onResult(Map<String, String> result) {
                                // Only retcode "0" with countryCodeValid "true" continues to
                                // decidePayChannel, along with the whole reply map; anything else
                                // goes to Google.
                                if (result != null && "0".equals(result.get("retcode")) && "true".equals(result.get("countryCodeValid"))) {
                                    decidePayChannel(zlPayInfo, result);
                                } else {
                                    googleOrder(zlPayInfo);
                                }
                            }
                        }
                );
                final GetGeoInfoResponse finalCallback1 = callback;
                // The post starts on mActivity's UI thread, so initPay must have run first.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/getUserGeoInfo",
                                paramTable, finalCallback1);
                    }
                });
            }
        });
    }

    /**
     * 根据多个参数判定支付方式
     *
     * @param payInfo          支付参数基类对象
     * @param geoInfoResponses 支付参数
     */
    private void decidePayChannel(ZLPayInfo payInfo, Map<String, String> geoInfoResponses) {
        // The rules run in a fixed order and the first match wins: 1) a full-list country match
        // goes to web as a non-trial order; 2) isSwitchedToGooglePay goes to Google; 3) a
        // lastPayType of "enjoypay-app" goes to web as a trial; 4) an amount outside
        // minCent..maxCent goes to Google; 5) a winning percentage roll goes to web as a trial; 6)
        // anything left goes to Google.
        try {
            final JSONObject mainJsonObject = new JSONObject(payInfo.getExtInfo());
            // getString throws if the full list is absent, which skips straight to the later
            // rules. An empty list also skips the match.
            String enjoyPayAllCountryCodes = mainJsonObject.getString("enjoyPayAllCountryCodes");
            String countryCode = geoInfoResponses.get("countryCode");
            if (!enjoyPayAllCountryCodes.isEmpty()) {
                String[] countryCallList = enjoyPayAllCountryCodes.split("\\s*,\\s*");
                int count = countryCallList.length;
                for (int i = 0; i < count; i++) {
                    String tempRegion = countryCallList[i];
                    // countryCode comes from the server reply, not the device locale. A null
                    // countryCode never equals any entry.
                    if (tempRegion.equals(countryCode)) {
                        enjoyOrder(payInfo, false);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            ZLLog.getInstance().d(TAG + " " + e.getMessage());

        }
        if (isSwitchedToGooglePay) {
            googleOrder(payInfo);
            return;
        }
        // A player whose last payment used the web app keeps the web flow as a trial order, before
        // any amount or percentage check.
        String lastPayType = geoInfoResponses.get("lastPayType");
        if ("enjoypay-app".equals(lastPayType)) {
            enjoyOrder(payInfo, true);
            return;
        }
        // iapConditionBean is read as a JSON string whose minCent, maxCent and percent values are
        // themselves strings.
        String iapConditionBean = geoInfoResponses.get("iapConditionBean");
        try {
            final JSONObject mainJsonObject = new JSONObject(iapConditionBean);
            try {
                // Values are compared as doubles in the same unit as getAmount(). Example: with
                // minCent "100" and maxCent "50000", an amount of "99" goes to Google, while "100"
                // or "50000" stay in range. If any of the three fails to parse, the range check is
                // skipped and the roll still runs.
                double minCent = Double.parseDouble(mainJsonObject.getString("minCent"));
                double maxCent = Double.parseDouble(mainJsonObject.getString("maxCent"));
                double cent = Double.parseDouble(payInfo.getAmount());
                if (cent < minCent || cent > maxCent) {
                    googleOrder(payInfo);
                    return;
                }
            } catch (NumberFormatException | JSONException e) {
                ZLLog.getInstance().d(e.getMessage());
            }
            try {
                // Math.random() lies in [0,1), so random lies in [0,100). After clamping, a
                // percent of 30 gives a web trial about 30% of the time, 0 gives one never and 100
                // always. A missing or non-integer percent skips the roll.
                double random = Math.random() * 100; // 生成 0 到 100 之间的随机数
                int percent = Integer.parseInt(mainJsonObject.getString("percent"));
                if (percent < 0) percent = 0;
                if (percent > 100) percent = 100;
                if (random < percent) {
                    enjoyOrder(payInfo, true);
                    return;
                }
            } catch (NumberFormatException | JSONException e) {
                ZLLog.getInstance().d(e.getMessage());
            }
        } catch (JSONException e) {
            ZLLog.getInstance().d(e.getMessage());
        }
        // Reached when no rule above chose a path, including when iapConditionBean cannot be
        // parsed as JSON.
        googleOrder(payInfo);
    }

    /**
     * Sets the factory's pay type to GOOGLE, then orders through whatever object the factory
     * returns, instead of calling ZLGooglePay directly.
     */
    private void googleOrder(ZLPayInfo payInfo) {
        ZLPayFactory.setPayType(PayType.GOOGLE);
        IZLPay pay = ZLPayFactory.getPay();
        pay.order(payInfo);
    }

    /**
     * isProbEnjoyPay marks a trial pick. It drives showSwitchGoogleButton and decides which
     * country list getCountryCode uses.
     */
    private void enjoyOrder(ZLPayInfo payInfo, boolean isProbEnjoyPay) {
        final ZLPayInfo zlPayInfo = payInfo;
        // 对支付信息进行签名处理
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sign) {
                // Written inside the signature callback, so the flag changes only after signing
                // answers, just before the bill request is built.
                showSwitchGoogleButton = isProbEnjoyPay;
                final Hashtable<String, String> paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", zlPayInfo.getOpenid(),
                        "server_id", zlPayInfo.getServer_id(),
                        "roleid", zlPayInfo.getRoleId(),
                        "sig", sign,
                        "token", FennoLorSDK.getAccessToken(),
                        "order_id", zlPayInfo.getOrderId(),
                        "product_id", zlPayInfo.getProduct_id(),
                        "amount", zlPayInfo.getAmount(),
                        "country_code", getCountryCode(zlPayInfo.getExtInfo(), isProbEnjoyPay),
                        "callback_url", zlPayInfo.getGm_callback_url(),
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(mActivity),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "ext_info", zlPayInfo.getExtInfo());
                FennoLorSDK.set_curPayInfo(paramTable);
                // The url from the bill reply is handed to pay, and the blank arguments are not
                // read there.
                CommonOrderResponse callback = new CommonOrderResponse(EnjoyPayForLongZu.this.mActivity,
                        payInfo,
                        ZLPayCallbackListener.PayTypeEnum.ENJOY,
                        new CommonOrderResponse.CommonOrderCallback() {
                            @Override
                            public void onOrderPay(Map<String, String> resultPayMap) {
                                // 执行支付逻辑
                                EnjoyPayForLongZu.this.pay(EnjoyPayForLongZu.this.mActivity,
                                        resultPayMap.get("url"),
                                        "",
                                        "",
                                        true,
                                        "");
                            }
                        }
                );
                // 获取 EnjoyPay 订单信息
                final CommonOrderResponse finalCallback = callback;
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/get_enjoypay_billid_with_userid",
                                paramTable, finalCallback);
                    }
                });
            }
        });
    }

    /**
     * 根据 Locale 查找 EnjoyPay 支持的 Country Code
     *
     * @param jsonString extInfo
     * @return String
     */
    private String getCountryCode(String jsonString, boolean isProbOnly) {
        String enjoyPayAllCountryCodes = ""; // EnjoyPay 全量 country code
        String enjoyPayProbCountryCodes = ""; // EnjoyPay 灰度 country code
        String locale = Locale.getDefault().getCountry();
        try {
            // Each key is read in its own try, so a missing full list does not stop the trial list
            // from being read.
            try {
                final JSONObject mainJsonObject = new JSONObject(jsonString);
                enjoyPayAllCountryCodes = mainJsonObject.getString("enjoyPayAllCountryCodes");
            } catch (JSONException e) {
                ZLLog.getInstance().d(TAG + " " + e.getMessage());
            }
            try {
                final JSONObject mainJsonObject = new JSONObject(jsonString);
                enjoyPayProbCountryCodes = mainJsonObject.getString("enjoyPayProbCountryCodes");
            } catch (JSONException e) {
                ZLLog.getInstance().d(TAG + " " + e.getMessage());
            }
            String countryCodes;
            // Trial orders use only the trial list; all other orders use only the full list.
            if (isProbOnly) {
                countryCodes = enjoyPayProbCountryCodes;
            } else {
                countryCodes = enjoyPayAllCountryCodes;
            }
            if (!countryCodes.isEmpty()) {
                // Example: for the list "ID, TH", region "TH" returns "TH" and region "US" returns
                // the first entry, "ID". A leading space, as in " ID", is kept, because the
                // pattern trims only around commas.
                String[] countryCallList = countryCodes.split("\\s*,\\s*");
                for (String tempRegion : countryCallList) {
                    if (tempRegion.equals(locale)) {
                        return locale;
                    }
                }
                return countryCallList[0];
            } else {
                ZLLog.getInstance().d(TAG + " CountryCode is empty or not found in extInfo");
            }
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + " Unexpected error: " + e.getMessage());
        }
        // Reached when the chosen list is empty or missing, in which case the device's own region
        // code is sent.
        return locale;
    }

    /**
     * 执行 EnjoyPay 支付
     *
     * @param Activity   Activity 对象
     * @param url        url 字符串
     * @param payChannel String 对象
     * @param orderId    String 对象
     * @param isEnjoyPay boolean 类型
     * @param uorderId   String 对象
     */
    @Override
    public void pay(final Activity Activity,
                    final String url,
                    final String payChannel,
                    final String orderId,
                    final boolean isEnjoyPay,
                    final String uorderId) {

        // A null url ends the call silently: no screen opens and no callback is made here.
        if (url == null) {
            return;
        }

        // Uses the stored mActivity rather than the Activity argument, both to reach the UI thread
        // and as the launch context.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(EnjoyPayForLongZu.this.mActivity, ZLEnjoyPayForLongZuActivity.class);
                intent.putExtra("url", url);
                EnjoyPayForLongZu.this.mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public boolean checkPayErrorCode(String errorCode) {
        // Returns true for every code without consulting ZLGooglePay.
        return true;
    }

    @Override
    public boolean checkPayAndRetryErrorCode(String errorCode, String transactionId) {
        // Always false, so no error code is treated as retryable.
        return false;
    }

    @Override
    public void setUserId(String userId) {

    }

}
