/*
 * Routes each purchase either to an in-app web payment flow or to ZLGooglePay. The choice depends
 * on a resource flag, per-order overrides in the order's extInfo JSON, and a server geo check.
 * initPay must run first, because it stores the Activity that every later post and screen launch
 * uses. When the flag is on, getGeoInfo signs a request and posts the region list to
 * /v2/getUserGeoInfo; unless the reply confirms a valid country, the order falls back to
 * googleOrder. enjoyOrder signs and posts the full order to obtain a bill, and its callback hands
 * the returned url to pay, which opens ZLEnjoyPayActivity.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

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

/**
 * One shared instance holds one Activity and one flag, so every order placed through it sees the
 * same state.
 */
public class EnjoyPay implements IZLPay {

    private static final String TAG = "EnjoyPay";
    private static final String ENJOY_PAY_ENABLE_GOOGLE_PAY_KEY = "EnjoyPay_enableGooglePay";

    private static EnjoyPay mInstance = null;
    private Activity mActivity;

    /**
     * initPay seeds this from a resource string. order overwrites it whenever extInfo carries a
     * non-empty enableGooglePay, and the new value stays for later orders on this singleton.
     */
    private boolean mEnableGooglePay = false;

    // 不允许其它类进行实例化操作
    private EnjoyPay() {
    }

    /**
     * 单例模式实例化 Pay
     *
     * @return EnjoyPay
     */
    public static EnjoyPay getInstance() {
        // The outer check skips locking once the instance exists. The inner check, inside the
        // class lock, stops two threads that both passed the first check from creating two
        // instances.
        if (mInstance == null) {
            synchronized (EnjoyPay.class) {
                if (mInstance == null) {
                    mInstance = new EnjoyPay();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initPay(Activity activity) {
        this.mActivity = activity;
        // Only the exact string "true" enables the flag; a missing resource, "TRUE" or "1" leave
        // it false.
        this.mEnableGooglePay = "true".equals(FennoLorSDK.getResourceString(ENJOY_PAY_ENABLE_GOOGLE_PAY_KEY));
        // The Google path is initialised even when the flag is off, because getGeoInfo can still
        // fall back to it.
        ZLGooglePay.getInstance().initPay(activity);
    }


    @Override
    public void getProductPrice(final Activity activity,List<String> productIds,
                                final ZLPayGetPriceCallbackListener paCallbackListener) {
        ZLGooglePay.getInstance().getProductPrice(activity,productIds,paCallbackListener);
    }

    /**
     * Left empty, so no subscription prices are looked up and the listener is never called.
     */
    @Override
    public void getSUBSProductPrice(final Activity activity,List<String> productIds,
                                final ZLPayGetPriceCallbackListener paCallbackListener){
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    @Override
    public void queryPayPurchases(final Activity activity) {
        ZLGooglePay.getInstance().queryPayPurchases(activity);
    }
    @Override
    public void order(final ZLPayInfo payInfo) {
        try {
            // A non-JSON extInfo throws here, and getString throws when the key is absent; both
            // are caught below, so the current flag stays. Example: {"enableGooglePay":"false"}
            // turns the flag off for this order and for later ones, even if the resource said
            // true.
            final JSONObject mainJsonObject = new JSONObject(payInfo.getExtInfo());
            String enableGoogleShopInfo =  mainJsonObject.getString("enableGooglePay");
            if(!TextUtils.isEmpty(enableGoogleShopInfo)){
                mEnableGooglePay = "true".equals(enableGoogleShopInfo);
            }
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + " " + e.getMessage());
        }
        // With the flag on, the region check decides the path. With it off, the order goes
        // straight to enjoyOrder without any geo call.
        if (this.mEnableGooglePay){
            getGeoInfo(payInfo);
        }else {
            enjoyOrder(payInfo);
        }
    }
    /**
     * Asks the server whether the player's location is inside supportPayRegions before choosing
     * the web flow. Every unconfirmed case ends in googleOrder.
     */
    private void getGeoInfo(ZLPayInfo payInfo){
        final ZLPayInfo zlPayInfo = payInfo;
        //签名
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {

            @Override
            public void onResponse(String sign) {
                String extInfo = zlPayInfo.getExtInfo();
                String enableEnjoyPay = "";
                String supportPayRegions = "";
                try {
                    final JSONObject mainJsonObject = new JSONObject(extInfo);
                    // If enableEnjoyPay is missing, the exception also skips supportPayRegions,
                    // leaving both empty. The empty enableEnjoyPay then sends the order to
                    // googleOrder below.
                    enableEnjoyPay = mainJsonObject.getString("enableEnjoyPay");
                    supportPayRegions = mainJsonObject.getString("supportPayRegions");
                } catch (JSONException e) {
                    ZLLog.getInstance().d(TAG + " " + e.getMessage());
                }
                final Hashtable<String, String> paramTable;
                if("true".equals(enableEnjoyPay)){
                    paramTable = StringUtil.ofTable(
                            "appid", HttpConstant.getZlAppId(),
                            "openid", zlPayInfo.getOpenid(),
                            "sig", sign,
                            "token", FennoLorSDK.getAccessToken(),
                            "countryCodes", supportPayRegions,
                            "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                            "ext_info", zlPayInfo.getExtInfo());
                    FennoLorSDK.set_curPayInfo(paramTable);

                    GetGeoInfoResponse callback = new GetGeoInfoResponse(EnjoyPay.this.mActivity,
                            new GetGeoInfoResponse.Callback(){
                                @Override
                                public void onResult(Map<String, String> result) {
                                    // Only retcode "0" together with countryCodeValid "true" picks
                                    // the web flow. A null result, any other retcode or an invalid
                                    // country all fall back to Google.
                                    if(result != null && "0".equals(result.get("retcode")) && "true".equals(result.get("countryCodeValid"))){
                                        enjoyOrder(zlPayInfo);
                                    }else {
                                        googleOrder(zlPayInfo);
                                    }
                                }
                            }
                    );
                    final GetGeoInfoResponse finalCallback1 = callback;
                    // The post starts from mActivity's UI thread, so initPay must already have
                    // stored an Activity.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/getUserGeoInfo",
                                    paramTable, finalCallback1);
                        }
                    });
                }else {
                    googleOrder(zlPayInfo);
                }
            }
        });
    }

