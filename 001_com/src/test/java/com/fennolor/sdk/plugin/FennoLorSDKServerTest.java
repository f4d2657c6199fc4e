package com.fennolor.sdk.plugin;

import static com.fennolor.sdk.plugin.ServerJobs.await;
import static com.fennolor.sdk.plugin.ServerJobs.events;
import static com.fennolor.sdk.plugin.ServerJobs.heard;
import static com.fennolor.sdk.plugin.ServerJobs.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fennolor.sdk.http.ZLSDKStatusCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account jobs of FennoLorSDK against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FennoLorSDKServerTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ServerJobs.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ServerJobs.stop();
    }

    @Test
    public void autoLoginIsAGuestFirstAndTheSavedAccountAfter() {
        ServerJobs.init(activity);
        assertEquals("[/api/sig, /api/get_thirdplat_hide]", server.requests().toString());

        FennoLorSDK.autoLogin();
        await(() -> heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        String openid = FennoLorSDK.getUserId();
        assertTrue(events.toString(), server.account(openid).usertype == 1);

        events.clear();
        FennoLorSDK.autoLogin();
        await(() -> heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        assertTrue(server.requests().get(server.requests().size() - 1).equals("/v2/login_with_token"));
        assertEquals(openid, FennoLorSDK.getUserId());
    }
}
