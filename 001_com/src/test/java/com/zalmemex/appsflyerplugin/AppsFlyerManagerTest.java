/*
 * Tests AppsFlyerManager's init and string-named actions against the shared AppsFlyerLib instance,
 * whose public fields record the keys, ids, events, ad revenues and deep-link delivery. Before
 * each test, reflection resets the static single and isInited fields, so the manager starts
 * uninitialized. A recording callback keeps event names and result maps in order. The tests cover
 * results buffered until a listener is set, setters that do nothing before init, fallback
 * defaults, parsing of event values, filtering of ad revenue and the flags used for invite links.
 */
package com.zalmemex.appsflyerplugin;

import static com.zalmemex.firebaseplugin.FirebaseManagerTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.share.MediationNetwork;
import com.appsflyer.share.deeplink.DeepLink;
import com.appsflyer.share.deeplink.DeepLinkResult;
import com.fennolor.sdk.core.open.SDKInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One library instance is shared across tests, so the tests clear its lists wherever counts
     * are checked.
     */
    private final AppsFlyerLib lib = AppsFlyerLib.getInstance();
    private final List<String> names = new ArrayList<>();
    private final List<HashMap<String, String>> results = new ArrayList<>();
    private final SDKInterface.CustomActionCallBack callBack = (name, result) -> {
        names.add(name);
        results.add(result);
    };
    private AppsFlyerManager manager;

    @Before
    public void freshManager() throws Exception {
        for (String name : new String[]{"single", "isInited"}) {
            Field field = AppsFlyerManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Resets single to null and isInited to false.
            field.set(null, name.equals("single") ? null : false);
        }
        manager = AppsFlyerManager.getInstance();
    }

    private String action(String name, HashMap<String, String> params) throws Exception {
        return manager.action(activity, name, params, callBack);
    }

    @Test
    public void attributionAndDeepLinksReachAListenerSetLater() throws Exception {
        // The non-organic attribution applies only during init. The finally block restores an
        // organic state so later tests do not see first-launch conversion data.
        lib.firstLaunch = true;
        lib.attribution.put("af_status", "Non-organic");
        lib.attribution.put("campaign", "spring");
        try {
            manager.init(activity);
        } finally {
            lib.attribution.remove("campaign");
            lib.attribution.put("af_status", "Organic");
        }
        // Delivered before any listener exists, to check what is buffered and what is dropped.
        lib.deliverDeepLink(new DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null));
        List<HashMap<String, String>> heard = new ArrayList<>();
        manager.setDeepLinkListener(heard::add);
        // The listener set later gets two buffered entries: first the deferred deep-link data,
        // then the conversion success. The NOT_FOUND result added nothing.
        assertEquals(2, heard.size());
        assertEquals("spring", new JSONObject(heard.get(0).get("deferredDeepLinkData")).optString("campaign"));
        // A missing media_source is stored as an empty string rather than left out.
        assertEquals("", new JSONObject(heard.get(0).get("deferredDeepLinkData")).optString("media_source", "missing"));
        assertTrue(heard.get(1).containsKey("onConversionDataSuccess"));

        // Once a listener is set, a FOUND deep link arrives at once, with its parameters as JSON
        // under deepLinkData.
        lib.deliverDeepLink(new DeepLinkResult(DeepLinkResult.Status.FOUND, new DeepLink(Collections.singletonMap("room", "7"))));
        assertEquals("{\"room\":\"7\"}", heard.get(2).get("deepLinkData"));
    }

    @Test
    public void settersWaitForInitAndFallBackToDefaults() throws Exception {
        // Before init, the id query returns "" and also sends a callback with an empty
        // appsFlyerId.
        assertEquals("", action("getAppsFlyerId", map()));
        lib.currencyCode = null;
        // A setter called before init is ignored, so the currency stays null.
        action("setAppsCurrencyCode", map("currency", "EUR"));
        assertNull(lib.currencyCode);

        manager.init(activity);
        assertEquals("YOUR_APPSFLYER_DEV_KEY", lib.devKey);
        action("setAppsFlyerUserId", map("appsFlyerUserId", "player1"));
        // Fallbacks: non-numeric seconds become 5, an empty currency becomes USD and a missing
        // store name becomes Examplestore.
        action("setAppsFlyerBetweenSession", map("seconds", "soon"));
        action("setAppsCurrencyCode", map("currency", ""));
        action("setAppsFlyerOutOfStore", map());
        assertEquals("player1", lib.customerUserId);
        assertEquals(5, lib.minTimeBetweenSessions);
        assertEquals("USD", lib.currencyCode);
        assertEquals("Examplestore", lib.outOfStore);
        assertEquals(lib.getAppsFlyerUID(activity), action("getAppsFlyerId", map()));
        // The setters add no callback entries, so index 1 holds the second id query.
        assertEquals("", results.get(0).get("appsFlyerId"));
        assertEquals(lib.getAppsFlyerUID(activity), results.get(1).get("appsFlyerId"));
    }

    @Test
    public void eventsAndAdRevenueAreSentWithTheirValues() throws Exception {
        manager.init(activity);
        lib.events.clear();
        lib.adRevenues.clear();
        // An object value becomes a map of string values ("5"), an empty array gives an empty map,
        // and a non-empty array is not sent at all.
        action("sendAppsFlyerEvent", map("eventName", "af_level", "eventValue", "{\"level\":5}"));
        action("sendAppsFlyerEvent", map("eventName", "af_tutorial", "eventValue", "[]"));
        action("sendAppsFlyerEvent", map("eventName", "af_bad", "eventValue", "[1]"));
        assertEquals(2, lib.events.size());
        assertEquals("5", lib.events.get(0).second.get("level"));
        assertTrue(lib.events.get(1).second.isEmpty());
        assertEquals("onSendAppsFlyerEvent", names.get(0));
        assertEquals("0", results.get(0).get("state"));

        // Only the first row is logged. The lowercase network name and the non-numeric revenue are
        // rejected, and extra keys such as placement are passed on as additional parameters.
        action("logAdRevenue", map("monetizationNetwork", "admob", "mediationNetwork", "IRONSOURCE",
                "currencyIso4217Code", "USD", "revenue", "0.25", "placement", "banner"));
        action("logAdRevenue", map("monetizationNetwork", "admob", "mediationNetwork", "ironsource",
                "currencyIso4217Code", "USD", "revenue", "0.25"));
        action("logAdRevenue", map("monetizationNetwork", "admob", "mediationNetwork", "UNITY",
                "currencyIso4217Code", "USD", "revenue", "lots"));
        assertEquals(1, lib.adRevenues.size());
        assertEquals(MediationNetwork.IRONSOURCE, lib.adRevenues.get(0).first.mediationNetwork);
        assertEquals(0.25, lib.adRevenues.get(0).first.revenue, 0);
        assertEquals(Collections.singletonMap("placement", "banner"), lib.adRevenues.get(0).second);
    }

    @Test
    public void inviteLinkFlags() throws Exception {
        // Flag 2 before init, and flag 3 after init when oneLinkId or the whole parameter map is
        // missing.
        action("generateAppsFlyerInviteLink", map("oneLinkId", "abc"));
        manager.init(activity);
        action("generateAppsFlyerInviteLink", map("channel", "line"));
        action("generateAppsFlyerInviteLink", null);
        // A complete request gives flag 0 and an inviteUrl whose path is the oneLinkId. The
        // channel and referrerId become af_ parameters, other keys pass through, and oneLinkId is
        // not kept as a query parameter.
        action("generateAppsFlyerInviteLink", map("oneLinkId", "abc", "channel", "line", "referrerId", "p1", "room", "7"));
        assertEquals("2", results.get(0).get("flag"));
        assertEquals("3", results.get(1).get("flag"));
        assertEquals("3", results.get(2).get("flag"));
        assertEquals("0", results.get(3).get("flag"));
        assertEquals("onGenerateAppsFlyerInviteLink", names.get(3));
        Uri link = Uri.parse(results.get(3).get("inviteUrl"));
        assertEquals("/abc", link.getPath());
        assertEquals("line", link.getQueryParameter("af_channel"));
        assertEquals("p1", link.getQueryParameter("af_referrer_uid"));
        assertEquals("7", link.getQueryParameter("room"));
        assertNull(link.getQueryParameter("oneLinkId"));
    }

    @Test
    public void unknownNamesThrow() throws Exception {
        // actionAvailable returns "true" for a supported name. Asking about an unsupported name,
        // or calling that name directly, throws.
        assertEquals("true", action("actionAvailable", map("availableActionName", "logAdRevenue")));
        for (String name : new String[]{"actionAvailable", "sendFirebaseEvent"}) {
            try {
                action(name, map("availableActionName", "sendFirebaseEvent"));
                fail(name);
            } catch (Exception expected) {
            }
        }
    }
}
