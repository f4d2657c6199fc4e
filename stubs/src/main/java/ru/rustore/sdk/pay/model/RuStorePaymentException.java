// Stand-in for RuStore Pay's payment errors (ru.rustore.sdk.pay.model): a cancelled purchase, or a failed one
// with its ids.
package ru.rustore.sdk.pay.model;

public class RuStorePaymentException extends RuntimeException {

    public RuStorePaymentException(String message) {
        super(message);
    }

    public static class ProductPurchaseCancelled extends RuStorePaymentException {
        public ProductPurchaseCancelled() {
            super("purchase cancelled");
        }
    }

    public static class ProductPurchaseException extends RuStorePaymentException {
        private final PurchaseId purchaseId;
        private final InvoiceId invoiceId;

        public ProductPurchaseException(String message, PurchaseId purchaseId, InvoiceId invoiceId) {
            super(message);
            this.purchaseId = purchaseId;
            this.invoiceId = invoiceId;
        }

        public PurchaseId getPurchaseId() {
            return purchaseId;
        }

        public InvoiceId getInvoiceId() {
            return invoiceId;
        }
    }
}
