/*
 * Checks SDKBase through a minimal Channel subclass whose login, logout and pay answer at once
 * with flag 0, while a callback records each result name the game receives. setUp calls init once,
 * so each test starts with one initImpl call and the activity registered. The tests cover how
 * results are forwarded by name, when init counts as done, and how customAction dispatches by name
 * using the channel's ConfigReader.
 */
package com.fennolor.sdk.core.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SDKBaseTest {
    /** A channel that reports what the game asks of it at once. */
    static class Channel extends SDKBase {
        /**
         * inits counts initImpl calls, order keeps the last order passed to doPayImpl, and reader
         * is whatever a test assigns, null until then.
         */
        int inits;
        OrderParams order;
        ConfigReader reader;

        @Override public String getChannelName() { return "test"; }
        @Override protected String getVersion() { return "1"; }
        @Override protected ConfigReader getConfigReader() { return reader; }
        @Override protected void initImpl() { inits++; }
        @Override protected void doLoginImpl() { onLogin(flag("0")); }
        @Override protected void doLogoutImpl() { onLogout(flag("0")); }
        @Override protected void doPayImpl(OrderParams order) { this.order = order; onPay(flag("0")); }
        @Override public int getChannelId() { return 7; }
    }

    private final List<String> names = new ArrayList<>();
    /**
     * Only the result names are kept, in arrival order; the result maps are dropped.
     */
    private final SDKInterface.CustomActionCallBack game = (name, result) -> names.add(name);
    private Activity activity;
    private Channel channel;

    private static HashMap<String, String> flag(String flag) {
        HashMap<String, String> map = new HashMap<>();
        map.put("flag", flag);
        return map;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        channel = new Channel();
        channel.init(activity, game);
    }

    @Test
    public void resultsReachTheGameByNameAndInitCountsOnlyOnFlagZero() {
        assertSame(activity, SDKBase.getActivity());
        assertEquals(1, channel.inits);
        // onInit forwards the result either way, but only flag 0 marks the channel as initialised:
        // the 1 leaves isInit false.
        channel.onInit(flag("1"));
        assertFalse(channel.isInit());
        channel.onInit(flag("0"));
        assertTrue(channel.isInit());
        channel.login();
        channel.logout();
        OrderParams order = new OrderParams();
        channel.pay(order);
        // pay hands the very same OrderParams object to doPayImpl.
        assertSame(order, channel.order);
        // extCallBackAction forwards any result name to the game, here onBind.
        channel.extCallBackAction("onBind", flag("0"));
        assertEquals(List.of("onInit", "onInit", "onLogin", "onLogout", "onPay", "onBind"), names);

        List<HashMap<String, String>> deviceInfo = new ArrayList<>();
        // The device info listener is set on SDKBase itself, so it stays in place after this test.
        SDKBase.setAsyncDeviceInfoBackListener((action, params) -> deviceInfo.add(params));
        SDKBase.asyncDeviceInfoBack("onGetDeviceIdAsync", Collections.singletonMap("deviceId", "d1"));
        assertEquals("d1", deviceInfo.get(0).get("deviceId"));
    }

    @Test
    public void customActionsDispatchByNameWithTheChannelsConfig() {
        // Before a reader is set, getChannelType gives an empty string instead of failing.
        assertEquals("", channel.customAction("getChannelType", new HashMap<>(), null));
        channel.reader = new ConfigReader() {
            @Override public Map<String, Param> getInitConfig() { return Map.of("channelType", new Param("gp"), "region", new Param("eu")); }
            @Override public Map<String, Param> getLoginConfig() { return Map.of(); }
            @Override public Map<String, Param> getPayConfig() { return Map.of(); }
        };
        // getChannelId answers the channel's id as a string, and asking twice gives the same
        // value; params and callback may both be null.
        assertEquals("7", channel.customAction("getChannelId", null, null));
        assertEquals("7", channel.customAction("getChannelId", null, null));
        assertEquals("gp", channel.customAction("getChannelType", null, null));
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "region");
        // getInitParamByName looks up the key given under name in the init config.
        assertEquals("eu", channel.customAction("getInitParamByName", params, null));
        assertNull(channel.customAction("noSuchAction", params, null));

        // reInit runs initImpl again, raising the count from 1 to 2.
        channel.customAction("reInit", null, null);
        assertEquals(2, channel.inits);
        // showNote reports onShowNote through the callback it is given; the list shows that
        // nothing else in this test reached the game before it.
        channel.customAction("showNote", null, game);
        channel.onInit(flag("0"));
        assertEquals(List.of("onShowNote", "onInit"), names);
    }
}
