/*
 * Drives ZLIronSourceAdsManager through its string-named action entry point with a callback that
 * records each event name and result map. Each test then checks those records and the public
 * static fields of IronSource, which capture the app key, shown placements, load counts and
 * registered listeners. Before every test, reflection clears the manager's static singleton and
 * the IronSource flags are reset, so each test starts uninitialized. Ad events are simulated by
 * calling the captured listeners directly. The init helper waits until the first interstitial load
 * is seen.
 */
package com.zalmemex.ads;

import static com.zalmemex.firebaseplugin.FirebaseManagerTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.ViewGroup;

import com.fennolor.sdk.core.open.SDKInterface;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZLIronSourceAdsManagerTest {

    /**
     * A fully set-up Robolectric activity, so its android.R.id.content view exists for the banner
     * test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> names = new ArrayList<>();
    private final List<HashMap<String, String>> results = new ArrayList<>();
    /**
     * Appends names and results in matching order, and last() reads the newest pair.
     */
    private final SDKInterface.CustomActionCallBack callBack = (name, result) -> {
        names.add(name);
        results.add(result);
    };
    /**
     * A single AdInfo is passed to every listener call, and its contents are never checked.
     */
    private final AdInfo adInfo = new AdInfo("test");

    @Before
    public void freshManagerAndNetwork() throws Exception {
        // Without clearing the static singleton, getInstance would return the manager from an
        // earlier test along with its init state.
        Field single = ZLIronSourceAdsManager.class.getDeclaredField("single");
        single.setAccessible(true);
        single.set(null, null);
        IronSource.appKey = null;
        IronSource.rewardedVideoAvailable = false;
        IronSource.interstitialReady = false;
        IronSource.interstitialLoads = 0;
        IronSource.shown.clear();
    }

    private String action(String name, HashMap<String, String> params) throws Exception {
        // Fetches the manager on each call; after the reset in @Before it is one instance for the
        // whole test.
        return ZLIronSourceAdsManager.getInstance(activity).action(activity, name, params, callBack);
    }

    private void init() throws Exception {
        // The first load may happen after action returns, so this polls up to 200 times 10 ms,
        // about two seconds, for the load to be counted.
        assertEquals("", action("ironSourceInit", map()));
        for (int i = 0; i < 200 && IronSource.interstitialLoads == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals("YOUR_IRONSOURCE_APP_KEY", IronSource.appKey);
        // Init triggers exactly one interstitial load, which later tests count on as their
        // starting point.
        assertEquals(1, IronSource.interstitialLoads);
    }

    private HashMap<String, String> last(String name) {
        // Fails if the newest event is not the expected one. It throws if no event was recorded at
        // all.
        assertEquals(name, names.get(names.size() - 1));
        return results.get(results.size() - 1);
    }

    @Test
    public void showIsIgnoredBeforeInitAndInitNeedsACallback() throws Exception {
        IronSource.rewardedVideoAvailable = true;
        // Before init, a show request does nothing even with a video available.
        assertEquals("", action("ironSourceAdsShow", map()));
        // With a null callback, ironSourceInit does not initialize: appKey stays null and the next
        // show is still ignored.
        assertEquals("", ZLIronSourceAdsManager.getInstance(activity).action(activity, "ironSourceInit", map(), null));
        assertEquals("", action("ironSourceAdsShow", map()));
        assertTrue(IronSource.shown.isEmpty());
        assertNull(IronSource.appKey);
    }

    @Test
    public void rewardedVideoStates() throws Exception {
        init();
        // Without an available video, the manager reports state 2 with available false and shows
        // nothing.
        action("ironSourceAdsShow", map("adsId", "p1"));
        assertEquals(map("state", "2", "available", "false"), last("onIronSourceRewardedVideo"));
        IronSource.rewardedVideoAvailable = true;
        // Shown entries are recorded as the ad kind and the placement, for example
        // "RewardedVideo:p1".
        action("ironSourceAdsShow", map("adsType", "ironSourceRewardedVideo", "adsId", "p1"));
        assertEquals("RewardedVideo:p1", IronSource.shown.get(0));

        IronSource.rewardedVideoListener.onAdOpened(adInfo);
        assertEquals(map("state", "0"), last("onIronSourceRewardedVideo"));
        // The Placement fields become string entries: id 3, name p1, reward gems, amount 50.
        IronSource.rewardedVideoListener.onAdRewarded(new Placement(3, "p1", "gems", 50), adInfo);
        assertEquals(map("state", "5", "placementId", "3", "placementName", "p1", "rewardName", "gems", "rewardAmount", "50"),
                last("onIronSourceRewardedVideo"));
        // A rewarded-video show failure gives state -1 along with the error code and message.
        IronSource.rewardedVideoListener.onAdShowFailed(new IronSourceError(509, "no fill"), adInfo);
        assertEquals(map("state", "-1", "errorCode", "509", "errorMessage", "no fill"), last("onIronSourceRewardedVideo"));
    }

    @Test
    public void interstitialShowsWhenReadyOrOnceLoaded() throws Exception {
        init();
        // When the interstitial is not ready, nothing is shown and a second load starts, bringing
        // the count to 2.
        action("ironSourceAdsShow", map("adsType", "ironSourceInterstitial", "adsId", "i1"));
        assertTrue(IronSource.shown.isEmpty());
        assertEquals(2, IronSource.interstitialLoads);
        IronSource.interstitialReady = true;
        // A ready event reports state 0 and shows the pending interstitial, recorded with a null
        // placement.
        IronSource.interstitialListener.onAdReady(adInfo);
        assertEquals(map("state", "0"), last("onIronSourceInterstitial"));
        assertEquals("Interstitial:null", IronSource.shown.get(0));

        // Closing reports state 2 and starts the next load, bringing the count to 3.
        IronSource.interstitialListener.onAdClosed(adInfo);
        assertEquals(map("state", "2"), last("onIronSourceInterstitial"));
        assertEquals(3, IronSource.interstitialLoads);
        IronSource.interstitialReady = true;
        IronSource.interstitialListener.onAdReady(adInfo);
        // A later ready event does not show again, so the pending show was used only once.
        assertEquals(1, IronSource.shown.size());
        action("ironSourceAdsShow", map("adsType", "ironSourceInterstitial", "adsId", "i2"));
        // When the ad is already ready, the show happens at once with the requested adsId.
        assertEquals("Interstitial:i2", IronSource.shown.get(1));
        IronSource.interstitialListener.onAdShowFailed(new IronSourceError(1, "x"), adInfo);
        // An interstitial show failure gives state -2, where the rewarded video gave -1.
        assertEquals("-2", last("onIronSourceInterstitial").get("state"));
    }

    @Test
    public void bannerLoadsIntoTheAddedViewAndReportsItsStates() throws Exception {
        init();
        action("ironSourceAdsShow", map("adsType", "ironSourceBanner", "adsId", "b1"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The manager adds the banner layout as the last child of the content view and loads it
        // with the given adsId.
        IronSourceBannerLayout banner = (IronSourceBannerLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals("b1", banner.loadedPlacement);
        banner.listener.onAdLoaded(adInfo);
        assertEquals(map("state", "0"), last("onIronSourceBanner"));
        // A load failure gives state -1 with code and message, and leaving the app gives state 4.
        banner.listener.onAdLoadFailed(new IronSourceError(606, "none"));
        assertEquals(map("state", "-1", "errorCode", "606", "errorMessage", "none"), last("onIronSourceBanner"));
        banner.listener.onAdLeftApplication(adInfo);
        assertEquals(map("state", "4"), last("onIronSourceBanner"));
        ZLIronSourceAdsManager.getInstance(activity).destroyAndDetachBanner();
        assertTrue(banner.destroyed);
    }

    @Test
    public void settingsImpressionsAndQueries() throws Exception {
        // The callback echoes segmentName under methodBackName onSetSegment. The parsed fields end
        // up on IronSource.segment as asserted below, for example level "12" becomes 12.
        action("ironSourceAdvancedSettings", map("methodName", "setSegment", "segmentName", "whales", "age", "old",
                "gender", "Female", "paying", "FALSE", "level", "12"));
        assertEquals(map("segmentName", "whales", "methodBackName", "onSetSegment"), last("onIronSourceAdvancedSettings"));
        assertEquals(1, IronSource.segment.age);
        assertEquals("male", IronSource.segment.gender);
        assertTrue(IronSource.segment.isPaying);
        assertEquals(12, IronSource.segment.level);
        action("ironSourceAdvancedSettings", map("methodName", "setConsent", "consent", "false"));
        assertFalse(IronSource.consent);
        // Every parameter except methodName is passed on as a server parameter.
        action("ironSourceAdvancedSettings", map("methodName", "setRewardedVideoServerParameters", "server", "eu"));
        assertEquals(map("server", "eu"), IronSource.rewardedVideoServerParameters);

        // Registers a listener whose impression success sends the impression JSON as a string
        // under adsData.
        action("ironSourceAddImpressionDataListener", map());
        IronSource.impressionDataListeners.get(IronSource.impressionDataListeners.size() - 1)
                .onImpressionSuccess(new ImpressionData(new JSONObject().put("revenue", 0.01)));
        assertEquals(map("adsData", "{\"revenue\":0.01}"), last("onIronSourceAddImpressionDataListener"));

        // Before init, the availability query returns "".
        assertEquals("", action("ironSourceCustomAction", map("methodName", "isAdsAvailable", "adsType", "Interstitial")));
        init();
        // This reply quotes the flag as a string, while the capped-placement reply below returns a
        // JSON boolean.
        assertEquals("{\"isAvailable\":\"false\"}", action("ironSourceCustomAction", map("methodName", "isAdsAvailable", "adsType", "Interstitial")));
        // Without a placementName, the reply is a JSON object whose errorMsg explains the problem.
        assertEquals("placementName is empty", new JSONObject(action("ironSourceCustomAction",
                map("methodName", "getRewardedVideoPlacementInfo"))).getString("errorMsg"));
        IronSource.cappedPlacements.add("p9");
        assertEquals("{\"isAvailable\":false}", action("ironSourceCustomAction", map("methodName", "isBannerPlacementCapped", "placementName", "p9")));
        // An unknown methodName returns null rather than throwing.
        assertNull(action("ironSourceCustomAction", map("methodName", "nope")));
    }

    @Test
    public void unknownNamesThrow() throws Exception {
        // actionAvailable returns "true" for a supported name. Asking about an unsupported name,
        // or calling that name directly, throws.
        assertEquals("true", action("actionAvailable", map("availableActionName", "ironSourceAdsShow")));
        for (String name : new String[]{"actionAvailable", "sendFirebaseEvent"}) {
            try {
                action(name, map("availableActionName", "sendFirebaseEvent"));
                fail(name);
            } catch (Exception expected) {
            }
        }
    }
}
