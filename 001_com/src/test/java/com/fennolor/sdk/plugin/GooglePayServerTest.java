/*
 * Drives FennoLorSDK.pay end to end against a local SdkServer: the server issues a bill, the
 * billing client either leaves the flow unpaid or pays it, the SDK sends the receipt for checking,
 * and the purchase is consumed. Each test starts a fresh server and logs in as the device guest,
 * then stops the server afterwards. The listener collects results in pays as "CODE billId"
 * strings. ServerJobs.await polls that list while idling the main looper until the expected
 * entries appear.
 */
package com.fennolor.sdk.plugin;

import static com.fennolor.sdk.plugin.ServerJobs.await;
import static com.fennolor.sdk.plugin.ServerJobs.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServer;

/** Google pay through FennoLorSDK: the server's bill, the billing stand-in, the receipt check and the consume. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayServerTest {

    private Activity activity;
    private final List<String> pays = Collections.synchronizedList(new ArrayList<>());
    /**
     * Records the status code with the bill id taken from the extra map, so assertions can match
     * each result against the server's own bill ids.
     */
    private final ZLPayCallbackListener listener = (ZLSDKStatusCode code, HashMap<String, String> extra) -> pays.add(code + " " + extra.get("billId"));

    @Before
    public void setUp() throws Exception {
        ServerJobs.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServerJobs.loginAsGuest(activity);
    }

    @After
    public void tearDown() {
        ServerJobs.stop();
    }

    private void pay(String productId) {
        // The order id is built from the product id, so productId is the only argument that
        // changes between calls.
        FennoLorSDK.pay(activity, productId, "order-" + productId, "100", "USD", "s1", "https://127.0.0.1/callback", "r1", "{}", "", listener);
    }

    @Test
    public void anUnpaidFlowIsCancelledAndAPaidOneCheckedAndConsumed() {
        // Without payNextFlow the flow ends unpaid. The listener reports that as PAY_CANCEL for
        // the bill the server had already issued.
        pay("gem_1");
        await(() -> pays.size() == 1);
        SdkServer.Bill bill = server.bills().get(0);
        assertEquals("[PAY_CANCEL " + bill.billId + "]", pays.toString());
        assertEquals("gem_1", bill.productId);

        pays.clear();
        // After payNextFlow, the expected sequence is PAY_SUCCESS and then PAY_CONSUME_SUCCESS for
        // the same bill, and the server must have marked that bill's receipt checked.
        BillingClient.payNextFlow();
        pay("gem_2");
        await(() -> pays.size() == 2);
        // The bill is looked up by product id because the server now holds two bills: the
        // cancelled gem_1 bill and this one.
        SdkServer.Bill paid = server.bills().stream().filter(b -> b.productId.equals("gem_2")).findFirst().get();
        assertEquals("[PAY_SUCCESS " + paid.billId + ", PAY_CONSUME_SUCCESS " + paid.billId + "]", pays.toString());
        assertTrue(paid.checked);
    }

    @Test
    public void aPurchaseLeftUncheckedIsRestoredAfterTheNextLogin() throws Exception {
        BillingClient.payNextFlow();
        pay("gem_3");
        // The token changes on the server before the client reads the bill: the receipt check is refused and the
        // purchase stays owned.
        for (int i = 0; i < 500 && server.bills().isEmpty(); i++) {
            Thread.sleep(10);
        }
        server.account(FennoLorSDK.getUserId()).token = "changed";
        // The refused token logs the account out once the client has read the refusal.
        await(() -> pays.contains("PAY_SUCCESS " + server.bills().get(0).billId) && FennoLorSDK.getAccountInfo().getCurAccount() == null);
        // The purchase was reported paid, but the server never marked its receipt checked.
        assertTrue(!server.bills().get(0).checked);

        // Cleared so that heard() can only match the LOGIN_SUCCESS from this login, not the one
        // from setUp.
        ServerJobs.events.clear();
        FennoLorSDK.autoLogin();
        await(() -> ServerJobs.heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        // Querying owned purchases after the new login finds the still-owned gem_3 purchase,
        // resends its receipt and consumes it. The failure message carries the results and the
        // server's requests.
        FennoLorSDK.queryGooglePayPurchases(activity);
        await(() -> pays.contains("PAY_CONSUME_SUCCESS " + server.bills().get(0).billId));
        assertTrue(pays + " " + server.requests(), server.bills().get(0).checked);
    }

    @Test
    public void productPricesComeFromTheStore() {
        AtomicReference<Map<String, String>> prices = new AtomicReference<>();
        // prices::set keeps the single answer map, and await waits until it is non-null.
        FennoLorSDK.getProductPrice(activity, Arrays.asList("gem_1", "gem_2"), prices::set);
        await(() -> prices.get() != null);
        assertEquals("0", prices.get().get("flag"));
        assertTrue(prices.get().get("productList"), prices.get().get("productList").contains("gem_2"));
    }
}
