/*
 * Runs each pay channel through FennoLorSDK against a local SdkServer and the store client
 * classes. The server issues a bill, and each store's payNextFlow decides whether the next
 * purchase is paid. The listener's results and the server's bill state are then compared with the
 * expected sequence. Before each test the server starts, the multi-channel singletons are reset
 * and the device guest logs in. Afterwards the server stops, the pay type goes back to GOOGLE and
 * the billing country code to null. Every test chooses its channel through channel() before
 * paying, and results land in events as status names and in results as maps, index for index.
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener.PayTypeEnum;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.pay.AirwallexPay;
import com.fennolor.sdk.pay.MultiPay;
import com.fennolor.sdk.pay.PayType;
import com.fennolor.sdk.pay.RustorePay;
import com.fennolor.sdk.pay.ZLAirwallexPayActivity;
import com.fennolor.sdk.pay.ZLEnjoyPayActivity;
import com.fennolor.sdk.pay.ZLEnjoyPayForLongZuActivity;
import com.fennolor.sdk.pay.ZLPayFactory;
import com.fennolor.sdk.response.CheckPayReceiptResponse;
import com.flexionmobile.sdk.Flexion;
import com.gaa.sdk.iap.PurchaseClient;
import com.huawei.hms.iap.Iap;
import com.ld.sdk.LDSdkManager;
import com.nearme.game.sdk.GameCenterSDK;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.vgamepop.android.asdk.core.ASDKManager;
import com.xsolla.android.payments.XPayments;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ru.rustore.sdk.pay.RuStorePayClient;
import stubserver.SdkServer;
import stubserver.StorePayRoutes;
import tw.com.mycard.paymentsdk.MyCardSDK;

/** Each pay channel ordered through FennoLorSDK against the SDK server and store stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StorePayTest {

    /**
     * The expected price answer for gem1, in price()'s format: the flag "0", a space, then the
     * product list JSON.
     */
    private static final String GEM1 = "0 [{\"productId\":\"gem1\",\"price\":\"0.99\",\"currencyCode\":\"USD\"}]";
    private SdkServer server;
    private Activity activity;
    /**
     * Copy-on-write, so the tests can iterate these lists while the listener is still adding to
     * them. events and results always grow together, one entry each per result.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> results = new CopyOnWriteArrayList<>();
    private final ZLPayCallbackListener payListener = (code, map) -> {
        events.add(code.name());
        results.add(map);
    };

    @Before
    public void logIn() throws Exception {
        ServerJobs.start();
        server = ServerJobs.server;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new process: the multi-channel singletons keep the activity they were made with.
        for (Class<?> single : new Class<?>[] {MultiPay.class, AirwallexPay.class, RustorePay.class}) {
            ReflectionHelpers.setStaticField(single, "mInstance", null);
        }
        ServerJobs.loginAsGuest(activity);
    }

    @After
    public void stopServer() {
        ServerJobs.stop();
        // setPayType is static on ZLPayFactory, so without this reset the channel chosen by one
        // test would carry into the next.
        ZLPayFactory.setPayType(PayType.GOOGLE);
        // A null country code undoes the country set by the multiPay tests.
        com.android.billingclient.api.BillingClient.setCountryCode(null);
    }

    private void waitFor(BooleanSupplier condition) {
        ServerJobs.await(condition);
    }

    private void pay(String productId) {
        // The default ext info gives a channel price, a currency and a product name as JSON.
        pay(productId, "{\"channelPrice\":\"99\",\"channelCurrency\":\"USD\",\"productName\":\"Gem\"}");
    }

    private void pay(String productId, String extInfo) {
        FennoLorSDK.pay(activity, productId, "o-" + productId, "99", "USD", "s1", "https://game.example/cb", "r1",
                extInfo, "", payListener);
    }

    /** Hands the store's purchase screen, started for result, back with the answer it carries. */
    private void returnScreen() {
        // Waits until the channel has started its purchase screen for result, then takes that
        // screen off the queue, so the next call sees a new one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The result code comes from the started intent's "resultCode" extra, defaulting to 0, so
        // the screen's own intent decides the answer handed back to handleActivityResult.
        FennoLorSDK.handleActivityResult(screen.requestCode, screen.intent.getIntExtra("resultCode", 0), screen.intent);
    }

    /** Pays, waits for the given number of results and answers the last bill issued. */
    private String payAndWait(String productId, int count, boolean screen) throws InterruptedException {
        pay(productId);
        if (screen) {
            returnScreen();
        }
        // count is cumulative: events is never cleared between payments within a test.
        waitFor(() -> events.size() >= count);
        // The bill id from the newest result, which after the second payment belongs to the paid
        // bill.
        return results.get(results.size() - 1).get("billId");
    }

    /** The price answer for gem1, or "none" when the channel stays silent. */
    private String price() throws InterruptedException {
        List<Map<String, String>> answer = new CopyOnWriteArrayList<>();
        FennoLorSDK.getProductPrice(activity, Arrays.asList("gem1"), answer::add);
        // Up to 50 rounds of idling plus 10 ms sleeps, about half a second. A channel that never
        // answers yields "none" instead of failing the test.
        for (int i = 0; i < 50 && answer.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // For example, an answer with flag "0" and productList "[]" becomes "0 []", which is the
        // LEIDIAN expectation.
        return answer.isEmpty() ? "none" : answer.get(0).get("flag") + " " + answer.get(0).get("productList");
    }

    private void channel(PayType type) {
        ZLPayFactory.setPayType(type);
        // initPay is called directly with this activity. The looper is then idled, so any setup it
        // posted runs before paying.
        ZLPayFactory.getPay().initPay(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unpaid, then a purchase the test sets: the channel's results in order, the second bill's ids
     * echoed, and the bill checked on the server where the channel checks receipts.
     */
    private void unpaidThenPaid(PayType type, Runnable payNextFlow, boolean screen, String expected,
            String expectedPrice) throws InterruptedException {
        channel(type);
        // The first payment runs without payNextFlow and waits for a single result, the
        // cancellation.
        payAndWait("gem1", 1, screen);
        // The index of the paid attempt's first result, used below to find its bill id.
        int unpaid = events.size();
        payNextFlow.run();
        // The total to wait for is the number of comma-separated names. For "[PAY_CANCEL,
        // PAY_SUCCESS, PAY_CONSUME_SUCCESS]" that is 3, so this waits for the paid attempt's two
        // results.
        String bill = payAndWait("gem1", expected.split(",").length, screen);
        assertEquals(results.toString(), expected, events.toString());
        // The paid attempt's first result must carry the same bill id as its last result.
        assertEquals(bill, results.get(unpaid).get("billId"));
        // With a consume expected, the bill must be checked on the server, and an empty bill id
        // also passes. With no consume expected, the bill id must be non-empty and its bill
        // unchecked.
        assertEquals(expected.contains("CONSUME"), bill.isEmpty() || server.bill(bill).checked);
        assertEquals(expectedPrice, price());
    }

    @Test
    public void huawei() throws Exception {
        unpaidThenPaid(PayType.HUAWEI, Iap::payNextFlow, true, "[PAY_CANCEL, PAY_SUCCESS, PAY_CONSUME_SUCCESS]", GEM1);
    }

    @Test
    public void huaweiRestore() throws Exception {
        channel(PayType.HUAWEI);
        Iap.payNextFlow();
        pay("gem1");
        // The game stops before the paid purchase screen answers: the purchase stays owned.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Restoring while the paid screen is still pending consumes the owned purchase and marks
        // its bill checked.
        FennoLorSDK.queryGooglePayPurchases(activity);
        waitFor(() -> events.contains("PAY_CONSUME_SUCCESS"));
        assertTrue(server.bill(results.get(0).get("billId")).checked);
        FennoLorSDK.queryGooglePayPurchases(activity);
        // A condition that is already true skips the wait loop, so this only idles the looper
        // once, letting the second query run. The next assertion shows that it added no result.
        waitFor(() -> true);
        assertEquals("[PAY_CONSUME_SUCCESS]", events.toString());
    }

    /**
     * The receipt check is refused (the token changed on the server), so the paid purchase stays owned; after the
     * next login, the restore checks and consumes it.
     */
    private void restoreAfterRefusedReceipt(PayType type, Runnable payNextFlow) throws Exception {
        channel(type);
        payNextFlow.run();
        // Captured before paying, because the thread below needs it and the account is signed out
        // later in the test.
        String openid = FennoLorSDK.getUserId();
        // Right after the server issues the bill, before the client reads it.
        Thread tokenChange = new Thread(() -> {
            // Busy-waits up to 15 seconds for the first bill. If none appears, the token is still
            // changed when the time runs out.
            for (long end = System.currentTimeMillis() + 15000; server.bills().isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.yield();
            }
            server.account(openid).token = "changed";
        });
        tokenChange.start();
        pay("gem1");
        // The refusal (10071) signs the account out.
        waitFor(() -> events.contains("PAY_SUCCESS") && FennoLorSDK.getAccountInfo().getCurAccount() == null);
        // Joined so the token change has certainly happened before the bill is read.
        tokenChange.join();
        SdkServer.Bill bill = server.bills().get(0);
        assertTrue(!bill.checked);
        // Cleared so the LOGIN_SUCCESS awaited below can only come from this login.
        ServerJobs.events.clear();
        FennoLorSDK.autoLogin();
        waitFor(() -> ServerJobs.heard(com.fennolor.sdk.http.ZLSDKStatusCode.LOGIN_SUCCESS));
        FennoLorSDK.queryGooglePayPurchases(activity);
        waitFor(() -> events.contains("PAY_CONSUME_SUCCESS"));
        assertTrue(bill.checked);
    }

    @Test
    public void xiaomiRestore() throws Exception {
        restoreAfterRefusedReceipt(PayType.XIAOMI, com.xiaomi.billingclient.api.BillingClient::payNextFlow);
    }

    @Test
    public void flexionRestore() throws Exception {
        restoreAfterRefusedReceipt(PayType.FLEXION, Flexion::payNextFlow);
    }

    @Test
    public void blueStackRestore() throws Exception {
        restoreAfterRefusedReceipt(PayType.BLUESTACK, gg.now.billingclient.api.BillingClient::payNextFlow);
    }

    /**
     * The game stops in its PAY_SUCCESS callback, before the receipt is sent, so the paid purchase stays owned
     * and unchecked; the restore later in the session checks and consumes it.
     */
    private void restoreAfterStopOnSuccess(PayType type, Runnable payNextFlow) {
        channel(type);
        payNextFlow.run();
        // This listener records each result like payListener does, then throws on PAY_SUCCESS.
        FennoLorSDK.pay(activity, "gem1", "o-gem1", "99", "USD", "s1", "https://game.example/cb", "r1", "{}", "",
                (code, map) -> {
                    payListener.onResponse(code, map);
                    if (code == ZLSDKStatusCode.PAY_SUCCESS) {
                        throw new IllegalStateException("the game stops");
                    }
                });
        // The listener's exception surfaces from the looper idling inside waitFor. A timeout would
        // throw an AssertionError instead, so the expected exception type tells the two cases
        // apart.
        assertThrows(IllegalStateException.class, () -> waitFor(() -> false));
        SdkServer.Bill bill = server.bills().get(0);
        assertTrue(!bill.checked);
        FennoLorSDK.queryGooglePayPurchases(activity);
        waitFor(() -> events.contains("PAY_CONSUME_SUCCESS"));
        // There are only two results: the interrupted payment gave PAY_SUCCESS, and the consume
        // came from the restore.
        assertEquals("[PAY_SUCCESS, PAY_CONSUME_SUCCESS]", events.toString());
        assertTrue(bill.checked);
    }

    @Test
    public void oneStoreRestore() {
        restoreAfterStopOnSuccess(PayType.ONESTORE, PurchaseClient::payNextFlow);
    }

    /** Samsung's consume reads the current pay info, so its restore follows the session's order. */
    @Test
    public void samsungRestore() {
        restoreAfterStopOnSuccess(PayType.SAMSUNG, IapHelper::payNextFlow);
    }

    /** Each channel's receipt replies: true consumes the purchase, false keeps it for a later check. */
    @Test
    public void receiptCodesConsumeOrKeep() {
        // Each row holds the pay type set on the factory, the receipt type given to
        // CheckPayReceiptResponse, the retcode in the reply, and whether the callback must receive
        // true.
        Object[][] rules = {
            {PayType.GOOGLE, PayTypeEnum.GOOGLE, "10044", true}, {PayType.GOOGLE, PayTypeEnum.GOOGLE, "10123", false},
            {PayType.HUAWEI, PayTypeEnum.HUAWEI, "10035", true}, {PayType.HUAWEI, PayTypeEnum.HUAWEI, "10247", false},
            {PayType.XIAOMI, PayTypeEnum.MI, "10174", true}, {PayType.XIAOMI, PayTypeEnum.MI, "10266", false},
            {PayType.FLEXION, PayTypeEnum.FLEXION, "10044", true}, {PayType.FLEXION, PayTypeEnum.FLEXION, "10035", false},
            {PayType.BLUESTACK, PayTypeEnum.BLUESTACK, "10035", true},
            {PayType.BLUESTACK, PayTypeEnum.BLUESTACK, "10292", false},
            {PayType.ONESTORE, PayTypeEnum.ONESTORE, "10035", true},
            {PayType.ONESTORE, PayTypeEnum.ONESTORE, "10213", false},
            {PayType.SAMSUNG, PayTypeEnum.SAMSUNG, "10035", true}, {PayType.SAMSUNG, PayTypeEnum.SAMSUNG, "10222", false},
            // The Enjoy channels pay through Google, whose receipts keep Google's rule.
            {PayType.ENJOY, PayTypeEnum.GOOGLE, "10123", false},
            {PayType.ENJOY_FOR_LONGZU, PayTypeEnum.GOOGLE, "10123", false},
        };
        for (Object[] rule : rules) {
            ZLPayFactory.setPayType((PayType) rule[0]);
            List<Boolean> done = new ArrayList<>();
            // The reply JSON is fed to the response directly, with no server call, and done
            // records the boolean the response passes to its callback.
            new CheckPayReceiptResponse(activity, (PayTypeEnum) rule[1], done::add)
                    .onResponse("{\"retcode\":\"" + rule[2] + "\"}");
            // Only the first callback value is compared, and the whole row is printed on failure.
            assertEquals(Arrays.toString(rule), rule[3], done.get(0));
        }
    }

    @Test
    public void xsolla() throws Exception {
        // The expected sequence has no consume, so this channel's paid bill must stay unchecked.
        // Its price answer is the flag "1" with an empty product list.
        unpaidThenPaid(PayType.XSOLLA, XPayments::payNextFlow, true, "[PAY_CANCEL, PAY_SUCCESS]", "1 ");
    }

    @Test
    public void xiaomi() throws Exception {
        unpaidThenPaid(PayType.XIAOMI, com.xiaomi.billingclient.api.BillingClient::payNextFlow, false,
                "[PAY_CANCEL, PAY_SUCCESS, PAY_CONSUME_SUCCESS]", GEM1);
    }

    @Test
    public void flexion() throws Exception {
        unpaidThenPaid(PayType.FLEXION, Flexion::payNextFlow, false, "[PAY_CANCEL, PAY_SUCCESS, PAY_CONSUME_SUCCESS]", GEM1);
    }

    @Test
    public void myCard() throws Exception {
        // This channel gives no price answer within price()'s wait, so the expected price is
        // "none".
        unpaidThenPaid(PayType.MYCARD, MyCardSDK::payNextFlow, true, "[PAY_CANCEL, PAY_SUCCESS, PAY_CONSUME_SUCCESS]", "none");
    }

    @Test
    public void apkPure() throws Exception {
        unpaidThenPaid(PayType.APKPURE, ASDKManager::payNextFlow, false, "[PAY_CANCEL, PAY_SUCCESS]", GEM1);
    }

    @Test
    public void blueStack() throws Exception {
        unpaidThenPaid(PayType.BLUESTACK, gg.now.billingclient.api.BillingClient::payNextFlow, false,
                "[PAY_CANCEL, PAY_SUCCESS, PAY_CONSUME_SUCCESS]", GEM1);
    }

    @Test
    public void leiDian() throws Exception {
        // The price answer here is the flag "0" with an empty JSON array.
        unpaidThenPaid(PayType.LEIDIAN, LDSdkManager::payNextFlow, false, "[PAY_CANCEL, PAY_SUCCESS]", "0 []");
    }

    @Test
    public void oppo() throws Exception {
        unpaidThenPaid(PayType.OPPO, GameCenterSDK::payNextFlow, false, "[PAY_CANCEL, PAY_SUCCESS]", "none");
    }

    @Test
    public void oneStore() throws Exception {
        unpaidThenPaid(PayType.ONESTORE, PurchaseClient::payNextFlow, false, "[PAY_CANCEL, PAY_SUCCESS, PAY_CONSUME_SUCCESS]", GEM1);
        // The cancelled purchase's bill is closed on the server.
        assertTrue(server.bills().stream().anyMatch(b -> b.checked && !b.billId.equals(results.get(1).get("billId"))));
    }

    @Test
    public void samsung() throws Exception {
        // This matches GEM1, except that the product entry also carries "type":"item".
        unpaidThenPaid(PayType.SAMSUNG, IapHelper::payNextFlow, false, "[PAY_CANCEL, PAY_SUCCESS, PAY_CONSUME_SUCCESS]", "0 [{\"productId\":\"gem1\",\"price\":\"0.99\",\"currencyCode\":\"USD\",\"type\":\"item\"}]");
    }

    /** Opens the pay page the code started, as the system would. */
    private Activity openPage(Class<? extends Activity> page) throws InterruptedException {
        // Waits for a plain started activity, not one started for result. Its target class is
        // checked, then the page is built from that same intent, so it sees the extras the SDK put
        // there.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** What the bill's checkout page hands to the page's multiPay.multiPayCallBack. */
    private static String pageResult(String url) throws Exception {
        // Fetches the page URL and returns its body as UTF-8 text, which is handed unchanged to
        // the page's JavaScript callback.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void callPage(WebView webView, String method, Object... args) throws Exception {
        // Finds the object registered under the name multiPay and invokes, by reflection, every
        // declared method with the given name. setAccessible lets the call go through whatever the
        // method's access level.
        Object js = shadowOf(webView).getJavascriptInterface("multiPay");
        for (Method m : js.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(js, args);
            }
        }
    }

    @Test
    public void enjoyPage() throws Exception {
        channel(PayType.ENJOY);
        pay("gem1", "{}");
        Activity page = openPage(ZLEnjoyPayActivity.class);
        WebView web = (WebView) ServerJobs.view(page, "enjoy_pay_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        // Takes the text after "bill_id=", skipping its 8 characters. For example, a URL ending in
        // bill_id=42 gives 42.
        String bill = url.substring(url.indexOf("bill_id=") + 8);
        // The first callback comes before the bill is paid, and it yields PAY_FAIL.
        callPage(web, "multiPayCallBack", pageResult(url));
        StorePayRoutes.payPage(bill);
        // After payPage(bill), the same URL returns a new answer, and this second callback yields
        // PAY_CONSUME_SUCCESS.
        callPage(web, "multiPayCallBack", pageResult(url));
        ServerJobs.view(page, "enjoy_pay_close").performClick();
        assertEquals("[PAY_FAIL, PAY_CONSUME_SUCCESS, PAY_PAGE_CLOSE]", events.toString());
        assertEquals(bill, results.get(1).get("billId"));
        assertEquals("o-gem1", results.get(1).get("orderId"));
        // The close result names the channel as "enjoy".
        assertEquals("enjoy", results.get(2).get("payType"));
    }

    @Test
    public void enjoyLongZuPage() throws Exception {
        channel(PayType.ENJOY_FOR_LONGZU);
        pay("gem1", "{\"enjoyPayAllCountryCodes\":\"US\",\"enjoyPayProbCountryCodes\":\"\"}");
        Activity page = openPage(ZLEnjoyPayForLongZuActivity.class);
        assertTrue(shadowOf((WebView) ServerJobs.view(page, "enjoy_pay_webview")).getLastLoadedUrl().contains("bill_id="));
        ServerJobs.view(page, "enjoy_pay_close").performClick();
        // Closing the page without paying yields only PAY_PAGE_CLOSE.
        assertEquals("[PAY_PAGE_CLOSE]", events.toString());
    }

    private Map<String, String> multiPayParams() {
        Map<String, String> params = new HashMap<>();
        // The array is read two at a time by the loop below: the even index is the key and the odd
        // index is its value.
        String[] pairs = {"roleId", "r1", "productId", "gem1", "price", "99", "serverId", "s1", "orderId", "o-gem1",
            "callbackUrl", "https://game.example/cb", "currency", "USD", "ext", "{}", "ruStoreCountry", "RU",
            "airWallexCountry", "US", "showPrice", "$0.99", "productName", "Gem"};
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /** Starts a multi-channel pay and clicks the chooser's view with this id. */
    private void multiPayChoosing(String choice) throws InterruptedException {
        // Reset so that getLatestDialog can only return a dialog shown by this call.
        ShadowDialog.reset();
        FennoLorSDK.multiPay(multiPayParams(), payListener);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Clicks the chooser view by its id name, resolved through the host activity's resources.
        ShadowDialog.getLatestDialog().findViewById(activity.getResources().getIdentifier(choice, "id",
                activity.getPackageName())).performClick();
    }

    @Test
    public void multiPayRuStore() throws Exception {
        channel(PayType.GOOGLE);
        // The package manager now reports this package as installed, and the channel choice below
        // relies on it.
        PackageInfo ruStore = new PackageInfo();
        ruStore.packageName = "ru.vk.store";
        shadowOf(activity.getPackageManager()).installPackage(ruStore);
        // Closing the chooser gives one PAY_CANCEL.
        multiPayChoosing("iv_close");
        waitFor(() -> events.size() == 1);
        // layout_in_app pays through the GOOGLE channel set above and reports payType "google".
        multiPayChoosing("layout_in_app");
        waitFor(() -> events.size() == 2);
        assertEquals("google", results.get(1).get("payType"));
        // The unpaid channel attempt adds two PAY_CANCEL results, so waiting for at least three is
        // enough to continue.
        multiPayChoosing("layout_channel_pay");
        waitFor(() -> events.size() >= 3);
        RuStorePayClient.payNextFlow();
        multiPayChoosing("layout_channel_pay");
        waitFor(() -> events.contains("PAY_SUCCESS"));
        // RuStore reports its event and its task's result alike: each result comes twice.
        assertEquals("[PAY_CANCEL, PAY_CANCEL, PAY_CANCEL, PAY_CANCEL, PAY_SUCCESS, PAY_SUCCESS]", events.toString());
        // Index 4 is the first PAY_SUCCESS, after the four cancellations.
        assertEquals("rustore", results.get(4).get("payType"));
        assertEquals("o-gem1", results.get(4).get("orderId"));
    }

    @Test
    public void multiPayAirwallex() throws Exception {
        channel(PayType.GOOGLE);
        // With the country code "US", the channel option starts ZLAirwallexPayActivity.
        com.android.billingclient.api.BillingClient.setCountryCode("US");
        multiPayChoosing("layout_channel_pay");
        Activity page = openPage(ZLAirwallexPayActivity.class);
        assertTrue(shadowOf((WebView) ServerJobs.view(page, "pay_webview")).getLastLoadedUrl().contains("bill_id="));
        ServerJobs.view(page, "pay_close").performClick();
        assertEquals("[PAY_PAGE_CLOSE]", events.toString());
        assertEquals("airwallex", results.get(0).get("payType"));
    }

    @Test
    public void multiPayOutsideBothListsPaysOnGoogle() throws Exception {
        channel(PayType.GOOGLE);
        com.android.billingclient.api.BillingClient.setCountryCode("DE");
        ShadowDialog.reset();
        FennoLorSDK.multiPay(multiPayParams(), payListener);
        // With the country "DE", multiPay shows no chooser and the unpaid GOOGLE flow reports a
        // single PAY_CANCEL.
        waitFor(() -> events.size() == 1);
        assertEquals("[PAY_CANCEL]", events.toString());
        assertEquals("google", results.get(0).get("payType"));
        // null because the reset cleared earlier dialogs and this call showed none.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
