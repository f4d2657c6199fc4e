// Stand-in for RuStore Pay's client (ru.rustore.sdk.pay.RuStorePayClient), a Kotlin class seen from Java: its
// companion object hands out the one client. See PurchaseInteractor for what the stand-in answers.
package ru.rustore.sdk.pay;

public final class RuStorePayClient {

    public static final Companion Companion = new Companion();

    private static final RuStorePayClient instance = new RuStorePayClient();

    private final IntentInteractor intentInteractor = new IntentInteractor();
    private final PurchaseInteractor purchaseInteractor = new PurchaseInteractor();

    private RuStorePayClient() {
    }

    /** Test hook: the next purchase pays instead of being cancelled. */
    public static void payNextFlow() {
        synchronized (PurchaseInteractor.class) {
            PurchaseInteractor.payNext = true;
        }
    }

    public IntentInteractor getIntentInteractor() {
        return intentInteractor;
    }

    public PurchaseInteractor getPurchaseInteractor() {
        return purchaseInteractor;
    }

    public static final class Companion {
        private Companion() {
        }

        public RuStorePayClient getInstance() {
            return instance;
        }
    }
}
