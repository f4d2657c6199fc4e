// Stand-in for RuStore Pay's purchase result (ru.rustore.sdk.pay.model): the ids of a paid purchase.
package ru.rustore.sdk.pay.model;

public final class ProductPurchaseResult {

    private final PurchaseId purchaseId;
    private final InvoiceId invoiceId;
    private final ProductPurchaseParams params;

    public ProductPurchaseResult(PurchaseId purchaseId, InvoiceId invoiceId, ProductPurchaseParams params) {
        this.purchaseId = purchaseId;
        this.invoiceId = invoiceId;
        this.params = params;
    }

    @Override
    public String toString() {
        return "ProductPurchaseResult(purchaseId=" + purchaseId + ", invoiceId=" + invoiceId
                + ", productId=" + params.productId + ", quantity=" + params.quantity
                + ", orderId=" + params.orderId + ", developerPayload=" + params.developerPayload
                + ", appUserId=" + params.appUserId + ")";
    }
}