    private void googleOrder(ZLPayInfo payInfo){
        ZLGooglePay googlePay = ZLGooglePay.getInstance();
        googlePay.order(payInfo);
    }
    /**
     * 执行 EnjoyPay 支付
     *
     * @param payInfo 支付参数基类对象
     */
    private void enjoyOrder(final ZLPayInfo payInfo) {
        // Each order is signed afresh, then the full order with device and locale data is posted.
        // CommonOrderResponse handles the reply and calls onOrderPay with the returned map.
        final ZLPayInfo zlPayInfo = payInfo;
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {

            @Override
            public void onResponse(String sign) {
                // country_code comes from getCountryCode, so the device region is sent only when
                // it appears in supportPayRegions; otherwise defaultPayRegion is sent.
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
                        "country_code", getCountryCode(zlPayInfo.getExtInfo()),
                        "callback_url", zlPayInfo.getGm_callback_url(),
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(mActivity),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "ext_info", zlPayInfo.getExtInfo(),
                        "locale", DeviceUtil.getCurLanguage());
                FennoLorSDK.set_curPayInfo(paramTable);
                CommonOrderResponse callback = new CommonOrderResponse(EnjoyPay.this.mActivity,
                        payInfo,
                        ZLPayCallbackListener.PayTypeEnum.ENJOY,
                        new CommonOrderResponse.CommonOrderCallback() {
                            // The bill's url is passed to pay, and the blank arguments are not
                            // read there. A reply without "url" yields null, and pay then does
                            // nothing.
                            @Override
                            public void onOrderPay(Map<String, String> resultPayMap) {
                                // 执行支付逻辑
                                EnjoyPay.this.pay(EnjoyPay.this.mActivity,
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
    private String getCountryCode(String jsonString) {
        // getCountry() returns the default locale's region code, such as "TH", or "" when that
        // locale has no region.
        String locale = Locale.getDefault().getCountry();
        String defaultPayRegion="";
        String supportPayRegions="";
        try {
            final JSONObject mainJsonObject = new JSONObject(jsonString);
            // A missing defaultPayRegion throws before supportPayRegions is read, so both stay ""
            // and the method returns "" unless the region matches.
            defaultPayRegion = mainJsonObject.getString("defaultPayRegion");
            supportPayRegions = mainJsonObject.getString("supportPayRegions");
        } catch (JSONException e) {
            ZLLog.getInstance().d(TAG + " " + e.getMessage());
        }
        // The pattern trims spaces around commas only. Example: "ID, TH" splits to ["ID","TH"].
        // With region "TH" the result is "TH"; with region "US" it is defaultPayRegion. An empty
        // list splits to [""], which matches only an empty region.
        String[] countryCallList = supportPayRegions.split("\\s*,\\s*");
        int count = countryCallList.length;
        for(int i=0; i<count; i++){
            String tempRegion = countryCallList[i];
            if(tempRegion.equals(locale)){
                defaultPayRegion = locale;
                break;
            }
        }
        return defaultPayRegion;
    }

    /**
     * 执行 EnjoyPay 支付
     *
     * @param Activity           Activity 对象
     * @param url                url 字符串
     * @param payChannel         String 对象
     * @param orderId            String 对象
     * @param isEnjoyPay         boolean 类型
     * @param uorderId           String 对象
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
                Intent intent = new Intent(EnjoyPay.this.mActivity, ZLEnjoyPayActivity.class);
                intent.putExtra("url", url);
                EnjoyPay.this.mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public boolean checkPayErrorCode(String errorCode) {
        // Error codes are classified exactly as ZLGooglePay classifies them.
        return ZLGooglePay.getInstance().checkPayErrorCode(errorCode);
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
