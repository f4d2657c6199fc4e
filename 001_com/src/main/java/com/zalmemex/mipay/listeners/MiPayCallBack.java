package com.zalmemex.mipay.listeners;

import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.SkuDetails;
import com.zalmemex.mipay.MiPayInfo;

import java.util.List;

/**
 * Callback contract for the Xiaomi billing flow, the twin of GooglePayCallBack. Codes are grouped per callback.
 */
public interface MiPayCallBack {
    /**
     * 初始化回调
     * @param state 0 success, -1 failed, -2 store billing not supported
     */
    void onPayInit(int state);

    /**
     * 消耗回调
     * @param state 0 consumed, -1 consume failed; 10 subscription acknowledged, 11 acknowledge failed
     * @param purchase purchase
     */
    void onConsume(int state, Purchase purchase);

    /**
     * 查询本地未消耗商品; null when the store is not ready
     */
    void onQueryPurchasedList(List<Purchase> purchaseList);

    /**
     * 查询商品回调
     * @param flag "0" success, "1" failed
     * @param code "0" ok, "1" not init, "2" activity null, "3" parameter error, "4" product empty, "5" exception,
     *             else the store's response code
     */
    void onQueryDetailsList(List<SkuDetails> skuDetailsList, String flag, String code, String msg);

    /**
     * 支付回调结果
     * @param state 0 paid, -1 failed (MiPayInfo.getMsgCode tells why), -2 cancelled, -3 already paid but not
     *              consumed, 1 pending
     * @param purchase the purchase for 0, -3 and 1
     * @param miPayInfo the pay request; its obfuscated profile id is the bill id
     */
    void onPay(int state, Purchase purchase, MiPayInfo miPayInfo);
}
