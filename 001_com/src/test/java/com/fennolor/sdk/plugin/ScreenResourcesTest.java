/*
 * Opens each account, web and pay activity, and each dialog class, in both landscape and portrait
 * configurations. Every named view is looked up by its resource id name, so a layout or id missing
 * in either orientation fails the test. screensAndDialogsShow first saves an account, because the
 * switch-account screen builds its list row from saved accounts. It then walks the screens through
 * open and the dialogs through shows. Last come three SDK calls that post to the main looper,
 * which must be idled before their views are read.
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.fennolor.sdk.pay.ZLAirwallexPayActivity;
import com.fennolor.sdk.pay.ZLEnjoyPayActivity;
import com.fennolor.sdk.pay.ZLEnjoyPayForLongZuActivity;
import com.fennolor.sdk.plugin.floatView.ZLDialog;
import com.fennolor.sdk.plugin.floatView.ZLSDKDialog;
import com.fennolor.sdk.plugin.floatView.ZLSelectPayTypeDialog;
import com.fennolor.sdk.plugin.floatView.ZLTipDialog;
import com.fennolor.sdk.plugin.floatView.ZLTipNoTitleDialog;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Every account, web and pay screen and every dialog finds its layout, views, texts and art. */
@RunWith(RobolectricTestRunner.class)
public class ScreenResourcesTest {

    /**
     * The host activity: the dialogs are built on it, and its resources resolve every id name.
     */
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // No server answers on this loopback port: the sign-in requests the screens send fail.
        ArrayList<String> servers = new ArrayList<>(Collections.singletonList("https://127.0.0.1:9"));
        // The init listener ignores every callback, because the test never waits for init to
        // report.
        FennoLorSDK.init(game, (code, result) -> { }, "newsdkandroid", "key", servers, servers, true);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeScreensAndDialogsShow() {
        assertTrue(FennoLorSDK.isScreenLandscape());
        screensAndDialogsShow();
    }

    @Test
    @Config(qualifiers = "port")
    public void portraitScreensAndDialogsShow() {
        assertFalse(FennoLorSDK.isScreenLandscape());
        screensAndDialogsShow();
    }

    private void screensAndDialogsShow() {
        // A saved account: the switch screen offers it in its list.
        Map<String, String> account = new HashMap<>();
        account.put("userid", "u1");
        account.put("token", "t1");
        account.put("showname", "ann");
        // showtype is stored as the string form of AccountType.email_showtype, because the account
        // map holds only strings.
        account.put("showtype", String.valueOf(AccountType.email_showtype));
        FennoLorSDK.getAccountInfo().saveAccountInfo(AccountType.commonType, account);
        // open asserts that the screen did not finish itself during setup and that each listed id
        // resolves to a view.
        Activity switchAccount = open(ZLSDKSwitchAccountActivity.class, "zl_sdk_switch_account_start_game_btn", "zl_sdk_switch_account_sign_kakao");
        assertEquals(View.VISIBLE, view(switchAccount, "zl_sdk_switch_account_layout_login").getVisibility());
        ListView accounts = (ListView) view(switchAccount, "zl_sdk_switch_account_account_list");
        // The first row is built straight from the list's adapter. Row 0 is the account saved
        // above, and its delete control must be present.
        View row = accounts.getAdapter().getView(0, null, accounts);
        assertNotNull(row.findViewById(id("zl_sdk_switch_fennolor_account_account_item_delete_user")));
        open(ZLSDKBindAccountActivity.class, "zl_sdk_bind_account_fennolor_txt", "zl_sdk_bind_account_kakao_switch");
        open(ZLSDKBindFennolorAccountActivity.class, "zl_sdk_bind_fennolor_account_login_btn", "zl_sdk_bind_fennolor_account_forget_password");
        // The email tab is first: its rows show, the account-name rows wait.
        Activity register = open(ZLSDKRegisterFennolorAccountActivity.class, "zl_sdk_register_fennolor_account_email_code_btn", "zl_sdk_account_logo");
        // The account-name field exists in the layout but starts hidden.
        assertEquals(View.GONE, view(register, "zl_sdk_register_fennolor_account_user_name").getVisibility());
        open(ZLSDKRetrieveFennolorAccountPWDActivity.class, "zl_sdk_retrieve_fennolor_account_password_confirm_btn", "zl_sdk_retrieve_fennolor_account_password_description");
        open(ZLAgreementWebActivity.class, "button_return", "webview_sdk_agreement");
        open(ZLUserCenterWebActivity.class, "webview_sdk_usercenter", "webview_sdk_usercenter");
        open(ZLAirwallexPayActivity.class, "pay_close", "pay_refresh");
        open(ZLEnjoyPayActivity.class, "enjoy_pay_close", "enjoy_pay_refresh");
        open(ZLEnjoyPayForLongZuActivity.class, "enjoy_pay_webview", "enjoy_pay_switch_google");

        shows(new ZLDialog(game), "zl_dialog_confirm_btn");
        shows(new ZLSDKDialog(game), "zl_sdk_dialog_confirm_btn");
        shows(new ZLTipDialog(game), "zl_tip_dialog_confirm_btn");
        shows(new ZLTipNoTitleDialog(game), "zl_tip_dialog_confirm_btn");
        // The pay-type dialog takes a title, two price texts and a flag, and its close view is the
        // one checked.
        shows(new ZLSelectPayTypeDialog(game, "Gems", new SpannableStringBuilder("$1"), "$2", false), "iv_close");

        // These three post to the main thread.
        FennoLorSDK.showDialogLoading(game, FennoLorSDK.getResourceMsg("info_msg_loading"));
        // Runs the posted work, so the loading dialog exists before getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        // The expected text is what info_msg_loading resolves to, so this also checks that the
        // string resource is found.
        assertEquals("Loading…", ((TextView) view(ShadowDialog.getLatestDialog(), "txt_loading")).getText().toString());
        FennoLorSDK.showLoginDailog(AccountType.email_showtype, "ann", new AccountKey(AccountType.commonType, "u1"));
        ShadowLooper.idleMainLooper();
        // The welcome text joins the show name passed in with the resource message. The AccountKey
        // names the commonType account "u1" saved above.
        assertEquals("ann, welcome back", ((TextView) view(ShadowDialog.getLatestDialog(), "text_username")).getText().toString());
        FennoLorSDK.showShortToast("hello");
        ShadowLooper.idleMainLooper();
        // A non-null background on the toast's view shows that the SDK's own toast view and its
        // drawable were found.
        assertNotNull(ShadowToast.getLatestToast().getView().getBackground());
    }

    private Activity open(Class<? extends Activity> screen, String... ids) {
        // Every screen gets the same url, token and userid extras, so whichever of them a screen
        // reads at start is present. about:blank gives the web views a page that needs no network
        // fetch.
        Intent intent = new Intent(game, screen).putExtra("url", "about:blank").putExtra("token", "t").putExtra("userid", "u");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The class name labels the failure, and the id name is added for a missing view.
        assertFalse(screen.getSimpleName(), activity.isFinishing());
        for (String id : ids) {
            assertNotNull(screen.getSimpleName() + " " + id, view(activity, id));
        }
        return activity;
    }

    private void shows(Dialog dialog, String id) {
        dialog.show();
        // Idles the main looper, so work posted by show() runs before isShowing and the view
        // lookup.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertNotNull(id, view(dialog, id));
        // Each dialog is dismissed before the next one is shown.
        dialog.dismiss();
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name, and findViewById(0) finds nothing. A
        // missing id therefore shows up as a null view in the callers' assertions.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(id(name));
    }
}
