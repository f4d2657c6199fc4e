/*
 * Routes a game's purchase request to one of three paths: a channel dialog offering RuStore
 * payment, a channel dialog offering Airwallex payment priced by the server, or a direct in-app
 * order through ZLPayFactory. pay first validates the parameter map, then picks RuStore if it is
 * installed. Otherwise it compares the billing country code from GooglePayManager with the
 * comma-joined ruStoreCountry and airWallexCountry strings. It then asks the server for the user's
 * geo country, and finally falls back to the device locale. Every step after the billing request
 * runs in asynchronous callbacks, and the dialog itself is always built on the UI thread of the
 * stored Activity.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import com.zalmemex.googlepay.GooglePayManager;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.ZLPayInfo;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.plugin.floatView.ZLSelectPayTypeDialog;
import com.fennolor.sdk.response.GetGeoInfoResponse;
import com.fennolor.sdk.response.GetProductDetailResponse;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import ru.rustore.sdk.core.util.RuStoreUtils;

/**
 * Multi-channel payment
 */
public class MultiPay {
    private static final String TAG = "MultiPay";
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static MultiPay mInstance;
    /**
     * Activity captured when the singleton is created; later getInstance calls with another
     * Activity still use this one for dialogs and channel orders.
     */
    private Activity mActivity;
    /**
     * Holds the dialog currently shown so its own click listeners can dismiss it; each
     * showSelectPayDialog call replaces it.
     */
    private ZLSelectPayTypeDialog selectDialog;

    private MultiPay(Activity activity){
        this.mActivity = activity;
    }

    /**
     * Builds the instance once under the class lock; the activity argument only matters on that
     * first call.
     */
    public static MultiPay getInstance(Activity activity) {
        if (mInstance == null) {
            synchronized (MultiPay.class) {
                if (mInstance == null) {
                    mInstance = new MultiPay(activity);
                }
            }
        }
        return mInstance;
    }

