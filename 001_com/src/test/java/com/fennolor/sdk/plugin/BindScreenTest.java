/*
 * Exercises binding for a signed-in guest. setUp starts ServerJobs and signs a guest in from a
 * plain host activity, and tearDown clears the LoginManager account before stopping ServerJobs.
 * Most tests open an SDK screen by calling FennoLorSDK, idling the main looper and building the
 * activity from the intent the host recorded. They then check the server's account records and the
 * status codes heard. One test feeds raw JSON replies straight to
 * GuestBindFennolorAccountResponse, and one drives the user center page's JavaScript interface by
 * reflection.
 */
package com.fennolor.sdk.plugin;

import static com.fennolor.sdk.plugin.ServerJobs.await;
import static com.fennolor.sdk.plugin.ServerJobs.click;
import static com.fennolor.sdk.plugin.ServerJobs.heard;
import static com.fennolor.sdk.plugin.ServerJobs.server;
import static com.fennolor.sdk.plugin.ServerJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.response.GuestBindFennolorAccountResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SdkServer;

/** The bind screen and the user center page against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BindScreenTest {

    /**
     * Host activity, signed in as a guest in setUp; bindScreen reads the intent that
     * FennoLorSDK.bind started from it.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        ServerJobs.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ServerJobs.loginAsGuest(game);
    }

    @After
    public void tearDown() {
        // The account is set through a static call on LoginManager, so it is cleared here and no
        // later test inherits it.
        LoginManager.setStandInAccount(null);
        ServerJobs.stop();
    }

    /** The bind screen as FennoLorSDK.bind opens it. */
    private Activity bindScreen() {
        FennoLorSDK.bind(game);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(ZLSDKBindAccountActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aGuestBindsFacebookAndAFennolorAccountThenUnbindsFacebook() {
        String guest = FennoLorSDK.getUserId();
        Activity screen = bindScreen();
        // The Facebook login is given an account with token fb-token and user fb-user before the
        // button is clicked.
        LoginManager.setStandInAccount(new AccessToken("fb-token", "app", "fb-user"));
        click(screen, "zl_sdk_bind_account_facebook");
        // The facebook button starts an activity for a result; returning RESULT_OK with that same
        // intent completes the login.
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, login.intent);
        await(() -> heard(ZLSDKStatusCode.GUEST_BIND_ACCOUNT) && heard(ZLSDKStatusCode.REFRESH_ACCOUNTINFO));
        SdkServer.Account facebook = server.account(FennoLorSDK.getUserId());
        assertEquals("fb-user", facebook.thirdId);
        // After binding, the guest's openid has no server record, and the current user id belongs
        // to the facebook account.
        assertNull(server.account(guest));

        // A new Fennolor account made on the register screen the bind screen opens.
        ServerJobs.events.clear();
        // The register screen is launched with the facebook account's openid and current token as
        // extras, so registering links the new account to it.
        Intent intent = new Intent().putExtra("openid", facebook.openid).putExtra("token", FennoLorSDK.getAccessToken());
        Activity register = Robolectric.buildActivity(ZLSDKRegisterFennolorAccountActivity.class, intent).setup().get();
        click(register, "zl_sdk_register_fennolor_account_user_label");
        type(register, "zl_sdk_register_fennolor_account_user_name_edit", "eve");
        type(register, "zl_sdk_register_fennolor_account_user_password_edit", "abc12345");
        type(register, "zl_sdk_register_fennolor_account_user_again_password_edit", "abc12345");
        click(register, "zl_sdk_register_fennolor_account_user_register_btn");
        await(() -> heard(ZLSDKStatusCode.REFRESH_ACCOUNTINFO));
        // The new name is expected second in the facebook account's linked list.
        assertEquals("eve", facebook.linked.get(1).name);

        // Unbinding the signed-in facebook leaves the user signed in with the Fennolor account.
        ServerJobs.events.clear();
        // Clicking facebook while it is bound asks for confirmation, and confirming unbinds it.
        click(bindScreen(), "zl_sdk_bind_account_facebook");
        ServerJobs.tapDialog("zl_sdk_dialog_confirm_btn");
        await(() -> heard(ZLSDKStatusCode.REFRESH_ACCOUNTINFO));
        assertNull(server.account(facebook.openid));
        // The facebook openid loses its record, and the user id moves to the first linked entry.
        assertEquals(facebook.linked.get(0).openid, FennoLorSDK.getUserId());
    }

    /** The guest-to-Fennolor bind reply carries its code and messages under the same keys as the other replies. */
    @Test
    public void aGuestBindReplyIsReadUnderTheRepliesKeys() {
        GuestBindFennolorAccountResponse response = new GuestBindFennolorAccountResponse(game);
        // retcode 19999 with an errormsg: once the main looper runs, the failure path must show
        // errormsg in the tip dialog.
        response.onResponse("{\"retcode\":\"19999\",\"errormsg\":\"bind refused\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bind refused", ServerJobs.dialogText("zl_tip_dialog_content"));

        // retcode 0 with an openid and token: success must clear the guest account and make
        // o-bound the current account.
        response.onResponse("{\"retcode\":\"0\",\"openid\":\"o-bound\",\"token\":\"t-bound\",\"usertype\":\"0\","
                + "\"showtype\":\"1\",\"showname\":\"eve\",\"userid\":\"u-bound\"}");
        assertTrue(heard(ZLSDKStatusCode.GUEST_BIND_ACCOUNT));
        assertNull(FennoLorSDK.getAccountInfo().getGuestAccount());
        assertEquals("o-bound", FennoLorSDK.getAccountInfo().getCurAccount().getUserId());
    }

    @Test
    public void theUserCenterPageUpdatesTheAccountAndCloses() throws Exception {
        String openid = FennoLorSDK.getUserId();
        FennoLorSDK.startUserCenter();
        shadowOf(Looper.getMainLooper()).idle();
        Activity page = Robolectric.buildActivity(ZLUserCenterWebActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Read from the activity's mWebview field by reflection.
        WebView web = ReflectionHelpers.getField(page, "mWebview");
        // The loaded URL is passed as the failure message, so a mismatch shows what was actually
        // loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "/v2/usercenter/getusercenterjsp?"));

        // The page changed the password, so the server gave the account a new token; the page hands it on.
        SdkServer.Account account = server.account(openid);
        // The server record gets the new token first, so the later autoLogin with t-new matches
        // it.
        account.token = "t-new";
        Object bridge = shadowOf(web).getJavascriptInterface("usercenter");
        // Looked up with ten String parameters and called with the openid first, the new token
        // fifth and the account's userid ninth.
        bridge.getClass().getMethod("updateTokenToClient", String.class, String.class, String.class, String.class, String.class,
                String.class, String.class, String.class, String.class, String.class)
                .invoke(bridge, openid, "Guest", "4", "1", "t-new", "", "", "", account.userid, "");
        assertTrue(heard(ZLSDKStatusCode.REFRESH_ACCOUNTINFO));
        // closeUsercenter must finish the page.
        bridge.getClass().getMethod("closeUsercenter").invoke(bridge);
        assertTrue(page.isFinishing());

        // Cleared so the wait below can only be met by this autoLogin, which must succeed with the
        // handed-on token and keep the same openid.
        ServerJobs.events.clear();
        FennoLorSDK.autoLogin();
        await(() -> heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        assertEquals(openid, FennoLorSDK.getUserId());
    }
}
