/*
 * Drives the game-facing CInterface calls inside a Robolectric-built GameActivity and checks each
 * result by the message the game logs under GameActivity.TAG, read back through heard. setUp
 * starts the local SdkServer on the port of the configured server URL before the activity is
 * built, so the requests init sends reach it, then waits for onInit; tearDown stops the server.
 * Asynchronous jobs are awaited by polling that log while the main looper and the request threads
 * move on. Some tests go on into the SDK's own screens: they build each started activity from its
 * intent, then touch or click its views.
 */
package com.fennolor.sdk.CInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.evrivel.ue4.EngineOutput;
import com.evrivel.ue4.GameActivity;
import com.fennolor.ZLUtility.ZLUtility;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.plugin.ServerJobs;
import com.fennolor.sdk.plugin.ZLAgreementWebActivity;
import com.fennolor.sdk.plugin.ZLSDKSwitchAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.SdkServer;

/** The game's jobs through CInterface, as GameActivity starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CInterfaceTest {

    /**
     * Rule whose printed() text the image picker test searches for the engine call.
     */
    @Rule
    public final EngineOutput engine = new EngineOutput();

    private SdkServer server;
    /**
     * Kept so a test can deliver a later intent to the same running activity, as the deep link
     * test does with newIntent.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // The VIEW intent carries the from=create link, which the deep link test expects as the
        // first onUniversalLink the game hears.
        controller = Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?from=create")));
        // setup() runs the activity through create, start and resume; the await below holds every
        // test until onInit has been logged.
        game = controller.setup().get();
        await(() -> !heard("onInit").isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The stand-in at the configured server URL, reached over this device's Wi-Fi. */
    public static SdkServer startServer() throws Exception {
        // The greedy .*: removes everything up to the last colon, so a configured value ending in
        // :8443 yields port 8443; the value has to end with the port, because any path after it
        // would make parseInt throw.
        ServerJobs.start(Integer.parseInt(ServerJobs.string("Archosaur_serverUrl").replaceAll(".*:", "")));
        return ServerJobs.server;
    }

    /** Each result the game logged whose name starts so, as "name {map}". */
    public static List<String> heard(String name) {
        // Reads every log entry the Robolectric shadow kept for the game's tag, so results from
        // earlier in the same test stay in the list; heard("") therefore returns all of them.
        return ShadowLog.getLogsForTag(GameActivity.TAG).stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith(name)).collect(Collectors.toList());
    }

    /** Lets the request threads and the main looper run until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The 15-second deadline is wall-clock time; when it passes, the failure message lists
        // everything the game has logged so far.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; the game heard " + heard(""), System.currentTimeMillis() < end);
            // Each round moves the main looper's clock on by 100 ms so posted callbacks run, then
            // sleeps 20 ms of real time so request threads off the looper can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Builds a map from alternating keys and values: map("a", "1", "b", "2") gives {a=1, b=2}; an
     * odd count throws on keysAndValues[i + 1], and a repeated key keeps its last value.
     */
    private static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Logs in through the sign-in screen that login opens: it waits for that start, checks the
     * screen is ZLSDKSwitchAccountActivity, builds it from the same intent and touches the guest
     * button.
     */
    private void loginAsGuest() throws InterruptedException {
        CInterface.login();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(ZLSDKSwitchAccountActivity.class.getName(), screen.getComponent().getClassName());
        Activity switchAccount = Robolectric.buildActivity(ZLSDKSwitchAccountActivity.class, screen).setup().get();
        // The button is found by its resource name in the game's package; the event is a lone
        // ACTION_UP at (0, 0), with no ACTION_DOWN before it.
        switchAccount.findViewById(switchAccount.getResources().getIdentifier("zl_sdk_switch_account_sign_guest", "id", game.getPackageName()))
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        await(() -> !heard("onLogin").isEmpty());
    }

    @Test
    public void initThenAGuestLoginOnTheSwitchAccountScreen() throws Exception {
        // Exactly one onInit with flag 0; the connect-state entry must name the server's base URL
        // with a trailing slash.
        assertEquals("[onInit {flag=0}]", heard("onInit").toString());
        assertTrue(heard("onHttpConnectState").toString(), heard("onHttpConnectState").stream()
                .anyMatch(state -> state.contains("state=0") && state.contains("url=" + server.baseUrl() + "/")));
        loginAsGuest();
        String openId = FennoLorSDK.getUserId();
        String login = heard("onLogin").get(0);
        // The game gets the SDK user id as openId, while userId and token are the server's values
        // with fixed suffixes appended, so the checks rebuild them from the server's account
        // record.
        assertTrue(login, login.contains("flag=0") && login.contains("openId=" + openId));
        assertTrue(login, login.contains("userId=" + server.account(openId).userid + "$fennolor"));
        assertTrue(login, login.contains("token=" + server.account(openId).token + "$sdk$1.0$newsdkandroid"));
    }

    @Test
    public void aRequestToAServerThatIsDownReportsState1() throws Exception {
        // With the server stopped, the request behind getUserCountryCode fails, and that failure
        // is reported as onHttpConnectState with state 1.
        server.stop();
        CInterface.customAction("getUserCountryCode", map());
        await(() -> heard("onHttpConnectState").stream().anyMatch(state -> state.contains("state=1")));
    }

    @Test
    public void theAgreementLinkOfTheSignInScreenOpensTheConfiguredPage() throws Exception {
        CInterface.login();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Activity signIn = Robolectric.buildActivity(ZLSDKSwitchAccountActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The second ClickableSpan (index 1) of this text is the one clicked; the agreement screen
        // it opens is started from signIn, not from game.
        TextView protocol = (TextView) ServerJobs.view(signIn, "zl_sdk_switch_account_user_protocol");
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[1].onClick(protocol);
        Activity page = Robolectric.buildActivity(ZLAgreementWebActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ServerJobs.view(page, "webview_sdk_agreement");
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(ServerJobs.string("Archosaur_userProtocolUrl"), url);
        // Fetches the loaded URL for real and checks the page served there; try-with-resources
        // closes the stream even when the assertion fails.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("User agreement"));
        }
    }

    @Test
    public void logoutIsReportedAtOnce() {
        CInterface.logout();
        // No await: the logout result is already in the log when logout returns.
        assertEquals("[onLogout {flag=0}]", heard("onLogout").toString());
    }

    @Test
    public void payCancelsUnpaidAndConsumesAPurchaseTheTestSet() throws Exception {
        loginAsGuest();
        // The ext JSON carries a NotifyUrl; without one, pay stops early, as the next test shows.
        HashMap<String, String> order = map("productId", "gem_60", "orderId", "o-1", "price", "6", "serverId", "7", "roleId", "r-1",
                "ext", "{\"NotifyUrl\":\"https://game.example/notify\"}");
        CInterface.pay(order);
        await(() -> !heard("onPay").isEmpty());
        // With no paid flow set up on BillingClient, the first pay ends with flag 2.
        assertTrue(heard("onPay").toString(), heard("onPay").get(0).contains("flag=2"));

        // payNextFlow makes the next billing flow end in a purchase, so the second pay of the same
        // order reaches flag 1.
        BillingClient.payNextFlow();
        CInterface.pay(order);
        await(() -> heard("onPay").stream().anyMatch(pay -> pay.contains("flag=1")));
    }

    @Test
    public void payWithoutANotifyUrlStartsNoPayment() throws Exception {
        CInterface.pay(map("productId", "gem_60", "ext", "{}"));
        // Reported at once with flag 3 and errorCode 3, without any await, since no payment
        // starts.
        assertEquals("[onPay {flag=3, errorCode=3}]", heard("onPay").toString());
    }

    @Test
    public void deepLinksOnCreateAndOnNewIntentReachTheGame() {
        // Delivers a second link to the running activity; both links are expected, in the order
        // they arrived.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?from=new")));
        assertEquals("[onUniversalLink {webURL=game://open?from=create}, onUniversalLink {webURL=game://open?from=new}]",
                heard("onUniversalLink").toString());
    }

    @Test
    public void ownNamesAndFunctionInterface() throws Exception {
        assertEquals("4.3.0", CInterface.customAction("getUniSDKVersion", map()));
        assertEquals(game.getPackageName(), CInterface.customAction("getPackageName", map()));
        // No signing block value and no signblock.json fallback in this APK.
        assertEquals("", CInterface.customAction("getUSDKSignBlockValue", map()));
        // actionAvailable answers with the string true or false for the action named under
        // availableActionName.
        assertEquals("true", CInterface.customAction("actionAvailable", map("availableActionName", "getDeviceIdByServer")));
        assertEquals("true", CInterface.customAction("actionAvailable", map("availableActionName", "getPackageName")));
        assertEquals("true", CInterface.customAction("actionAvailable", map("availableActionName", "openApp")));
        assertEquals("false", CInterface.customAction("actionAvailable", map("availableActionName", "noSuchAction")));

        // The device id comes back asynchronously; the check requires flag 2 and a deviceId that
        // is neither empty before another entry nor the text null.
        CInterface.customAction("getDeviceIdByServer", map("aid", "ad-1"));
        await(() -> !heard("onGetDeviceIdByServer").isEmpty());
        String deviceId = heard("onGetDeviceIdByServer").get(0);
        assertTrue(deviceId, deviceId.contains("flag=2") && !deviceId.contains("deviceId=,") && !deviceId.contains("deviceId=null"));
    }

    @Test
    public void uniUtilActionsAndItsPermissionResult() throws Exception {
        // Every answer is a string; the camera permission is not granted here, so
        // checkSelfPermission gives -1, PackageManager.PERMISSION_DENIED.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), CInterface.customAction("getAndroidApiVersion", map()));
        assertEquals("34", CInterface.customAction("getTargetSdkVersion", map()));
        assertEquals("-1", CInterface.customAction("checkSelfPermission", map("permission", Manifest.permission.CAMERA)));
        CInterface.customAction("openApp", map("url", "other://app"));
        // openApp starts an activity whose data is the given url, read back from the shadow's
        // queue of started intents.
        assertEquals(Uri.parse("other://app"), shadowOf(game).getNextStartedActivity().getData());

        // Permissions are passed as a JSON array string; the result arrives only when
        // onRequestPermissionsResult is called, which the test does by hand with request code
        // 25706010 and grant result 0, PERMISSION_GRANTED.
        CInterface.customAction("requestPermissions", map("permissions", "[\"" + Manifest.permission.CAMERA + "\"]"));
        game.onRequestPermissionsResult(25706010, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        // Both lists come back in the logged map, with the permissions still as JSON strings.
        assertEquals("[onRequestPermissions {grantResults=[0], permissions=[\"android.permission.CAMERA\"]}]",
                heard("onRequestPermissions").toString());
    }

    @Test
    public void activityResultsReachTheEnginesImagePicker() {
        // A ZLUtility is built on the game before the pick; the cancelled result for request code
        // 10001 must reach the engine as onGetImage(1, failed).
        new ZLUtility(game);
        game.startActivityForResult(new Intent(Intent.ACTION_PICK), 10001);
        // receiveResult delivers RESULT_CANCELED with no data for the pick intent that was just
        // started.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(engine.printed(), engine.printed().contains("UE4 ZLUtility.onGetImage(1, failed)"));
    }

    @Test
    public void logAndBrowserActionsThenTheChannel() throws Exception {
        assertEquals("", CInterface.customAction("setSdkClientLogSetting", map("logLevel", "info")));
        assertEquals("", CInterface.customAction("openUrl", map("url", "https://game.example/")));
        // openUrl returns before the browser starts; the start happens only once the main looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.fennolor.browser.BrowserActivity", shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals("newsdkandroid", CInterface.customAction("getAppId", map()));
        // An unknown action gives null here, unlike actionAvailable, which answers false for one.
        assertNull(CInterface.customAction("noSuchAction", map()));
    }
}
