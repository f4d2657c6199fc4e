package com.fennolor.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.flexionmobile.sdk.Flexion;
import com.gaa.sdk.iap.PurchaseClient;
import com.huawei.hms.iap.Iap;
import com.ld.sdk.LDSdkManager;
import com.nearme.game.sdk.GameCenterSDK;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.vgamepop.android.asdk.core.ASDKManager;
import com.xsolla.android.payments.XPayments;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.SdkServer;
import tw.com.mycard.paymentsdk.MyCardSDK;

/** Each pay channel ordered through FennoLorSDK against the SDK server and store stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StorePayTest {

    private static final String GEM1 = "0 [{\"productId\":\"gem1\",\"price\":\"0.99\",\"currencyCode\":\"USD\"}]";
    private static SdkServer server;
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> results = new CopyOnWriteArrayList<>();
    private final ZLPayCallbackListener payListener = (code, map) -> {
        events.add(code.name());
        results.add(map);
    };

    @Before
    public void logIn() throws Exception {
        if (server == null) {
            server = new SdkServer(0);
            server.start();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        List<String> sdk = new CopyOnWriteArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        urls.add(server.baseUrl());
        FennoLorSDK.init(activity, (code, msg) -> sdk.add(code.name() + " " + msg), "newsdkandroid", appKey(), urls, urls, true);
        waitFor(() -> sdk.stream().anyMatch(s -> s.startsWith("INIT_SUCCESS")));
        // The account store reads this run's preferences, as FennoLorSDK.start and pay point it.
        FennoLorSDK.getAccountInfo().reSetSharedPreferences(activity.getSharedPreferences(FennoLorSDK.TAG, 0));
        FennoLorSDK.autoLogin();
        waitFor(() -> FennoLorSDK.getAccountInfo().isLogined() && server.account(FennoLorSDK.getUserId()) != null
                && server.account(FennoLorSDK.getUserId()).token.equals(FennoLorSDK.getAccessToken()));
    }

    /** The app key: the X.509 public half of the key only the server stand-in holds. */
    private static String appKey() throws Exception {
        try (InputStream in = SdkServer.class.getResourceAsStream("/server/app_private_key.txt")) {
            byte[] der = Base64.getDecoder().decode(new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim());
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(der));
            return Base64.getEncoder().encodeToString(rsa.generatePublic(
                    new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())).getEncoded());
        }
    }

    /** Runs the main looper until the condition holds, while the request threads work. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out " + server.requests() + events + results, condition.getAsBoolean());
    }

    private void pay(String productId) {
        FennoLorSDK.pay(activity, productId, "o-" + productId, "99", "USD", "s1", "https://game.example/cb", "r1",
                "{\"channelPrice\":\"99\",\"channelCurrency\":\"USD\",\"productName\":\"Gem\"}", "", payListener);
    }

    /** Hands the store's purchase screen, started for result, back with the answer it carries. */
    private void returnScreen() throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        FennoLorSDK.handleActivityResult(screen.requestCode, screen.intent.getIntExtra("resultCode", 0), screen.intent);
    }

    /** Pays, waits for the given number of results and answers the last bill issued. */
    private String payAndWait(String productId, int count, boolean screen) throws InterruptedException {
        pay(productId);
        if (screen) {
            returnScreen();
        }
        waitFor(() -> events.size() >= count);
        return results.get(results.size() - 1).get("billId");
    }

    /** The price answer for gem1, or "none" when the channel stays silent. */
    private String price() throws InterruptedException {
        List<Map<String, String>> answer = new CopyOnWriteArrayList<>();
        FennoLorSDK.getProductPrice(activity, Arrays.asList("gem1"), answer::add);
        for (int i = 0; i < 50 && answer.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.isEmpty() ? "none" : answer.get(0).get("flag") + " " + answer.get(0).get("productList");
    }

    private void channel(PayType type) {
        ZLPayFactory.setPayType(type);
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
        int unpaid = payAndWaitCount(screen);
        payNextFlow.run();
        String bill = payAndWait("gem1", expected.split(",").length, screen);
        assertEquals(results.toString(), expected, events.toString());
        assertEquals(bill, results.get(unpaid).get("billId"));
        assertEquals(expected.contains("CONSUME"), bill.isEmpty() || server.bill(bill).checked);
        assertEquals(expectedPrice, price());
    }

    private int payAndWaitCount(boolean screen) throws InterruptedException {
        payAndWait("gem1", 1, screen);
        return events.size();
    }

    @Test
    public void huawei() throws Exception {
        unpaidThenPaid(PayType.HUAWEI, Iap::payNextFlow, true, "[PAY_CANCEL, PAY_SUCCESS, PAY_CONSUME_SUCCESS]", GEM1);
    }

    @Test
    public void xsolla() throws Exception {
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
        unpaidThenPaid(PayType.LEIDIAN, LDSdkManager::payNextFlow, false, "[PAY_CANCEL, PAY_SUCCESS]", "0 []");
    }

    @Test
    public void oppo() throws Exception {
        unpaidThenPaid(PayType.OPPO, GameCenterSDK::payNextFlow, false, "[PAY_CANCEL, PAY_SUCCESS]", "none");
    }

    @Test
    public void oneStore() throws Exception {
        unpaidThenPaid(PayType.ONESTORE, PurchaseClient::payNextFlow, false, "[PAY_CANCEL, PAY_SUCCESS, PAY_CONSUME_SUCCESS]", GEM1);
    }

    @Test
    public void samsung() throws Exception {
        unpaidThenPaid(PayType.SAMSUNG, IapHelper::payNextFlow, false, "[PAY_CANCEL, PAY_SUCCESS, PAY_CONSUME_SUCCESS]", "0 [{\"productId\":\"gem1\",\"price\":\"0.99\",\"currencyCode\":\"USD\",\"type\":\"item\"}]");
    }
}
