// Stand-in for RuStore Pay's purchase parameters (ru.rustore.sdk.pay.model). The code passes null as the last
// argument; its type is not known from the code, so it is taken as any value.
package ru.rustore.sdk.pay.model;

public final class ProductPurchaseParams {

    final ProductId productId;
    final Quantity quantity;
    final OrderId orderId;
    final DeveloperPayload developerPayload;
    final AppUserId appUserId;

    public ProductPurchaseParams(ProductId productId, Quantity quantity, OrderId orderId,
                                 DeveloperPayload developerPayload, AppUserId appUserId, Object last) {
        this.productId = productId;
        this.quantity = quantity;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.appUserId = appUserId;
    }
}
