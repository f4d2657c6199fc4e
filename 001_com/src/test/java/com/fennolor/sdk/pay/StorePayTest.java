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
import com.huawei.hms.iap.Iap;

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

/** Each pay channel ordered through FennoLorSDK against the SDK server and store stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StorePayTest {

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
        FennoLorSDK.autoLogin();
        waitFor(() -> FennoLorSDK.getAccountInfo().isLogined());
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
                "{}", "", payListener);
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

    private Map<String, String> prices(String... ids) throws InterruptedException {
        List<Map<String, String>> answer = new CopyOnWriteArrayList<>();
        FennoLorSDK.getProductPrice(activity, Arrays.asList(ids), answer::add);
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }

    private void channel(PayType type) {
        ZLPayFactory.setPayType(type);
        ZLPayFactory.getPay().initPay(activity);
    }

    @Test
    public void huawei() throws Exception {
        channel(PayType.HUAWEI);
        payAndWait("gem1", 1, true);
        assertEquals("[PAY_CANCEL]", events.toString());
        Iap.payNextFlow();
        String bill = payAndWait("gem1", 3, true);
        assertEquals("[PAY_CANCEL, PAY_SUCCESS, PAY_CONSUME_SUCCESS]", events.toString());
        assertTrue(server.bill(bill).checked);
        assertEquals(bill, results.get(1).get("billId"));
        assertTrue(prices("gem1").get("productList").contains("\"productId\":\"gem1\""));
    }
}
