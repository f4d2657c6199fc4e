/*
 * Robolectric tests call ZLBrowser.action from a real host activity and record each callback, to
 * check which action names it answers and how openUrl's "type" chooses between starting
 * BrowserActivity and showing a popup window. Each callback call is stored in flags as
 * "name:flag", so assertions compare the whole ordered list of events. JUnit builds a new test
 * instance per method, so host, flags and callBack are new in every test.
 */
package com.fennolor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.fennolor.sdk.core.open.SDKInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZLBrowserTest {
    /**
     * A fully set-up plain Activity acts as the caller, so intents it starts can be read back
     * through its shadow.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> flags = new ArrayList<>();
    /**
     * Only the callback name and the "flag" entry of its data are kept; any other entries in data
     * go unchecked.
     */
    private final SDKInterface.CustomActionCallBack callBack = (name, data) -> flags.add(name + ":" + data.get("flag"));

    /**
     * Every call passes isStop "1", so no test here covers another isStop value; the result is
     * whatever action returns.
     */
    private String openUrl(String type, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("url", url);
        params.put("isStop", "1");
        return ZLBrowser.action(host, "openUrl", params, callBack);
    }

    @Test
    public void actionServesOpenUrlAndActionAvailableOnly() {
        HashMap<String, String> query = new HashMap<>();
        query.put("availableActionName", "openUrl");
        // Only openUrl counts as available here, while the logging module's setSdkClientLogSetting
        // and an unknown action like pay both get COMMON_SDK_NO_ACTION.
        assertEquals("true", ZLBrowser.action(host, "actionAvailable", query, callBack));
        query.put("availableActionName", "setSdkClientLogSetting");
        assertEquals("COMMON_SDK_NO_ACTION", ZLBrowser.action(host, "actionAvailable", query, callBack));
        assertEquals("COMMON_SDK_NO_ACTION", ZLBrowser.action(host, "pay", query, callBack));
    }

    @Test
    public void emptyUrlGivesParamErrorAndOpensNothing() {
        // An empty url returns the empty string, reports flag 7 exactly once and starts nothing.
        assertEquals("", openUrl("0", ""));
        assertEquals(Arrays.asList("onOpenUrl:7"), flags);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void fullScreenTypesStartTheActivityAndTypeTwoTheWindow() {
        openUrl("1", "https://example.com/a");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("landscape", started.getStringExtra("orientation"));
        assertEquals("https://example.com/a", started.getStringExtra("url"));

        // Type 2 starts no activity and instead shows a popup window, found as the application
        // shadow's latest popup.
        openUrl("2", "https://example.com/b");
        assertNull(shadowOf(host).getNextStartedActivity());
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // Only one entry is expected after both calls, because the intent from type 1 is never
        // turned into a running activity in this test.
        assertEquals(Arrays.asList("onOpenUrl:0"), flags);
    }

    @Test
    public void activityReportsStartThenCloseToTheCallback() {
        openUrl("0", "https://example.com/c");
        // Building the activity from the intent that was started is what actually runs it, taking
        // it through create, start and resume.
        ActivityController<BrowserActivity> controller =
                Robolectric.buildActivity(BrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // The query is made on the class, so it reads process-wide state rather than this one
        // instance.
        assertTrue(BrowserActivity.isShowBrowserActivity());

        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
        // The lifecycle is driven through destroy before asserting, so any teardown work in pause,
        // stop or destroy has run first.
        controller.pause().stop().destroy();
        assertFalse(BrowserActivity.isShowBrowserActivity());
        // Start reports 0 and close reports 3, each exactly once and in that order.
        assertEquals(Arrays.asList("onOpenUrl:0", "onOpenUrl:3"), flags);
    }
}
