/*
 * Runs FennoLorSDK's init, auto-login and account jobs against the local SdkServer that ServerJobs
 * starts before each test and stops after it. The tests check the path requests took through the
 * server's request log, the results through the status codes heard in ServerJobs.events, and the
 * SDK's dialogs, toasts and started screens on the activity. Several tests change the server's
 * account records, or restart the server, to steer the SDK into its error paths. Where a test
 * inits twice, it resets FennoLorSDK's static init state by hand.
 */
package com.fennolor.sdk.plugin;

import static com.fennolor.sdk.plugin.ServerJobs.await;
import static com.fennolor.sdk.plugin.ServerJobs.events;
import static com.fennolor.sdk.plugin.ServerJobs.heard;
import static com.fennolor.sdk.plugin.ServerJobs.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.constant.InitStatus;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.response.LoginWithTokenResponse;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServer;

/** The account jobs of FennoLorSDK against the server stand-in, and the rules they rest on. */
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
        // Init asks for the sig first, then for get_thirdplat_hide, and sends nothing else.
        assertEquals("[/api/sig, /api/get_thirdplat_hide]", server.requests().toString());

        // With no saved account, the first autoLogin creates a guest, stored as usertype 1 on the
        // server.
        FennoLorSDK.autoLogin();
        await(() -> heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        String openid = FennoLorSDK.getUserId();
        assertEquals(1, server.account(openid).usertype);

        // events is cleared so the next await waits for a new LOGIN_SUCCESS, not the first one.
        events.clear();
        FennoLorSDK.autoLogin();
        await(() -> heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        // The second autoLogin logs in with the saved token and keeps the same user id.
        assertEquals("/v2/login_with_token", last(server.requests()));
        assertEquals(openid, FennoLorSDK.getUserId());
    }

    @Test
    public void initWithoutNetworkFails() {
        // Dropping the active network makes init fail with INIT_NO_NETWORK before it sends any
        // request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(server.baseUrl()));
        ServerJobs.init(activity, urls);
        assertTrue(events.toString(), heard(ZLSDKStatusCode.INIT_NO_NETWORK));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void aSigRequestThatFailsMovesToTheBackUpUrl() throws Exception {
        String dead;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // first URL fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            dead = "https://127.0.0.1:" + closed.getLocalPort();
        }
        ServerJobs.init(activity, new ArrayList<>(Arrays.asList(dead, server.baseUrl())));
        await(() -> heard(ZLSDKStatusCode.INIT_SUCCESS));
        // Init succeeds on the second URL, and the SDK keeps index 1 as the server in use.
        assertEquals(1, HttpConstant.getZlSvrIndex());

        // Init status is reset by hand so the SDK inits again, this time with both URLs dead,
        // which ends in INIT_GET_SIG_ERROR.
        FennoLorSDK.mInitStatus = InitStatus.UNINITED;
        events.clear();
        ServerJobs.init(activity, new ArrayList<>(Arrays.asList(dead, dead)));
        await(() -> heard(ZLSDKStatusCode.INIT_GET_SIG_ERROR));
    }

    @Test
    public void anExpiredOrUnknownSigIsFetchedAgain() throws Exception {
        ServerJobs.loginAsGuest(activity);
        // Writing 1 to SIGN_LIFE makes the stored sig count as expired, so autoLogin fetches a new
        // sig before login_with_token.
        activity.getSharedPreferences("FennoLorSDK", Context.MODE_PRIVATE).edit().putString("SIGN_LIFE", "1").commit();
        events.clear();
        FennoLorSDK.autoLogin();
        await(() -> heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        List<String> requests = server.requests();
        assertEquals("[/api/sig, /v2/login_with_token]", requests.subList(requests.size() - 2, requests.size()).toString());

        // A restarted server knows neither the sig nor the token.
        int port = server.port();
        ServerJobs.stop();
        // Restarting on the same port keeps the saved URL usable, while the server's log and
        // records start empty.
        ServerJobs.start(port);
        // Init is marked done by hand, so autoLogin's first request is login_with_token; the
        // unknown sig then makes the SDK fetch a new one, show the sig_invalid toast and report
        // INIT_SUCCESS.
        FennoLorSDK.mInitStatus = InitStatus.INITED;
        FennoLorSDK.is_get_show_plat = true;
        FennoLorSDK.autoLogin();
        await(() -> heard(ZLSDKStatusCode.INIT_SUCCESS));
        assertEquals("[/v2/login_with_token, /api/sig]", server.requests().toString());
        assertEquals(ServerJobs.string("sig_invalid"), ServerJobs.toastText());
    }

    @Test
    public void anUnknownTokenDropsTheAccountAndOpensTheAccountSwitch() {
        ServerJobs.loginAsGuest(activity);
        // Changing the server's token makes the saved one unknown; autoLogin then drops the
        // current account, shows the token-change toast and opens the account switch screen.
        server.account(FennoLorSDK.getUserId()).token = "another";
        FennoLorSDK.autoLogin();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ZLSDKSwitchAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(FennoLorSDK.getAccountInfo().getCurAccount());
        assertEquals(ServerJobs.string("password_change_lead_to_token_change_error"), ServerJobs.toastText());
    }

    @Test
    public void aFrozenAccountFailsTheLoginOnceItsMessageIsConfirmed() {
        ServerJobs.loginAsGuest(activity);
        // The response is fed straight in: retcode 10072 with a forbid_message shows that message
        // in a tip dialog, and LOGIN_FAIL comes only after the dialog's confirm button is tapped.
        new LoginWithTokenResponse(activity, FennoLorSDK.getAccountInfo().getCurAccount())
                .onResponse("{\"retcode\":\"10072\",\"forbid_message\":\"frozen\"}");
        await(() -> ServerJobs.dialogText("zl_tip_dialog_content").equals("frozen"));
        ServerJobs.tapDialog("zl_tip_dialog_confirm_btn");
        await(() -> heard(ZLSDKStatusCode.LOGIN_FAIL));
    }

    @Test
    public void anAccountUpForDeletionCanCancelTheDelete() {
        ServerJobs.loginAsGuest(activity);
        SdkServer.Account account = server.account(FennoLorSDK.getUserId());
        // Setting this flag on the server's record is what makes login_with_token bring up the
        // cancel-delete question.
        account.deleteApplied = true;
        // 10211 asks whether to cancel the delete; Yes cancels it on the server.
        FennoLorSDK.autoLogin();
        await(() -> server.requests().contains("/v2/login_with_token") && ServerJobs.dialogText("zl_sdk_dialog_content")
                .equals(ServerJobs.string("account_cancel_delete_tip")));
        ServerJobs.tapDialog("zl_sdk_dialog_confirm_btn");
        // Confirming sends the cancel to the server, which clears deleteApplied, and then a
        // success tip is shown.
        await(() -> !account.deleteApplied);
        await(() -> ServerJobs.dialogText("zl_tip_dialog_content").equals(ServerJobs.string("account_cancel_delete_success")));
    }

    @Test
    public void registerAndIpInfoAndRoleCheckAnswerForTheLoggedInAccount() {
        ServerJobs.loginAsGuest(activity);
        AtomicReference<Map<String, String>> ipInfo = new AtomicReference<>();
        // Answers with flag 0 for the logged-in guest, and its resJson includes the server's
        // userid for that account.
        FennoLorSDK.getUserRegisterAndRequestIpInfo(new HashMap<>(), ipInfo::set);
        await(() -> ipInfo.get() != null);
        assertEquals("0", ipInfo.get().get("flag"));
        assertTrue(ipInfo.get().get("resJson"), ipInfo.get().get("resJson").contains(server.account(FennoLorSDK.getUserId()).userid));

        AtomicReference<Map<String, String>> check = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://127.0.0.1/role");
        params.put("roleId", "r1");
        // The role check sends the url and roleId it is given and reports flag 0 with validate
        // true.
        FennoLorSDK.funTapCheckUser(params, check::set);
        await(() -> check.get() != null);
        assertEquals("0", check.get().get("flag"));
        assertEquals("true", check.get().get("validate"));
    }

    @Test
    public void aScannedQrCodeSignsThePcInWithTheAccount() {
        ServerJobs.loginAsGuest(activity);
        // The QR text carries a uuid; removing everything up to the last uuid= gives the key to
        // ask the server which user it signed in for it.
        String qr = server.newQrCode();
        FennoLorSDK.winLoginStart(qr);
        await(() -> server.requests().contains("/v2/win_login"));
        await(() -> ServerJobs.dialogText("zl_sdk_dialog_content").equals(ServerJobs.string("plugin_win_login_tip_pc_login_msg")));
        // Confirming the PC login dialog signs the PC in as the current user.
        ServerJobs.tapDialog("zl_sdk_dialog_confirm_btn");
        await(() -> FennoLorSDK.getUserId().equals(server.qrLogin(qr.replaceAll(".*uuid=", ""))));
    }

    @Test
    public void theDeviceIdComesFromTheDeviceService() throws Exception {
        // The configured BiAdvTracking_uniqueDeviceUrl.
        ServerJobs.stop();
        ServerJobs.start(Integer.parseInt(ServerJobs.string("BiAdvTracking_uniqueDeviceUrl").replaceAll(".*:", "")));
        // The server-given id is cleared first, so the request below asks the device service for
        // one.
        ZLDeviceIdUtil.setExistsAIDDeviceId(null);
        AtomicReference<Map<String, String>> result = new AtomicReference<>();
        ZLDeviceIdUtil.requestUseAIDDeviceId(activity, "aid-1", result::set);
        await(() -> result.get() != null);
        // The service answers flag 2, its id starting with d becomes the device id, and
        // /uniqueDevice/update is the last request sent.
        assertEquals("2", result.get().get("flag"));
        assertTrue(ZLDeviceIdUtil.getDeviceId(activity).startsWith("d"));
        assertEquals("/uniqueDevice/update", last(server.requests()));
    }

    private static String last(List<String> list) {
        // Returns the last element; it throws if the list is empty.
        return list.get(list.size() - 1);
    }
}