    public void pay(Map<String,String> params){
        // checkParams already logs and reports PAY_FAIL to the pay listener, so nothing more is
        // needed here.
        if(!checkParams(params)){
            return;
        }

        // 优先使用RuStore支付
        if(RuStoreUtils.INSTANCE.isRuStoreInstalled(mActivity)){
            ZLLog.getInstance().i("30000038", "");
            // An empty detail map, empty country code and false select the RuStore variant of the
            // dialog without any network request.
            showSelectPayDialog(params, new HashMap<>(), "", false);
            return;
        }

        // The rest of the decision continues in this callback, so pay returns before any dialog or
        // order starts.
        GooglePayManager.getInstance().getCountryCode(new BillingConfigResponseListener() {
            @Override
            public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
                if(billingResult != null && billingConfig != null){
                    ZLLog.getInstance().i("30000034", "billingResult:"+billingResult + ", billingConfig.getCountryCode():"+billingConfig.getCountryCode());
                }
                if(billingResult == null){
                    ZLLog.getInstance().i("30000035", "billingResult null");
                }
                if(billingConfig == null){
                    ZLLog.getInstance().i("30000035", "billingConfig null");
                }
                // Stays empty unless the billing response is OK with a non-empty country, and an
                // empty value later rules out the Airwallex path.
                String googleCountryCode = "";
                // The lists are plain strings matched with contains, so with ruStoreCountry
                // "RU,BY" a billing country of "RU" opens the RuStore dialog.
                if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && billingConfig != null
                        && !TextUtils.isEmpty(billingConfig.getCountryCode())
                        && params.get("ruStoreCountry").contains(billingConfig.getCountryCode())) {// 根据google返回的countryCode来判断是否支持在俄罗斯支付
                    showSelectPayDialog(params, new HashMap<>(), "", false);
                    return;
                }

                // Reached only when the country is not in ruStoreCountry; with airWallexCountry
                // "TH,MY" and country "US" the order goes straight to the in-app flow with no
                // server lookup.
                if(billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && billingConfig != null
                        && !TextUtils.isEmpty(billingConfig.getCountryCode())
                        && !params.get("airWallexCountry").contains(billingConfig.getCountryCode())) {// 根据google返回的countryCode来判断是否不在子钱包支持国家列表中
                    googleOrder(params);
                    return;
                }
                // An OK result here means the country is in airWallexCountry but not
                // ruStoreCountry, so it is kept for the server cross-check; a failed or empty
                // result leaves googleCountryCode empty.
                if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && billingConfig != null
                        && !TextUtils.isEmpty(billingConfig.getCountryCode())){// 根据google返回的countryCode来继续用其他方法判断
                    googleCountryCode = billingConfig.getCountryCode();
                }
                getGeoInfo(params,googleCountryCode);
            }
        });
    }

    /**
     * Asks the server for the user's country among the configured ones, then picks RuStore,
     * Airwallex, or a locale-based fallback.
     */
    private void getGeoInfo(Map<String, String> params, String googleCountryCode) {
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                // Joins both lists with a comma only when the first is non-empty, so "RU" and
                // "TH,MY" become "RU,TH,MY", and an empty ruStoreCountry gives just "TH,MY".
                String country_codes = "";
                if(!TextUtils.isEmpty(params.get("ruStoreCountry"))){
                    country_codes = params.get("ruStoreCountry");
                }
                if(!TextUtils.isEmpty(params.get("airWallexCountry"))){
                    if(!TextUtils.isEmpty(country_codes)){
                        country_codes += ",";
                    }
                    country_codes += params.get("airWallexCountry");
                }
                Hashtable<String, String> postParams = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
                        "openid", FennoLorSDK.getUserId(),
                        "sig", sig,
                        "token", FennoLorSDK.getAccessToken(),
                        "countryCodes", country_codes,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "ext_info", params.get("ext"));
                GetGeoInfoResponse getGeoInfoResponse = new GetGeoInfoResponse(mActivity, new GetGeoInfoResponse.Callback() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        // The server result counts only when retcode is "0" and countryCodeValid
                        // is "true"; any other response, including null, drops to the locale
                        // check.
                        if (result != null && "0".equals(result.get("retcode")) && "true".equals(result.get("countryCodeValid")) && !TextUtils.isEmpty(result.get("countryCode"))
                        && params.get("ruStoreCountry").contains(result.get("countryCode"))) {// 根据接口返回的countryCode来判断是否支持在俄罗斯支付
                            showSelectPayDialog(params,new HashMap<>(), "",false);
                        } else if(result != null && "0".equals(result.get("retcode")) && "true".equals(result.get("countryCodeValid")) && !TextUtils.isEmpty(result.get("countryCode"))
                                && params.get("airWallexCountry").contains(result.get("countryCode"))
                                && !TextUtils.isEmpty(googleCountryCode)
                                && params.get("airWallexCountry").contains(googleCountryCode)){// 根据接口返回的countryCode来判断是否支持在子钱包支持的国家列表中
                            getAirwallexProductDetail(params, googleCountryCode);
                        } else {// 最后一种判断方式：localeCountry方法
                            // The device locale can be an empty string, which skips the RuStore
                            // check and leads to the in-app order.
                            String countryCode = Locale.getDefault().getCountry();
                            ZLLog.getInstance().i("30000039", countryCode);
                            if(!TextUtils.isEmpty(countryCode) && params.get("ruStoreCountry").contains(countryCode)){// 根据localeCountry方法返回的countryCode来判断是否支持在俄罗斯支付
                                showSelectPayDialog(params, new HashMap<>(), "", false);
                            }else {
                                googleOrder(params);
                            }
                        }
                    }
                });
                HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/getUserGeoInfo", postParams, getGeoInfoResponse);
            }
        });
    }
    /**
     * Requests the Airwallex price for the product in the billing country; a retcode "0" result
     * becomes the dialog's detail map, while a null or failed result falls back to the in-app
     * order.
     */
    public  void getAirwallexProductDetail(Map<String,String> params, String googleCountryCode){
        FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                Hashtable<String, String> postParams = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
                        "openid", FennoLorSDK.getUserId(),
                        "sig", sig,
                        "token", FennoLorSDK.getAccessToken(),
                        "product_id", params.get("productId"),
                        "pay_channel", "airwallex",
                        "country_code", googleCountryCode,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "ext_info", params.get("ext"));

                GetProductDetailResponse getProductDetailResponse = new GetProductDetailResponse(new GetProductDetailResponse.Callback() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        if(result != null && "0".equals(result.get("retcode"))){
                            showSelectPayDialog(params, result, googleCountryCode, true);
                        }else {
                            googleOrder(params);
                        }
                    }
                });
                // The response handler runs the callback above once the POST completes.
                HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/get_product_detail", postParams, getProductDetailResponse);
            }
        });
    }

    /**
     * 显示分渠道支付方式选择弹窗
     * @param gameParams
     * @param airWallexProductDetailMap
     * @param countryCode
     * @param isAirwallexPay true：AirwallexPay，false：RuStorePay
     */
    private void showSelectPayDialog(Map<String,String> gameParams, Map<String, String> airWallexProductDetailMap, String countryCode, boolean isAirwallexPay) {
        // Callers are billing and network callbacks, so the dialog is built and shown on the
        // Activity's UI thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                String price = "";
                String productName = "";
                SpannableStringBuilder showPriceStringBuilder = new SpannableStringBuilder();
                // The server sends amounts in minor units, divided by 100 for display.
                if(isAirwallexPay){// 使用服务器返回的商品详情展示价格
                    double disCountRawAmount = 0.0;
                    try {
                        // For example "1999" becomes 19.99; a value that fails to parse is logged
                        // and left at 0.0.
                        disCountRawAmount = Double.parseDouble(airWallexProductDetailMap.get("disCountRawAmount"))/ 100;
                    }catch (NumberFormatException nfe){
                        ZLLog.getInstance().w("30000005", "server disCountRawAmount parse error, disCountRawAmount:" +airWallexProductDetailMap.get("disCountRawAmount"));
                    }
                    double rawAmount = 0.0;
                    try {
                        rawAmount = Double.parseDouble(airWallexProductDetailMap.get("rawAmount"))/ 100;
                    }catch (NumberFormatException nfe){
                        ZLLog.getInstance().w("30000005", "server rawAmount parse error, rawAmount:" +airWallexProductDetailMap.get("rawAmount"));
                    }
                    boolean isDisCount = "true".equals(airWallexProductDetailMap.get("disCount"));
                    String disCountRawAmountStr = "";
                    String rawAmountStr = "";
                    String currencySymbol = "";
                    productName = airWallexProductDetailMap.get("productName");
                    // A zero amount is shown as an empty string, and a non-zero one uses Java's
                    // double-to-string form, so 20 minor units times 100 (2000) shows as "20.0".
                    if(0.0 != disCountRawAmount) {
                        disCountRawAmountStr += disCountRawAmount;
                    }
                    if(0.0 != rawAmount){
                        rawAmountStr += rawAmount;
                    }
                    // The symbol is prefixed with the country code, for example "US" gives "US$".
                    currencySymbol = getCurrencySymbolByCountryCode(countryCode);
                    // The price handed to the dialog is the undiscounted amount, even when a
                    // discount is shown.
                    price = currencySymbol + rawAmountStr;
                    if(isDisCount){
                        // With symbol "US$", raw "19.99" and discounted "9.99" the text is
                        // "US$19.99 9.99", and the strike covers positions 3 to 8, which is
                        // exactly "19.99".
                        showPriceStringBuilder.append(currencySymbol).append(rawAmountStr).append(" ").append(disCountRawAmountStr);
                        showPriceStringBuilder.setSpan(new StrikethroughSpan(), currencySymbol.length(), currencySymbol.length()+rawAmountStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }else{
                        // Without a discount, only the disCountRawAmount value is displayed, so
                        // the server must fill it even when disCount is not "true".
                        showPriceStringBuilder.append(currencySymbol).append(disCountRawAmountStr);
                    }
                } else{// 使用游戏传入的showPrice
                    // The RuStore variant shows the game's own showPrice and productName as given;
                    // checkParams guarantees both are non-null.
                    price = gameParams.get("showPrice");
                    showPriceStringBuilder.append(price);
                    productName = gameParams.get("productName");
                }
                selectDialog = new ZLSelectPayTypeDialog(mActivity, productName, showPriceStringBuilder, price, isAirwallexPay);
                // The channel button goes to AirwallexPay with the server detail and country, or
                // to RustorePay with only the game parameters, depending on the flag captured when
                // the dialog was built.
                selectDialog.setOnChannelPayClickListener(new ZLSelectPayTypeDialog.OnClickListener() {
                    public void onClick() {
                        selectDialog.dismiss();
                        ZLLog.getInstance().i("30000036", "");
                        if(isAirwallexPay){
                            // 走AirwallexPay支付
                            AirwallexPay.getInstance(mActivity).order(gameParams,airWallexProductDetailMap,countryCode);
                        }else{
                            // 走RustorePay支付
                            RustorePay.getInstance(mActivity).order(gameParams);
                        }
                    }
                });
                // The in-app button abandons the channel and places the normal order with the
                // original parameters.
                selectDialog.setOnInAppPayClickListener(new ZLSelectPayTypeDialog.OnClickListener() {
                    public void onClick() {
                        ZLLog.getInstance().i("30000037", "");
                        selectDialog.dismiss();
                        googleOrder(gameParams);
                    }
                });
                // Closing reports PAY_CANCEL with an empty map, and only when a pay listener is
                // registered.
                selectDialog.setOnCloseClickListener(new ZLSelectPayTypeDialog.OnClickListener() {
                    public void onClick() {
                        ZLLog.getInstance().d("MultiPay selectDialog onCloseClick");
                        selectDialog.dismiss();
                        if(FennoLorSDK.mPayListener != null){
                            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_CANCEL,new HashMap<>());
                        }
                    }
                });
                selectDialog.show();
            }
        });

    }

    /**
     * Returns the country code followed by a symbol, for example "TH" gives "TH" plus the baht
     * sign; a code not listed returns the code alone, such as "JP".
     */
    private String getCurrencySymbolByCountryCode(String countryCode) {
        String symbol = "";
        switch (countryCode) {
            case "US":
            case "CA":
            case "AU":
            case "SG":
            case "BN":
            case "TL":
                symbol = "$";
                break;
            case "FR":
            case "DE":
            case "IT":
            case "ES":
            case "NL":
            case "EU":
                symbol = "€";
                break;
            case "GB": // 英国
                symbol = "£";
                break;
            case "RU":
                symbol = "\u20BD";
                break;
            case "LA":
                symbol = "\u20AD";
                break;
            case "MM":
                symbol = "Ks";
                break;
            case "TH":
                symbol = "\u0E3F";
                break;
            case "MY":
                symbol = "RM";
                break;
            case "KH":
                symbol = "\u17DB";
                break;
            case "PH":
                symbol = "\u20B1";
                break;
            case "VN":
                symbol = "\u20AB";
                break;
            case "ID":
                symbol = "Rp";
                break;
        }
        return countryCode + symbol;
    }

    /**
     * Used as the fallback from every branch and from the dialog's in-app button; it maps the game
     * parameters positionally into ZLPayInfo, takes the user id from the SDK, and passes an empty
     * final field.
     */
    public void googleOrder(Map<String,String> params){
        ZLPayInfo payInfo= new ZLPayInfo(
                params.get("productId"),
                params.get("orderId"),
                params.get("price"),
                params.get("currency"),
                params.get("serverId"),
                params.get("callbackUrl"),
                FennoLorSDK.getUserId(),
                params.get("roleId"),
                params.get("ext"),
                "");
        ZLPayFactory.getPay().order(payInfo);
    }

    /**
     * Checks required keys in a fixed order and stops at the first missing one, so only one error
     * is reported per call. Only null is rejected, and empty strings pass. The shared errorMap
     * carries CODE_PAY_PARAMS_ERROR plus the message for the failing key.
     */
    private boolean checkParams(Map<String,String> params){
        Map<String,String> errorMap = new HashMap<>();
        errorMap.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_PAY_PARAMS_ERROR.getValue());
        // A null map fails here before any key lookup can run.
        if(params == null){
            ZLLog.getInstance().e("30000005", "params null");
            // When no pay listener is registered the failure is only logged, and the caller still
            // gets false.
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "params null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }

        if(params.get("roleId") == null){
            ZLLog.getInstance().e("30000005", "roleId null");
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "roleId null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }
        if(params.get("productId") == null){
            ZLLog.getInstance().e("30000005", "productId null");
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "productId null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }
        if(params.get("price") == null){
            ZLLog.getInstance().e("30000005", "price null");
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "price null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }
        if(params.get("serverId") == null){
            ZLLog.getInstance().e("30000005", "serverId null");
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "serverId null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }
        if(params.get("orderId") == null){
            ZLLog.getInstance().e("30000005", "orderId null");
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "orderId null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }
        if(params.get("callbackUrl") == null){
            ZLLog.getInstance().e("30000005", "callbackUrl null");
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "callbackUrl null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }
        if(params.get("currency") == null){
            ZLLog.getInstance().e("30000005", "currency null");
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "currency null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }
        if(params.get("ext") == null){
            ZLLog.getInstance().e("30000005", "ext null");
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "ext null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }
        // The two country lists must be non-null because pay and getGeoInfo call contains on them
        // without further checks.
        if(params.get("ruStoreCountry") == null){
            ZLLog.getInstance().e("30000005", "ruStoreCountry null");
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "ruStoreCountry null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }
        if(params.get("airWallexCountry") == null){
            ZLLog.getInstance().e("30000005", "airWallexCountry null");
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "airWallexCountry null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }
        // showPrice and productName are needed only by the RuStore dialog, but they are required
        // on every path.
        if(params.get("showPrice") == null){
            ZLLog.getInstance().e("30000005", "showPrice null");
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "showPrice null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }
        if(params.get("productName") == null){
            ZLLog.getInstance().e("30000005", "productName null");
            if(FennoLorSDK.mPayListener != null){
                errorMap.put("errorMsg", "productName null");
                FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL,errorMap);
            }
            return false;
        }

        // Reached only when all twelve keys are present.
        return true;
    }
}
