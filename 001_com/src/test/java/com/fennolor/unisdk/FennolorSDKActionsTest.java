/*
 * Drives the game-facing custom actions end to end. Each test calls CInterface.customAction
 * through act, then waits on callbacks the game hears, on activities the game starts, or on
 * requests the local SdkServer records. setUp swaps the third-party platform config singleton to
 * turn on every plug-in before the GameActivity initialises, and tearDown puts the saved value
 * back. Some tests also use static state kept in library classes, such as the achievement map, the
 * review counter and the AppsFlyer instance.
 */
package com.fennolor.unisdk;

import static com.fennolor.sdk.CInterface.CInterfaceTest.await;
import static com.fennolor.sdk.CInterface.CInterfaceTest.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.share.deeplink.DeepLink;
import com.appsflyer.share.deeplink.DeepLinkResult;
import com.evrivel.ue4.GameActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.CInterface.CInterfaceTest;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.plugin.ServerJobs;
import com.fennolor.sdk.plugin.ZLSDKBindAccountActivity;
import com.fennolor.unisdk.appsflyer.ZLAppsFlyerMonitorUninstallService;
import com.fennolor.sharesdk.ZLThirdPartyShareTest;
import com.fennolor.unisdk.configs.FennolorAbroadThirdPlatformConfig;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.messaging.RemoteMessage;
import com.usercentrics.sdk.Usercentrics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import stubserver.SdkServer;

/** Each name of FennolorSDK.customAction, as the game asks it through CInterface, grouped by module. */
@RunWith(RobolectricTestRunner.class)
public class FennolorSDKActionsTest {

    /**
     * JSON that switches on all five plug-ins. It is written into the config's mConfigData before
     * the game activity is set up, so init reads it.
     */
    private static final String ALL_PLATFORMS = "{\"Firebase\":true,\"AppsFlyer\":true,\"IronSource\":true,\"UserCentrics\":true,\"CrashSight\":true}";

