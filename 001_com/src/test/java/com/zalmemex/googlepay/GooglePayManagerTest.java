/*
 * Drives GooglePayManager through init, pay, consume, product query and store-country lookups, and
 * checks the order of callbacks. Each callback is recorded as a short string such as "pay -2 1":
 * the pay code, then the info's msgCode when present. Before each test the private static single
 * field is cleared by reflection, so getInstance builds a new manager, which initGooglePay then
 * starts connecting. Tests call idle() to run work posted to the main looper and takeEvents() to
 * read and clear the record. A callback recorded without idling happened synchronously inside the
 * call.
 */
package com.zalmemex.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.zalmemex.googlepay.listeners.GooglePayCallBack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Drives GooglePayManager the way ZLGooglePay does, over the Play Billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayManagerTest {

    private Activity activity;
    private GooglePayManager manager;
    private final Recorder recorder = new Recorder();

    /** Records the callbacks; on init success it queries owned purchases, as ZLGooglePay does. */
    private final class Recorder implements GooglePayCallBack {
        final List<String> events = new ArrayList<>();
        List<ProductDetails> details;
        Purchase purchase;
        GooglePayInfo info;

        @Override
        public void onGooglePayInit(int code, String message) {
            events.add("init " + code);
            if (code == 0) {
                manager.queryGooglePayPurchases(activity);
            }
        }

        @Override
        public void onQueryDetailsList(List<ProductDetails> list, String flag, String code, String message) {
            details = list;
            events.add("details " + flag + " " + code);
        }

        @Override
        public void onQueryPurchasedList(List<Purchase> list) {
            // A null list is recorded as "owned null", so it stays distinct from an empty one.
            events.add("owned " + (list == null ? null : list.size()));
        }

        @Override
        public void onPay(int code, Purchase purchase, GooglePayInfo info) {
            this.purchase = purchase;
            this.info = info;
            // With no info the entry has no second number, as in "pay -3".
            events.add("pay " + code + (info == null ? "" : " " + info.getMsgCode()));
        }

        @Override
        public void onConsume(int code, Purchase purchase, String message) {
            events.add("consume " + code);
        }
    }

    @Before
    public void initAsANewProcess() throws Exception {
        // Clears the static single field so that getInstance does not return a manager an earlier
        // test set up.
        Field single = GooglePayManager.class.getDeclaredField("single");
        single.setAccessible(true);
        single.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = GooglePayManager.getInstance();
        manager.initGooglePay(activity, recorder);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> takeEvents() {
        List<String> events = new ArrayList<>(recorder.events);
        recorder.events.clear();
        return events;
    }

    @Test
    public void unpaidFlowEndsInCancelWithTheRequestIds() {
        idle();
        // Init success triggers the recorder's owned-purchase query; two empty "owned" reports are
        // expected before any pay.
        assertEquals(Arrays.asList("init 0", "owned 0", "owned 0"), takeEvents());
        manager.pay(activity, "gem_pack_1", "bill-1", "order-1", true, "");
        idle();
        assertEquals(Arrays.asList("pay -2 1"), takeEvents());
        assertNull(recorder.purchase);
        assertEquals("bill-1", recorder.info.getObfuscatedAccountId());
        assertEquals("order-1", recorder.info.getObfuscatedProfileId());
    }

    @Test
    public void paidPurchaseCarriesItsIdsBlocksTheProductAndIsConsumed() {
        idle();
        takeEvents();
        // Makes only the next purchase flow end as paid; the later pay for gem_pack_2 ends unpaid
        // again.
        BillingClient.payNextFlow();
        manager.pay(activity, "gem_pack_2", "bill-2", "order-2", true, "");
        idle();
        assertEquals(Arrays.asList("pay 0 0"), takeEvents());
        Purchase paid = recorder.purchase;
        assertEquals("bill-2", paid.getAccountIdentifiers().getObfuscatedAccountId());
        assertEquals("order-2", paid.getAccountIdentifiers().getObfuscatedProfileId());
        assertFalse(paid.getOriginalJson().isEmpty());

        // Not consumed yet: a new pay for the product hands back the owned purchase instead.
        manager.pay(activity, "gem_pack_2", "bill-3", "order-3", true, "");
        // There is no idle here: the owned, unconsumed purchase is handed back synchronously with
        // code -3 and no info.
        assertEquals(Arrays.asList("pay -3"), takeEvents());
        assertSame(paid, recorder.purchase);

        manager.consumePurchase(activity, paid);
        idle();
        assertEquals(Arrays.asList("consume 0"), takeEvents());
        manager.pay(activity, "gem_pack_2", "bill-4", "order-4", true, "");
        idle();
        assertEquals(Arrays.asList("pay -2 1"), takeEvents());
    }

    @Test
    public void priceQueryListsEachProductWithPriceAndCurrency() {
        idle();
        // Details come back in the order they were asked for, with flag "0" and code "0" in the
        // last event.
        manager.queryProductDetails(activity, BillingClient.ProductType.INAPP, Arrays.asList("gem_pack_1", "vip.month"));
        idle();
        assertEquals("details 0 0", recorder.events.get(recorder.events.size() - 1));
        assertEquals(2, recorder.details.size());
        assertEquals("vip.month", recorder.details.get(1).getProductId());
        for (ProductDetails details : recorder.details) {
            assertFalse(details.getOneTimePurchaseOfferDetails().getFormattedPrice().isEmpty());
            assertEquals("USD", details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
        }
    }

    @Test
    public void payFailsWhenNotReadyForAnUnknownProductAndWhileBusy() {
        manager.pay(activity, "gem_pack_1", "bill-1", "order-1", true, "");
        idle();
        // Before the connection is up, pay is refused at once with msgCode 5, so that entry comes
        // before "init 0".
        assertEquals(Arrays.asList("pay -1 5", "init 0", "owned 0", "owned 0"), takeEvents());

        manager.pay(activity, "No Such Product", "bill-2", "order-2", true, "");
        idle();
        // A product the billing client does not know gives msgCode 9.
        assertEquals(Arrays.asList("pay -1 9"), takeEvents());

        manager.pay(activity, "gem_pack_1", "bill-3", "order-3", true, "");
        manager.pay(activity, "gem_pack_1", "bill-4", "order-4", true, "");
        idle();
        // The second pay is refused at once with msgCode 8 while the first is still open, so it is
        // recorded before the first one's unpaid end.
        assertEquals(Arrays.asList("pay -1 8", "pay -2 1"), takeEvents());
    }

    @Test
    public void storeCountryIsAnsweredOnlyOnceReady() {
        List<String> answers = new ArrayList<>();
        BillingConfigResponseListener listener = (result, config) ->
                answers.add(result == null ? "none" : result.getResponseCode() + " " + config.getCountryCode());
        // Asked before the connection is ready, the listener gets a null result, recorded as
        // "none".
        manager.getCountryCode(listener);
        idle();
        BillingClient.setCountryCode("DE");
        try {
            manager.getCountryCode(listener);
            idle();
        } finally {
            // The country code is static on BillingClient, so it is reset here for the other
            // tests.
            BillingClient.setCountryCode(null);
        }
        assertEquals(Arrays.asList("none", "0 DE"), answers);
    }
}
