/*
 * Launches purchases through a separate activity and relays their outcome to one callback held by
 * a process-wide instance. pay stores the caller's GoogleBillingV3PayCallback and starts
 * GoogleBillingV3Activity with the product, key and payload as extras. The serverValidatePurchase
 * overloads later hand purchases to that stored callback, so they do nothing until pay has run.
 * getProductsPrice works apart from this state through its own IabHelper.
 */
package com.fennolor.googlebillingv3;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.googlebillingv3.util.IabHelper;
import com.fennolor.googlebillingv3.util.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 在线支付 google play 内购支付 api 接入
 */

public class GoogleBillingV3Pay {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static GoogleBillingV3Pay mInstance;
    /**
     * Replaced on every pay call, so only the latest caller's callback receives validation
     * requests.
     */
    private GoogleBillingV3PayCallback mBillingPayCallback;

    /**
     * 获取单例对象
     */
    public static GoogleBillingV3Pay getInstance() {
        if (mInstance == null) {
            synchronized (GoogleBillingV3Pay.class) {
                if (mInstance == null) {
                    mInstance = new GoogleBillingV3Pay();
                }
            }
        }
        return mInstance;
    }

    /**
     * 购买道具
     *
     * @param activity            activity上下文对象
     * @param productid           购买道具ID
     * @param publickey           在Google Play开发者控制台生成的publickey
     * @param payload             支付系统生成的订单唯一标识
     * @param billingPayCallback  支付回调
     */
    public void pay(Activity activity, String productid, String publickey, String payload, GoogleBillingV3PayCallback billingPayCallback) {
        mBillingPayCallback = billingPayCallback;
        Intent intent = new Intent(activity, GoogleBillingV3Activity.class);
        intent.putExtra("product_id", productid);
        intent.putExtra("public_key", publickey);
        intent.putExtra("develop_payload", payload);
        // Request code 1009 lets the launching activity's onActivityResult tell this purchase
        // result apart from its other requests.
        activity.startActivityForResult(intent, 1009);
    }

    /**
     * 获取道具价格
     *
     * @param curContext 上下文
     * @param skuList    sku list
     */
    public void getProductsPrice(Activity curContext, Set<String> skuList, GoogleBillingV3GetPriceCallback callback) {
        // A new helper is built per call, sharing nothing with the purchase flow.
        IabHelper helper = new IabHelper();
        helper.getProductsPrice(curContext, skuList, callback);
    }

    /**
     * 校验是否有效
     */
    public void serverValidatePurchase(Purchase purchase, ServerValidateCallback callback) {
        if (mBillingPayCallback != null) {
            // Wraps the single purchase in a one-item list so both overloads deliver the same
            // shape to onPaySuccess.
            ArrayList<Purchase> mList = new ArrayList<>();
            mList.add(purchase);
            mBillingPayCallback.onPaySuccess(mList, callback);
        }
    }

    /**
     * 校验是否有效
     */
    public void serverValidatePurchase(List<Purchase> purchaseList, ServerValidateCallback callback) {
        if (mBillingPayCallback != null) {
            mBillingPayCallback.onPaySuccess(purchaseList, callback);
        }
    }

    /**
     * 设置返回结果
     *
     * @param activity     activity
     * @param resultCode   Activity的resultCode
     * @param responseCode Google Billing的返回码
     * @param reason       描述
     */
    public void setResult(Activity activity, int resultCode, int responseCode, String reason) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("google_pay_result_code", resultCode);
            intent.putExtra("google_pay_response_code", responseCode);
            intent.putExtra("google_pay_response_msg", reason);
            // The activity result code is always 1010; the caller's resultCode travels only as the
            // google_pay_result_code extra.
            activity.setResult(1010, intent);
        }
    }
}
