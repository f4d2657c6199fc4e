package com.zalmemex.googlepay.listeners;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.zalmemex.googlepay.GooglePayInfo;

import java.util.List;

/**
 * Callback contract for the billing flow. Codes are grouped per callback, so the same number means
 * different things in different callbacks, e.g. 0 is both INIT_SUCCESS and PAY_SUCCESS.
 */
public interface GooglePayCallBack {
    /**
     * 初始化成功
     */
    int INIT_SUCCESS = 0;

    /**
     * 初始化失败
     */
    int INIT_FAILED = -1;

    /**
     * 商店版本不支持
     */
    int INIT_NOT_SUPPORT = -2;

    /**
     * 支付成功
     */
    int PAY_SUCCESS = 0;

    /**
     * 支付失败
     */
    int PAY_FAILED = -1;

    /**
     * 正在执行中，比如银行卡支付
     */
    int PAY_PENDING = 1;

    /**
     * 取消购买
     */
    int PAY_CANCEL = -2;

    /**
     * google pay 不支持，当前版本与购买商店版本不一致
     */
    int PAY_OWN_PRODUCT = -3;

    /**
     * 拉起支付时候提示google pay版本需要更新
     */
    int PAY_GOOGLE_STORE_UPDATE = -4;

    /**
     * 消耗成功
     */
    int CONSUME_SUCCESS = 0;

    /**
     * 消耗失败
     */
    int CONSUME_FAILED = -1;

    /**
     * 获取商品详情请求成功
     */
    String GET_PRODUCT_PRICE_SUCCESS = "0";
    /**
     * 获取商品详情请求失败
     */
    String GET_PRODUCT_PRICE_FLAG_FAIL = "1";
    /**
     * 获取商品详情请求的状态码，1-SDK未初始化。
     */
    String GET_PRODUCT_PRICE_CODE_NOT_INIT = "1";
    /**
     * 获取商品详情请求的状态码，2-Activity未设置
     */
    String GET_PRODUCT_PRICE_CODE_ACTIVITY_NULL = "2";
    /**
     * 获取商品详情请求的状态码，商品参数错误
     */
    String GET_PRODUCT_PRICE_CODE_PARAMETER_ERROR = "3";
    /**
     * 获取商品详情请求的状态码，商品不存在
     */
    String GET_PRODUCT_PRICE_CODE_PRODUCT_EMPTY = "4";
    /**
     * 获取商品详情请求的状态码，其他获取商品信息异常。
     */
    String GET_PRODUCT_PRICE_CODE_EXCEPTION = "5";

    // 补单异常类型：Google 服务端返回异常信息
    String CODE_TYPE_GOOGLE = "google";
    // 补单信息：Android 端抛出异常
    String CODE_TYPE_ANDROID = "android";
    // SDK未初始化
    int CODE_NOT_INIT = 5;
    // Activity 为空
    int CODE_ACTIVITY_NULL = 6;
    // 异常
    int CODE_EXCEPTION = 3;
    // 商品不存在
    int CODE_PRODUCT_NULL = 9;
    // 商店版本需要更新
    int CODE_STORE_NEED_UPDATE = 2;
    // 支付参数异常
    int CODE_PAY_PARAMS_ERROR = 1;
    // 购买凭证为空
    int CODE_PURCHASE_NULL = 4;
    // 支付未完成，例如银行卡绑定
    int CODE_PENDING = 8;
    // 支付未完成，google play 不支持
    int CODE_PAY_NOT_SUPPORT = 7;
    /**
     * 初始化回调
     * @param code {@link #INIT_SUCCESS, #INIT_FAILED, #INIT_NOT_SUPPORT}
     * @param message message
     */
    void onGooglePayInit(int code, String message);

    /**
     * 查询商品回调
     * @param productDetailsList 商品 list
     * @param code {@link #GET_PRODUCT_PRICE_CODE_NOT_INIT ,#GET_PRODUCT_PRICE_CODE_ACTIVITY_NULL ,#GET_PRODUCT_PRICE_CODE_PARAMETER_ERROR,#GET_PRODUCT_PRICE_CODE_PRODUCT_EMPTY, #GET_PRODUCT_PRICE_CODE_EXCEPTION}
     * @param message message
     * @param flag {@link #GET_PRODUCT_PRICE_SUCCESS, #GET_PRODUCT_PRICE_FLAG_FAIL}
     */
    void onQueryDetailsList(List<ProductDetails> productDetailsList, String code, String message, String flag);

    /**
     * 查询本地未消耗商品
     * @param purchaseList 商品 list
     */
    void onQueryPurchasedList(List<Purchase> purchaseList);

    /**
     * 支付回调结果
     * @param payCode {@link #PAY_SUCCESS, #PAY_FAILED, #PAY_PENDING, #PAY_GOOGLE_STORE_UPDATE, #PAY_CANCEL, #PAY_OWN_PRODUCT}
     * @param purchase 务必先保存起该票据，再执行消耗逻辑。
     * @param payInfo 支付信息，仍需要在 onConsume 触发发货逻辑
     */
    void onPay(int payCode, Purchase purchase, GooglePayInfo payInfo);

    /**
     * 消耗回调
     * @param consumeCode {@link #CONSUME_SUCCESS, #CONSUME_FAILED}
     * @param purchase purchase
     * @param message message
     */
    void onConsume(int consumeCode, Purchase purchase, String message);
}
