/*
 * Drives the account activities through Robolectric. Each test builds an activity, then types into
 * and clicks views found by resource name using ServerJobs helpers. It then waits with await until
 * the server records a request or heard reports an SDK status code. setUp starts ServerJobs before
 * building a plain host activity and passing it to init, and tearDown stops ServerJobs, so every
 * test runs between one start and one stop. Screens that the SDK launches are rebuilt from the
 * intent the launching activity recorded, because Robolectric records started intents instead of
 * launching them.
 */
package com.fennolor.sdk.plugin;

import static com.fennolor.sdk.plugin.ServerJobs.await;
import static com.fennolor.sdk.plugin.ServerJobs.click;
import static com.fennolor.sdk.plugin.ServerJobs.heard;
import static com.fennolor.sdk.plugin.ServerJobs.server;
import static com.fennolor.sdk.plugin.ServerJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The register, password reset and Fennolor sign-in screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Resource-name prefix shared by the register screen's views; callers append the suffix, so
     * REGISTER + "email_label" names the email tab.
     */
    private static final String REGISTER = "zl_sdk_register_fennolor_account_";

    /**
     * Host activity, passed to ServerJobs.init and FennoLorSDK.start; switchScreen reads the next
     * intent this activity started.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // ServerJobs is started before the host activity exists, and init receives that activity
        // only afterwards.
        ServerJobs.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ServerJobs.init(game);
    }

    @After
    public void tearDown() {
        ServerJobs.stop();
    }

    /** Opens the register screen with the agreement ticked and asks for an email code. */
    private Activity registerScreenWithEmailCode(String email) {
        Activity screen = Robolectric.buildActivity(ZLSDKRegisterFennolorAccountActivity.class).setup().get();
        // Switches the screen to its email form before any email field is filled.
        click(screen, REGISTER + "email_label");
        type(screen, REGISTER + "email_name_edit", email);
        click(screen, REGISTER + "email_code_btn");
        // The code request completes asynchronously, so the helper waits until the server holds a
        // code for this address; callers then read it with lastEmailCode.
        await(() -> server.lastEmailCode(email) != null);
        return screen;
    }

    @Test
    public void registerByEmailCodeRefusesAWrongCode() {
        Activity screen = registerScreenWithEmailCode("ann@example.com");
        type(screen, REGISTER + "email_password_edit", "abc12345");
        String code = server.lastEmailCode("ann@example.com");
        // Types a code certain to differ from the issued one: if the server issued 000000 the
        // wrong guess is 111111, otherwise it is 000000.
        type(screen, REGISTER + "email_code_edit", code.equals("000000") ? "111111" : "000000");
        click(screen, REGISTER + "user_register_btn");
        // Both must hold: the register request reached the server, and the tip dialog shows the
        // emailcaptcha_error_or_expire string.
        await(() -> server.requests().contains("/v2/user_register") && ServerJobs.dialogText("zl_tip_dialog_content")
                .equals(ServerJobs.string("emailcaptcha_error_or_expire")));

        // The same screen is reused with the issued code, and the wait below expects register and
        // login success, so the refused attempt must have left that code usable.
        type(screen, REGISTER + "email_code_edit", code);
        click(screen, REGISTER + "user_register_btn");
        await(() -> heard(ZLSDKStatusCode.REGISTER_SUCCESS) && heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        // The current account's shown name must be the email address used to register.
        assertEquals("ann@example.com", FennoLorSDK.getAccountInfo().getShowName(FennoLorSDK.getAccountInfo().getCurAccount()));
    }

    @Test
    public void registerByUserNameThenSignInWithIt() {
        Activity screen = Robolectric.buildActivity(ZLSDKRegisterFennolorAccountActivity.class).setup().get();
        // Username form: the user_label tab, then the name, the password and the repeated
        // password.
        click(screen, REGISTER + "user_label");
        type(screen, REGISTER + "user_name_edit", "bob");
        type(screen, REGISTER + "user_password_edit", "abc12345");
        type(screen, REGISTER + "user_again_password_edit", "abc12345");
        click(screen, REGISTER + "user_register_btn");
        await(() -> heard(ZLSDKStatusCode.REGISTER_SUCCESS) && heard(ZLSDKStatusCode.LOGIN_SUCCESS));

        // Cleared so the LOGIN_SUCCESS wait below can't be satisfied by the login that followed
        // registration.
        ServerJobs.events.clear();
        Activity switchScreen = switchScreen();
        // touch sends a full press to the sign-in row, and the sign-in screen is then built from
        // the intent the switch screen started.
        touch(ServerJobs.view(switchScreen, "zl_sdk_switch_account_sign_fennolor"));
        Activity signIn = Robolectric.buildActivity(ZLSDKBindFennolorAccountActivity.class,
                shadowOf(switchScreen).getNextStartedActivity()).setup().get();
        type(signIn, "zl_sdk_bind_fennolor_account_account_edit", "bob");
        type(signIn, "zl_sdk_bind_fennolor_account_password_edit", "wrong123");
        click(signIn, "zl_sdk_bind_fennolor_account_login_btn");
        // A wrong password must bring up the password_error string before the right password is
        // tried on the same screen.
        await(() -> ServerJobs.dialogText("zl_tip_dialog_content").equals(ServerJobs.string("password_error")));

        type(signIn, "zl_sdk_bind_fennolor_account_password_edit", "abc12345");
        click(signIn, "zl_sdk_bind_fennolor_account_login_btn");
        await(() -> heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        assertEquals("bob", FennoLorSDK.getAccountInfo().getShowName(FennoLorSDK.getAccountInfo().getCurAccount()));
    }

    @Test
    public void aPasswordIsResetByEmailCode() {
        Activity register = registerScreenWithEmailCode("cy@example.com");
        type(register, REGISTER + "email_password_edit", "abc12345");
        type(register, REGISTER + "email_code_edit", server.lastEmailCode("cy@example.com"));
        click(register, REGISTER + "user_register_btn");
        await(() -> heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        // Stored hash before the reset; the later wait compares against it, so the wait ends only
        // once the server record has changed.
        String before = server.account(FennoLorSDK.getUserId()).passwordMd5;

        // timer_running_flag is static and so outlives the register screen; it is set false before
        // the reset screen's code button is clicked.
        ButtonTimerUtil.timer_running_flag = false;
        Activity reset = Robolectric.buildActivity(ZLSDKRetrieveFennolorAccountPWDActivity.class).setup().get();
        String prefix = "zl_sdk_retrieve_fennolor_account_password_";
        type(reset, prefix + "email_edit", "cy@example.com");
        click(reset, prefix + "code_btn");
        // Registration made the first email captcha request, so a count of two means the reset
        // screen's request has also arrived.
        await(() -> server.requests().stream().filter("/api/get_email_captcha"::equals).count() == 2);
        type(reset, prefix + "code_edit", server.lastEmailCode("cy@example.com"));
        type(reset, prefix + "password_edit", "new12345");
        click(reset, prefix + "confirm_btn");
        // Waits for both the reset request and a changed hash, so the assertion below can't read
        // the old value.
        await(() -> server.requests().contains("/api/findpasswd_by_email") && !before.equals(server.account(FennoLorSDK.getUserId()).passwordMd5));
        // The stored hash must equal MD5Util.MD5Encode of the new password, with an empty second
        // argument.
        assertEquals(MD5Util.MD5Encode("new12345", ""), server.account(FennoLorSDK.getUserId()).passwordMd5);
    }

    /** The switch-account screen as FennoLorSDK.start opens it. */
    private Activity switchScreen() {
        FennoLorSDK.start(game);
        // FennoLorSDK.start posts work to the main looper; idling it lets the launch happen so the
        // intent can be read from the host activity.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(ZLSDKSwitchAccountActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static void touch(View row) {
        // Dispatches a down event, then an up event, at 0,0 with zero times, so touch listeners on
        // the row see a complete press.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void theSwitchScreenSignsInAGuestAndThenTheSavedAccount() {
        touch(ServerJobs.view(switchScreen(), "zl_sdk_switch_account_sign_guest"));
        await(() -> heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        String guest = FennoLorSDK.getUserId();

        ServerJobs.events.clear();
        click(switchScreen(), "zl_sdk_switch_account_start_game_btn");
        await(() -> heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        // The start button must resume the saved account: the last request is the token login, and
        // the user id is still the guest's.
        assertEquals("/v2/login_with_token", server.requests().get(server.requests().size() - 1));
        assertEquals(guest, FennoLorSDK.getUserId());

        // A saved account without a token can't start: the loading dialog closes and the expiry is told.
        AccountKey key = FennoLorSDK.getAccountInfo().getCurAccount();
        Map<String, String> saved = FennoLorSDK.getAccountInfo().getAccountMap(key);
        // The token is blanked in the account map and saved back under the account's type, so the
        // next start finds a saved account with an empty token.
        saved.put("token", "");
        FennoLorSDK.getAccountInfo().saveAccountInfo(key.getAccountType(), saved);
        click(switchScreen(), "zl_sdk_switch_account_start_game_btn");
        // Idled so the toast and the dialog dismissal posted to the main looper have run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServerJobs.string("info_msg_token_outofdate"), ServerJobs.toastText());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSwitchScreenDeletesASavedAccountAndClosesWithACancel() {
        // The signed-in account gives the switch list one saved entry to delete.
        FennoLorSDK.autoLogin();
        await(() -> heard(ZLSDKStatusCode.LOGIN_SUCCESS));
        Activity screen = switchScreen();
        ListView list = (ListView) ServerJobs.view(screen, "zl_sdk_switch_account_account_list");
        // Row 0 is inflated directly from the adapter, and its delete button is then looked up by
        // resource id name.
        View item = list.getAdapter().getView(0, null, list);
        item.findViewById(screen.getResources().getIdentifier("zl_sdk_switch_fennolor_account_account_item_delete_user", "id",
                screen.getPackageName())).performClick();
        // Deleting goes through a confirm dialog; tapping its confirm button must leave the saved
        // account list empty.
        ServerJobs.tapDialog("zl_sdk_dialog_confirm_btn");
        assertTrue(FennoLorSDK.getAccountInfo().getAccountList().isEmpty());

        // Closing the screen must report LOGIN_CANCEL and finish the activity.
        click(screen, "zl_sdk_switch_account_close_btn");
        assertTrue(heard(ZLSDKStatusCode.LOGIN_CANCEL));
        assertTrue(screen.isFinishing());
    }
}
