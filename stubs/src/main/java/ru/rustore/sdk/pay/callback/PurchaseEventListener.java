// Stand-in for RuStore Pay's purchase event listener (ru.rustore.sdk.pay.callback).
package ru.rustore.sdk.pay.callback;

import ru.rustore.sdk.pay.model.InvoiceId;
import ru.rustore.sdk.pay.model.PurchaseId;

public interface PurchaseEventListener {
    void onPurchaseCreated(PurchaseId purchaseId, InvoiceId invoiceId);

    void onPaymentStarted(PurchaseId purchaseId, InvoiceId invoiceId);

    void onPaymentCompleted(PurchaseId purchaseId, InvoiceId invoiceId);

    void onPaymentFailed(PurchaseId purchaseId, InvoiceId invoiceId);

    void onPurchaseCancelled(PurchaseId purchaseId, InvoiceId invoiceId);
}
