/*
 * Runs FennoLorSDK's pay setup and its early pay failures inside a Robolectric activity, with no
 * network so nothing reaches a server. A shadow AssetManager lets each test decide whether the
 * channel flags file exists and what it says, and init picks the pay channel from that file. Pay
 * results are collected from the listener as code and extra pairs, so each test can check how many
 * came and what they carried. setUp resets the flags file, the login flag and the network before
 * every test.
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;

import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.pay.MyCardPay;
import com.fennolor.sdk.pay.PayType;
import com.fennolor.sdk.pay.ZLPayFactory;
import com.fennolor.sdk.response.CheckPayOrderResponse;
import com.fennolor.sdk.response.CheckPayReceiptResponse;
import com.fennolor.sdk.util.AccountSaveInfo;
import com.fennolor.sdk.util.AccountType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pay channel choice at init, the pay info rules and the pay paths that end before the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FennoLorSDKPayTest.PlatformSupportAssets.class)
public class FennoLorSDKPayTest {
    private static final String SUPPORT_FILE = "fennolor/third_platform_support.json";

    /** Serves the channel flags file with the text a test gives (empty: no file), as if the app shipped it; other assets as packed. */
    @Implements(AssetManager.class)
    public static class PlatformSupportAssets extends ShadowArscAssetManager14 {
        /**
         * null serves the packaged asset, an empty string acts as a missing file, and any other
         * text is served as the file; it is static, so setUp resets it for each test.
         */
        static String supportJson;
        @org.robolectric.annotation.RealObject AssetManager realAssets;

        @Implementation
        public InputStream open(String fileName) throws IOException {
            if (supportJson != null && SUPPORT_FILE.equals(fileName)) {
                if (supportJson.isEmpty()) {
                    throw new FileNotFoundException(fileName);
                }
                return new ByteArrayInputStream(supportJson.getBytes("UTF-8"));
            }
            // The reflector's @Direct call reaches the real AssetManager.open and skips this
            // shadow method, so the method does not call itself.
            return reflector(AssetsReflector.class, realAssets).open(fileName);
        }
    }

    @ForType(AssetManager.class)
    interface AssetsReflector {
        @Direct
        InputStream open(String fileName) throws IOException;
    }

    private Activity activity;
    private final List<Object[]> payResults = new ArrayList<>();
    /**
     * Each result is stored as {code, extra}; extra is cast to a Map wherever it is read.
     */
    private final ZLPayCallbackListener payListener = (code, extra) -> payResults.add(new Object[]{code, extra});

    @Before
    public void setUp() {
        PlatformSupportAssets.supportJson = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the SDK's static context at this activity before any SDK call.
        FennoLorSDK.mContext = activity;
        // Clears the login flag in the SDK's shared preferences, so every test starts logged out.
        new AccountSaveInfo(activity.getSharedPreferences(FennoLorSDK.TAG, Context.MODE_PRIVATE)).setIsLogined(false);
        // No network: init stops after the channel is chosen and started, before the server, and can run again.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void init() {
        // Init gets one unreachable server URL and one IP list; idling the main looper lets its
        // posted steps run.
        FennoLorSDK.init(activity, (code, result) -> { }, "1001", "key", new ArrayList<>(Arrays.asList("https://127.0.0.1:1")),
                new ArrayList<>(Arrays.asList("127.0.0.1")), true);
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void initTakesTheFirstChannelOnInCodeOrderElseGoogle() {
        init();
        // With no flags file, Google Play is the pay channel.
        assertEquals("google", ZLPayFactory.getPayTypeName());
        assertTrue(ZLPayFactory.getPay() instanceof ZLGooglePay);

        PlatformSupportAssets.supportJson = "{\"ApkPurePay\": true, \"MyCardPay\": true}";
        init();
        // With both ApkPurePay and MyCardPay on, MyCardPay is chosen.
        assertEquals("mycard", ZLPayFactory.getPayTypeName());
        assertTrue(ZLPayFactory.getPay() instanceof MyCardPay);

        // The type is set back to GOOGLE, then an empty supportJson makes the file missing, and
        // init stays on google.
        ZLPayFactory.setPayType(PayType.GOOGLE);
        PlatformSupportAssets.supportJson = "";
        init();
        assertEquals("google", ZLPayFactory.getPayTypeName());
    }

    private void logIn() {
        Map<String, String> account = new HashMap<>();
        account.put("userid", "O1");
        account.put("token", "T1");
        // Saves a guest account and marks it logged in, which checkPayInfo requires.
        FennoLorSDK.getAccountInfo().saveAccountInfo(AccountType.guestType, account);
        FennoLorSDK.getAccountInfo().setIsLogined(true);
    }

    private ZLPayInfo payInfo(String amount, String roleId) {
        // Arguments in order: product, order, amount, currency, server, callback URL, the saved
        // user id, role, ext and an empty last field.
        return new ZLPayInfo("gem_1", "order-1", amount, "USD", "s1", "https://game/cb", FennoLorSDK.getUserId(), roleId, "{}", "");
    }

    @Test
    public void checkPayInfoNeedsEveryFieldADigitAmountAndALogin() {
        // This fails only because no one is logged in; the same info passes after logIn.
        assertFalse(payInfo("100", "r1").checkPayInfo());
        logIn();
        assertTrue(payInfo("100", "r1").checkPayInfo());
        assertFalse(payInfo("100", null).checkPayInfo());
        assertFalse(payInfo("100", "").checkPayInfo());
        // A decimal amount fails, because the amount has to be all digits.
        assertFalse(payInfo("9.99", "r1").checkPayInfo());
        shadowOf(activity.getMainLooper()).idle();
    }

    private void pay(String amount) {
        // The game's order: product, order, amount, currency, server, callback URL, role, ext, old purchase token.
        FennoLorSDK.pay(activity, "gem_1", "order-1", amount, "USD", "s1", "https://game/cb", "r1", "{}", "", payListener);
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void payWithoutLoginFailsWithCode10() {
        pay("100");
        assertEquals(1, payResults.size());
        // Without a login, pay fails once with PAY_FAIL and errorCode 10, naming google as the pay
        // type.
        assertEquals(ZLSDKStatusCode.PAY_FAIL, payResults.get(0)[0]);
        Map<?, ?> extra = (Map<?, ?>) payResults.get(0)[1];
        assertEquals("10", extra.get("errorCode"));
        assertEquals("google", extra.get("payType"));
    }

    @Test
    public void payWithBadPayInfoFailsWithCode1() {
        logIn();
        // Logged in but with a decimal amount, pay fails with errorCode 1 instead.
        pay("9.99");
        assertEquals(1, payResults.size());
        assertEquals(ZLSDKStatusCode.PAY_FAIL, payResults.get(0)[0]);
        assertEquals("1", ((Map<?, ?>) payResults.get(0)[1]).get("errorCode"));
    }

    @Test
    public void anOrderOrReceiptCheckWithoutRetcodeFailsThePay() {
        // The check responses report failures through FennoLorSDK.mPayListener, so the test sets
        // that field to its own listener.
        FennoLorSDK.mPayListener = payListener;
        List<Boolean> completed = new ArrayList<>();
        // An empty order check body never calls its completion callback, which would add true.
        new CheckPayOrderResponse(activity, ZLPayCallbackListener.PayTypeEnum.GOOGLE, retMap -> completed.add(true)).onResponse("");
        // A receipt check body without retcode calls its completion with false.
        new CheckPayReceiptResponse(activity, ZLPayCallbackListener.PayTypeEnum.ONESTORE, completed::add).onResponse("{}");
        assertEquals(Arrays.asList(false), completed);
        // Each check still reports PAY_FAIL, two results in all, and the second names onestore as
        // its pay type.
        assertEquals(2, payResults.size());
        assertEquals(ZLSDKStatusCode.PAY_FAIL, payResults.get(0)[0]);
        assertEquals("onestore", ((Map<?, ?>) payResults.get(1)[1]).get("payType"));
    }
}
