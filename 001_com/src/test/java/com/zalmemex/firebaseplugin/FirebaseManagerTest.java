/*
 * Exercises the static FirebaseManager.action dispatcher, which maps an action name and string
 * parameters onto Analytics, Messaging, Crashlytics and Remote Config calls. It also exercises the
 * click listener of FirebaseInAppMessageManager. Every call goes through the private action
 * helper, which idles the main looper so that posted results reach the recording callback before
 * anything is asserted. The Firebase singletons' public fields (events, topics, customKeys, logs,
 * serverValues) are read to check what was applied. The callback appends to two parallel lists, so
 * names.get(i) belongs with results.get(i).
 */
package com.zalmemex.firebaseplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.fennolor.sdk.core.open.SDKInterface;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.CampaignMetadata;
import com.google.firebase.inappmessaging.model.InAppMessage;
import com.google.firebase.inappmessaging.model.MessageType;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseManagerTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and empty
     * callback lists.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> names = new ArrayList<>();
    private final List<HashMap<String, String>> results = new ArrayList<>();
    private final SDKInterface.CustomActionCallBack callBack = (name, result) -> {
        names.add(name);
        results.add(result);
    };

    /**
     * Pairs alternating arguments into a map, and CrashSightManagerTest uses it too; map("a", "1",
     * "b", "2") gives {a=1, b=2}. An odd count throws at keysAndValues[i + 1], and a repeated key
     * keeps its last value.
     */
    public static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Returns the dispatcher's immediate answer; callback results posted to the main looper arrive
     * only during the idle().
     */
    private String action(String name, HashMap<String, String> params) throws Exception {
        String answer = FirebaseManager.action(activity, name, params, callBack);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void eventValuesAreTypedByKeyAndTheEventNameIsNotAParameter() throws Exception {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        analytics.events.clear();
        // Typing goes by key, not by text: "price" becomes the double 9.5 and "level" the long 3.
        // "quantity" is a long key whose "2.5" gives 0, and other keys such as "item" stay
        // strings.
        assertEquals("", action("sendFirebaseEvent", map("eventName", "buy", "price", "9.5", "level", "3",
                "quantity", "2.5", "item", "sword")));
        assertEquals("buy", analytics.events.get(0).first);
        Bundle params = analytics.events.get(0).second;
        assertEquals(9.5, params.getDouble("price"), 0);
        assertEquals(3L, params.get("level"));
        assertEquals(0L, params.get("quantity"));
        assertEquals("sword", params.get("item"));
        assertFalse(params.containsKey("eventName"));

        // Without eventName nothing is logged, so the count stays at 1.
        action("sendFirebaseEvent", map("price", "1"));
        assertEquals(1, analytics.events.size());

        action("firebaseSetUserProperty", map("vip", "2"));
        action("firebaseSetUserId", map("user_id", "u1"));
        assertEquals("2", analytics.userProperties.get("vip"));
        assertEquals("u1", analytics.userId);
    }

    @Test
    public void topicsTokenAndIdReachTheCallback() throws Exception {
        action("firebaseSubscribeToTopic", map("topic_name", "news"));
        // A topic name with a space is reported as a failure, and a call with no topic_name gets
        // no callback at all, hence only two entries.
        action("firebaseSubscribeToTopic", map("topic_name", "bad topic"));
        action("firebaseSubscribeToTopic", map());
        assertEquals(2, names.size());
        assertEquals("onFirebaseSubscribeToTopic", names.get(0));
        assertEquals("{\"isSuccess\":\"true\"}", results.get(0).get("result"));
        assertEquals("{\"isSuccess\":\"false\"}", results.get(1).get("result"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("news"));
        action("firebaseUnsubscribeFromTopic", map("topic_name", "news"));
        assertFalse(FirebaseMessaging.getInstance().topics.contains("news"));

        // The token arrives twice in the result map: under "token" and inside the JSON string
        // under "result".
        action("refreshFirebaseToken", map());
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals("onRefreshFirebaseToken", names.get(2));
        assertEquals(token, results.get(2).get("token"));
        assertEquals(token, new JSONObject(results.get(2).get("result")).getString("token"));

        action("getFirebaseId", map());
        assertEquals("onGetFirebaseId", names.get(3));
        assertEquals("0", results.get(3).get("flag"));
        assertEquals(FirebaseAnalytics.getInstance(activity).getAppInstanceId().getResult(), results.get(3).get("firebaseId"));
    }

    @Test
    public void crashSettersCheckTheirValues() throws Exception {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // crashValueType 2 stores an int and 1 a boolean, where "yes" reads as false. A value that
        // does not fit type 3, or a missing crashKey, answers "false".
        assertEquals("true", action("setCrashObjectValue", map("crashKey", "k", "crashValue", "7", "crashValueType", "2")));
        assertEquals(7, crashlytics.customKeys.get("k"));
        assertEquals("true", action("setCrashObjectValue", map("crashKey", "b", "crashValue", "yes", "crashValueType", "1")));
        assertEquals(false, crashlytics.customKeys.get("b"));
        assertEquals("false", action("setCrashObjectValue", map("crashKey", "k", "crashValue", "x", "crashValueType", "3")));
        assertEquals("false", action("setCrashObjectValue", map("crashValue", "1")));
        assertEquals("true", action("setCustomCrashLog", map("customlog", "boss fight")));
        assertEquals("boss fight", crashlytics.logs.get(crashlytics.logs.size() - 1));
        // An empty identifier answers "false"; "u9" answers "true" and becomes the Crashlytics
        // user id.
        assertEquals("false", action("setUserIdentifier", map("identifier", "")));
        assertEquals("true", action("setUserIdentifier", map("identifier", "u9")));
        assertEquals("u9", crashlytics.userId);
    }

    @Test
    public void checkPredictionLogsTheEventUnlessTheRemoteValueIsFalse() throws Exception {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        analytics.events.clear();
        // With no remote value the answer is "1". A server value of "false" gives "0" and no
        // event, while "yes" logs sendEventName with an empty bundle.
        assertEquals("1", action("checkPrediction", map("checkPredictionName", "churn")));

        remoteConfig.serverValues.put("churn", "false");
        assertEquals("0", action("checkPrediction", map("checkPredictionName", "churn", "sendEventName", "will_churn")));
        assertTrue(analytics.events.isEmpty());

        remoteConfig.serverValues.put("churn", "yes");
        action("checkPrediction", map("checkPredictionName", "churn", "sendEventName", "will_churn"));
        assertEquals("will_churn", analytics.events.get(0).first);
        assertTrue(analytics.events.get(0).second.isEmpty());
    }

    @Test
    public void actionAvailableKnowsOnlyFirebaseNames() throws Exception {
        assertEquals("true", action("actionAvailable", map("availableActionName", "checkPrediction")));
        // The app sets CrashSight_appId, so the crash names are CrashSight's, not this module's.
        for (String[] nameAndAsked : new String[][]{{"actionAvailable", "setCustomCrashLog"}, {"actionAvailable", "ironSourceInit"},
                {"nope", "ironSourceInit"}}) {
            // fail throws AssertionError, which catch (Exception) does not take, so every pair
            // here must make action throw: crash names, a name from another SDK and an unknown
            // action.
            try {
                action(nameAndAsked[0], map("availableActionName", nameAndAsked[1]));
                fail(nameAndAsked[0] + " " + nameAndAsked[1]);
            } catch (Exception expected) {
            }
        }
    }

    @Test
    public void inAppMessageClickReachesTheListenerAsJson() throws Exception {
        List<String> clicks = new ArrayList<>();
        // The listener receives the code and the JSON result; concatenating them lets the first
        // character carry the code.
        FirebaseInAppMessageManager.getInstance().setFirebaseInAppMessageListener((code, result) -> clicks.add(code + result));
        FirebaseInAppMessaging.getInstance().clickMessage(new InAppMessage(new CampaignMetadata("c1", "Spring", true),
                MessageType.IMAGE_ONLY, Collections.singletonMap("gift", "7")), new Action("https://game.example/gift"));
        // An all-null message and action produce JSON holding only messageCategory "unknown",
        // because null fields are left out.
        FirebaseInAppMessaging.getInstance().clickMessage(new InAppMessage(null, null, null), new Action(null));

        // substring(1) drops the one-character code "0", which the next line checks.
        JSONObject first = new JSONObject(clicks.get(0).substring(1));
        assertEquals('0', clicks.get(0).charAt(0));
        assertEquals("https://game.example/gift", first.getString("actionUrl"));
        assertEquals("c1", first.getString("campaignId"));
        assertTrue(first.getBoolean("isTestMessage"));
        assertEquals("imageOnly", first.getString("messageCategory"));
        assertEquals("7", first.getJSONObject("data").getString("gift"));
        assertEquals("{\"messageCategory\":\"unknown\"}", clicks.get(1).substring(1));
    }
}
