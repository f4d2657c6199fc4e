/*
 * Callback that receives the ProductDetails returned by a product-details query.
 */
package com.zalmemex.googlepay.listeners;

import com.android.billingclient.api.ProductDetails;

public interface GooglePayGetProductDetails {
    /**
     * 返回查询的商品详情
     * @param productDetails product detail
     */
    void getProductDetails(ProductDetails productDetails);
}