    private SdkServer server;
    private FennolorAbroadThirdPlatformConfig config;
    private String shippedConfig;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // Local server that answers the SDK's network calls. It is stopped in tearDown and is also
        // the source of QR codes and of the request log.
        server = CInterfaceTest.startServer();
        // This activity is never set up. It only provides a context for reaching the config
        // singleton.
        config = FennolorAbroadThirdPlatformConfig.getInstance(Robolectric.buildActivity(GameActivity.class).get());
        // Saved because the singleton outlives the test. tearDown restores it so other test
        // classes see the shipped value.
        shippedConfig = ReflectionHelpers.getField(config, "mConfigData");
        // The plug-ins are off in the shipped asset; a game that ships them on gets them at init.
        ReflectionHelpers.setField(config, "mConfigData", ALL_PLATFORMS);
        // Built only after the config swap, so its init starts with every platform on. setUp then
        // waits for onInit before any test runs.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        await(() -> !heard("onInit").isEmpty());
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(config, "mConfigData", shippedConfig);
        server.stop();
    }

    /**
     * Reads the arguments as alternating key and value. For example, ("roleId", "r1") becomes
     * {roleId=r1}. An odd count makes keysAndValues[i + 1] throw. Returns whatever string
     * customAction returns.
     */
    private static String act(String name, String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return CInterface.customAction(name, params);
    }

    /**
     * Waits until an activity start is queued, then consumes it. Explicit intents give the
     * component's class name; others give the action and the data URI, such as the market details
     * link.
     */
    private String started() throws InterruptedException {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void accountScreensAndServerLookupsOfTheLoggedInAccount() throws Exception {
        // autoLogin answers "success" at once. The onLogin callback arrives asynchronously, so the
        // test waits for it.
        assertEquals("success", act("autoLogin"));
        await(() -> !heard("onLogin").isEmpty());
        act("showUserCenter");
        assertEquals("com.fennolor.sdk.plugin.ZLUserCenterWebActivity", started());
        act("bind");
        assertEquals("com.fennolor.sdk.plugin.ZLSDKBindAccountActivity", started());
        // Both server lookups run concurrently, and the wait holds until both callbacks have
        // arrived.
        act("getUserCountryCode");
        act("funTapCheckUser", "url", "https://127.0.0.1/role", "roleId", "r1");
        await(() -> !heard("onGetUserCountryCode").isEmpty() && !heard("onFunTapCheckUser").isEmpty());
        assertTrue(heard("onGetUserCountryCode").get(0).contains("flag=0"));
        assertTrue(heard("onFunTapCheckUser").get(0).contains("validate=true"));
        // The QR code comes from the server, so the test can only confirm that the win_login
        // request reached it.
        act("wLogin", "scanCodeRes", server.newQrCode());
        await(() -> server.requests().contains("/v2/win_login"));
    }

    @Test
    public void aGuestBindingFacebookOnTheBindScreenIsHeardByTheGame() throws Exception {
        act("autoLogin");
        await(() -> !heard("onLogin").isEmpty());
        String guest = FennoLorSDK.getUserId();
        act("bind");
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The bind screen is built from the intent the game actually started, so it gets the same
        // extras.
        Activity screen = Robolectric.buildActivity(ZLSDKBindAccountActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The account LoginManager hands to the login flow. It is reset in finally so later tests
        // don't inherit it.
        LoginManager.setStandInAccount(new AccessToken("fb-token", "app", "fb-user"));
        try {
            // Clicks the Facebook button by resource name. The login started for a result is then
            // answered with RESULT_OK.
            ServerJobs.click(screen, "zl_sdk_bind_account_facebook");
            ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, login.intent);
            await(() -> !heard("onGuestBindAccount").isEmpty());
        } finally {
            LoginManager.setStandInAccount(null);
        }
        String bound = heard("onGuestBindAccount").get(0);
        // The comma after the openid makes the id match exactly, not as a prefix. ", token=" tells
        // the new token apart from guestToken.
        assertTrue(bound, bound.contains("openid=" + FennoLorSDK.getUserId() + ",") && bound.contains("guestOpenid=" + guest)
                && bound.contains("guestToken=") && bound.contains(", token="));
    }

    @Test
    public void firebaseTokensAndNotificationsReachTheGame() {
        // Firebase messaging runs through this service. The test calls its callbacks directly
        // instead of through Firebase.
        ZLAppsFlyerMonitorUninstallService messaging = Robolectric.buildService(ZLAppsFlyerMonitorUninstallService.class).create().get();
        messaging.onNewToken("token-7");
        messaging.onMessageReceived(new RemoteMessage(null, "2", Collections.<String, String>emptyMap(),
                new RemoteMessage.Notification("Raid", "starts now")));
        // A data-only message has no notification part, and still reaches the game.
        messaging.onMessageReceived(new RemoteMessage(null, "3", Collections.singletonMap("raid", "7"), null));
        // Delivery to the game is posted to the main looper, so it is drained before the checks.
        // Two messages give two notification callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onRefreshFirebaseToken {token=token-7}]", heard("onRefreshFirebaseToken").toString());
        assertTrue(heard("onFirebaseNotification").toString(), heard("onFirebaseNotification").get(0).contains("Body=starts now"));
        assertEquals(2, heard("onFirebaseNotification").size());
    }

    @Test
    public void sharesReportTheirPlatform() throws Exception {
        // With no share apps installed, each platform still answers, and its callback names the
        // platform in lower case.
        act("share2Facebook", "shareType", "0", "targetUrl", "https://game.example/");
        act("share2Twitter", "shareType", "0", "title", "hi");
        act("share2Line", "shareType", "0", "title", "hi");
        act("share2VK", "shareType", "0", "title", "hi");
        act("SharePicture", "platform", "facebook", "picture_path", "/no/such.png");
        act("shareSystemSDK", "shareType", "shareText");
        for (String platform : new String[] {"Facebook", "Twitter", "Line", "VK"}) {
            assertTrue(heard("onShare2").toString(), heard("onShare2" + platform).get(0).contains("platform=" + platform.toLowerCase()));
        }
        // A picture path that does not exist reports stateCode=-1.
        assertTrue(heard("onSharePicture").get(0).contains("stateCode=-1"));

        // A picture file reaches VK and LINE, which read it as imagePath.
        ZLThirdPartyShareTest.install(game, "com.vkontakte.android", "com.vkontakte.android.sharing.SharingExternalActivity");
        ZLThirdPartyShareTest.install(game, "jp.naver.line.android", "com.linecorp.line.share.common.view.FullPickerLaunchActivity");
        File picture = new File(game.getCacheDir(), "shot.png");
        // The bytes only need to exist as a file.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        for (String platform : new String[] {"vk", "line"}) {
            act("SharePicture", "platform", platform, "picture_path", picture.getPath(), "describe", "raid", "linkUrl", "https://game.example/");
        }
        // Three results: the failed one from above, then the VK and LINE shares in that order,
        // both with stateCode=0.
        await(() -> heard("onSharePicture").size() == 3);
        assertTrue(heard("onSharePicture").toString(), heard("onSharePicture").get(1).contains("stateCode=0")
                && heard("onSharePicture").get(2).contains("stateCode=0"));
        assertEquals("[onShareSystemSDK {flag=1}]", heard("onShareSystemSDK").toString());
    }

    @Test
    public void facebookEventsAdsInfoAppIdStoreAndPrices() throws Exception {
        // These fire-and-forget actions return an empty string.
        assertEquals("", act("submitAdsInfo", "type", "purchase", "price", "1"));
        assertEquals("", act("sendFacebookEvent", "eventName", "level_up"));
        assertEquals("", act("setFacebookLoggerDebug", "debug", "true"));
        assertEquals("", act("setFacebookAutoLogger", "enabled", "false"));
        assertEquals("newsdkandroid", act("getAppId"));
        act("getStoreCountryCode");
        await(() -> !heard("onGetStoreCountryCode").isEmpty());
        assertTrue(heard("onGetStoreCountryCode").get(0).contains("countryCode=US"));
        // Product ids are passed as keys with empty values, not under a named key.
        act("getProductPrice", "gem_60", "");
        await(() -> !heard("onGetProductPrice").isEmpty());
        assertTrue(heard("onGetProductPrice").get(0).contains("\"productId\":\"gem_60\""));
        // Two subscriptions in one request. Each must come back with its id and a price starting
        // with "$".
        act("getSUBSProductPrice", "vip_month", "", "vip_year", "");
        await(() -> !heard("onGetSUBSProductPrice").isEmpty());
        String subs = heard("onGetSUBSProductPrice").get(0);
        assertTrue(subs, subs.contains("flag=0") && subs.contains("\"productId\":\"vip_month\",\"price\":\"$")
                && subs.contains("\"productId\":\"vip_year\",\"price\":\"$"));
        assertEquals("", act("checkOwnPurchases"));
    }

    @Test
    public void webPaysAnswerOnPay() throws Exception {
        act("autoLogin");
        await(() -> !heard("onLogin").isEmpty());
        act("multiPay", "orderId", "o-1");
        act("airWallexPay", "orderId", "o-2");
        // Both web pays answer on onPay. The first carries its order id and flag=3.
        await(() -> heard("onPay").size() == 2);
        assertTrue(heard("onPay").toString(), heard("onPay").get(0).contains("orderId=o-1") && heard("onPay").get(0).contains("flag=3"));
    }

    @Test
    public void achievements() throws Exception {
        // A static map that the Games achievements client reads, keyed by achievement id. It is
        // cleared at the end of the test.
        AchievementsClient.achievements.put("a1", new Achievement("a1", "First", "first win", Achievement.TYPE_STANDARD, 0, 5));
        AchievementsClient.achievements.put("a2", new Achievement("a2", "Ten", "ten wins", Achievement.TYPE_INCREMENTAL, 10, 5));
        act("achievementUnlock", "achievementId", "a1");
        // An id that is not in the map makes the second unlock report flag=1.
        act("achievementUnlock", "achievementId", "none");
        act("achievementIncrement", "achievementId", "a2", "numStep", "3");
        act("achievementLoad", "forceReload", "true");
        // Results are posted to the main looper, so it is drained before reading them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onAchievementUnlock {flag=0}]", heard("onAchievementUnlock").subList(0, 1).toString());
        assertTrue(heard("onAchievementUnlock").get(1).contains("flag=1"));
        assertEquals("[onAchievementIncrement {flag=0}]", heard("onAchievementIncrement").toString());
        // After incrementing a2 by 3, loading reports currentSteps 3.
        assertTrue(heard("onAchievementLoad").get(0).contains("\"currentSteps\":3"));
        act("achievementShow");
        shadowOf(Looper.getMainLooper()).idle();
        // Showing achievements starts an activity for result with request code 9871.
        assertEquals(9871, shadowOf(game).getNextStartedActivityForResult().requestCode);
        AchievementsClient.achievements.clear();
    }

    @Test
    public void plugInsAnswerTheirNames() throws Exception {
        act("getAppsFlyerId");
        assertFalse(heard("onGetAppsFlyerId").isEmpty());
        // sendAppsFlyerEvent is reported as available because AppsFlyer is on in ALL_PLATFORMS.
        assertEquals("true", act("actionAvailable", "availableActionName", "sendAppsFlyerEvent"));
        act("refreshFirebaseToken");
        await(() -> !heard("onRefreshFirebaseToken").isEmpty());
        assertEquals("", act("crashSightLog", "log", "boss fight"));
        act("usercentricsInit");
        // usercentricsInit passes the configured rule set id into the static Usercentrics options.
        assertEquals("YOUR_USERCENTRICS_RULESET_ID", Usercentrics.options.ruleSetId);
        assertEquals("", act("ironSourceInit"));
        // The show action is sent again on every poll until an onIronSource callback arrives. The
        // rewarded-video callback then reports available=false.
        await(() -> act("ironSourceAdsShow", "adsId", "p1") != null && !heard("onIronSource").isEmpty());
        assertTrue(heard("onIronSourceRewardedVideo").get(0).contains("available=false"));
    }

    @Test
    public void appsFlyerDeepLinksReachTheGame() {
        // A FOUND result's deep-link values reach the game as a JSON string under deepLinkData.
        AppsFlyerLib.getInstance().deliverDeepLink(new DeepLinkResult(DeepLinkResult.Status.FOUND, new DeepLink(Collections.singletonMap("room", "7"))));
        assertTrue(heard("onAppsFlyerDeepLink").contains("onAppsFlyerDeepLink {deepLinkData={\"room\":\"7\"}}"));
    }

    @Test
    public void channelStateReviewStoreNotificationsAndConfig() throws Exception {
        // isInit both returns "0" and sends onIsInit to the game.
        assertEquals("0", act("isInit"));
        assertEquals("[onIsInit {isInit=0}]", heard("onIsInit").toString());
        assertEquals("", act("setUserAuanyExtInfo", "extinfo", "{}"));
        // flowsLaunched is a static counter shared with other tests, so the check compares against
        // the count before the call.
        int reviews = ReviewManager.flowsLaunched;
        act("googleReviewInApp");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reviews + 1, ReviewManager.flowsLaunched);
        // Makes the market details intent resolve to the Play Store package, so
        // openGooglePlayStore can start it and return "0".
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game.getPackageName())), store);
        assertEquals("0", act("openGooglePlayStore"));
        assertTrue(started().contains("details?id=" + game.getPackageName()));
        act("checkAndShowNotification", "notificationType", "addNotification", "notificationId", "5", "title", "t", "content", "c",
                "delayTime", "60");
        assertFalse(heard("ZLLocalNotification ").isEmpty());
        act("areNotificationsEnabled");
        assertFalse(heard("ZLLocalNotificationSet").isEmpty());
        act("deleteAllNotificationOrAlarm");
        assertEquals("1", act("getSdkSvnVersion"));
        // CrashSight is turned off, then turned back on with "true" so the config singleton is
        // left as other tests expect it.
        act("setGlobalConfig", "shouldInitCrashSight", "false");
        assertFalse(config.isCrashSightEnable());
        act("setGlobalConfig", "shouldInitCrashSight", "true");
        assertEquals("true", act("actionAvailable", "availableActionName", "share2VK"));
        assertEquals("", act("initDaizong"));
    }

    @Test
    public void registeredActionsOfTheCore() {
        // Core actions that return values directly, with no callback.
        assertEquals("0", act("getChannelId"));
        assertEquals("", act("getSubChannelID"));
        assertEquals("", act("getLoginExt"));
        assertEquals("", act("getInitParamByName", "name", "channelType"));
        assertEquals("", act("getChannelType"));
        act("showNote");
        assertFalse(heard("onShowNote").isEmpty());
        assertEquals("false", act("onKeyDown"));
        // A second init runs, but the game hears init once.
        assertEquals("", act("reInit"));
        // The only onInit is still the one heard in setUp.
        assertEquals(1, heard("onInit").size());
    }
}
