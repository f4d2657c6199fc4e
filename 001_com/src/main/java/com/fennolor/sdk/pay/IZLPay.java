/*
 * Declares what a payment backend provides: setup with an Activity, orders and purchases, price
 * queries for one-time and subscription products reported to a listener, purchase restore,
 * activity-result forwarding, and checks on response codes.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.plugin.ZLPayInfo;

import java.util.List;

public interface IZLPay {
    /**
     * Result codes for price queries: FLAG values give success or failure, and CODE values give
     * the reason for a failure.
     */
    String GET_PRODUCT_PRICE_SUCCESS = "0";//获取价格成功
    String GET_PRODUCT_PRICE_FLAG_FAIL = "1";//获取价格失败
    String GET_PRODUCT_PRICE_CODE_NOT_INIT = "1";//没有初始化
    String GET_PRODUCT_PRICE_CODE_ACTIVITY_NULL = "2";//Activity 为 null
    String GET_PRODUCT_PRICE_CODE_PARAMETER_ERROR = "3";//参数错误
    String GET_PRODUCT_PRICE_CODE_PRODUCT_EMPTY = "4";//商品信息为空
    String GET_PRODUCT_PRICE_CODE_EXCEPTION = "5";//异常

    void initPay(Activity act);

    void order(ZLPayInfo info);
    void getProductPrice(Activity act,List<String> productIds,ZLPayGetPriceCallbackListener callback);
    void getSUBSProductPrice(Activity act,List<String> productIds,ZLPayGetPriceCallbackListener callback);
    void pay(Activity act, String productId, String serverOrder, String sku, boolean isReSub, String mPassportId);

    void setUserId(String userId);

    /**
     * Hosts forward their Activity's onActivityResult arguments here unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 恢复项目
     */
    public void queryPayPurchases(Activity act);

    boolean checkPayAndRetryErrorCode(String responseCode,String transactionId);

    boolean checkPayErrorCode(String responseCode);


}
