// Stand-in for RuStore Pay's purchases (ru.rustore.sdk.pay): a billing service that can't be had here. Answers
// unpaid: each purchase is created and then cancelled (the task fails with ProductPurchaseCancelled). Only after
// RuStorePayClient.payNextFlow() does the next purchase pay: the events run to onPaymentCompleted and the task
// succeeds with a result that echoes the ids the code put in. Answers come on the main looper.
package ru.rustore.sdk.pay;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.callback.PurchaseEventListener;
import ru.rustore.sdk.pay.model.InvoiceId;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.RuStorePaymentException;
import ru.rustore.sdk.pay.model.SdkTheme;

public final class PurchaseInteractor {

    static boolean payNext;

    PurchaseInteractor() {
    }

    public Task<ProductPurchaseResult> purchase(ProductPurchaseParams params, PreferredPurchaseType type,
                                                SdkTheme theme, PurchaseEventListener listener) {
        boolean pays;
        synchronized (PurchaseInteractor.class) {
            pays = payNext;
            payNext = false;
        }
        Task<ProductPurchaseResult> task = new Task<>();
        PurchaseId purchaseId = new PurchaseId(UUID.randomUUID().toString());
        InvoiceId invoiceId = new InvoiceId(UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onPurchaseCreated(purchaseId, invoiceId);
            if (pays) {
                listener.onPaymentStarted(purchaseId, invoiceId);
                listener.onPaymentCompleted(purchaseId, invoiceId);
                task.setResult(new ProductPurchaseResult(purchaseId, invoiceId, params));
            } else {
                listener.onPurchaseCancelled(purchaseId, invoiceId);
                task.setError(new RuStorePaymentException.ProductPurchaseCancelled());
            }
        });
        return task;
    }
}
