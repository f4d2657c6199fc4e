/*
 * Drives ZLThirdParty login for each platform on a Robolectric activity and records every callback
 * as a string in events, so each test checks the last entry. login() inits the platform, starts
 * the login and idles the main looper so that posted work runs. returnResult() feeds the activity
 * most recently started for a result back through ZLThirdParty.onActivityResult with the chosen
 * result code. A success is recorded as userId then token, and the extra argument is kept aside
 * for the VK test.
 */
package com.fennolor.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.kakao.sdk.auth.LoginClient;
import com.kakao.sdk.auth.model.OAuthToken;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.vk.id.VKID;
import com.vk.id.auth.AuthCodeData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Third-party login through ZLThirdParty as ThirdSDKUtils drives it: init, login, and for the
 * sign-ins that return as an activity result, the result fanned out by ZLThirdParty.
 */
@RunWith(RobolectricTestRunner.class)
public class ZLThirdPartyLoginTest {

    /** VK needs a LifecycleOwner activity, as the account screens are. */
    public static class OwnerActivity extends Activity implements LifecycleOwner {
        @Override
        public Lifecycle getLifecycle() {
            return null;
        }
    }

    /**
     * Filled in call order by every callback of the tests; an entry begins with ok, failed,
     * cancel, init failed or logout.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    /**
     * Holds the extra argument of the latest success; only the VK test parses it, as JSON.
     */
    private String lastExtra;

    private final ZLThirdSDKLoginCallback login = new ZLThirdSDKLoginCallback() {
        @Override
        public void onSuccess(String userId, String token, String extra, String msg) {
            events.add("ok " + userId + " " + token);
            lastExtra = extra;
        }

        @Override
        public void onFailed(String msg) {
            events.add("failed " + msg);
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(OwnerActivity.class).setup().get();
    }

    /**
     * An init failure is written to events instead of being thrown, so a platform that fails to
     * init shows up as an unexpected last entry.
     */
    private void login(int type) {
        ZLThirdParty.getInstance().init(activity, type, new ZLThirdSDKInitCallBack() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onFailed(String msg) {
                events.add("init failed " + msg);
            }
        });
        ZLThirdParty.getInstance().login(activity, type, login);
        // Runs the work that init and login posted to the main thread, so platforms answering
        // without an activity result have called back before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void returnResult(int resultCode) {
        // Takes the request code and intent from whatever the platform launched, so the result
        // reaches the handler registered for that code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ZLThirdParty.getInstance().onActivityResult(activity, started.requestCode, resultCode, started.intent);
    }

    private String last() {
        // Throws IndexOutOfBoundsException when no callback has fired yet.
        return events.get(events.size() - 1);
    }

    @Test
    public void facebookSignsInTheAccountAndCancelsWithout() {
        LoginManager.setStandInAccount(new AccessToken("fb-token", "app", "fb-user"));
        login(ZLThirdSDKConstant.PLATFORM_TYPE_FB);
        returnResult(Activity.RESULT_OK);
        // With an account set before login, RESULT_OK yields onSuccess carrying that user id and
        // token.
        assertEquals("ok fb-user fb-token", last());

        LoginManager.setStandInAccount(null);
        login(ZLThirdSDKConstant.PLATFORM_TYPE_FB);
        returnResult(Activity.RESULT_OK);
        // With no account set, the same RESULT_OK is reported as onCancel, not as a failure.
        assertEquals("cancel", last());
    }

    @Test
    public void googleReportsAccountCancelAndFailure() {
        GoogleSignIn.setStandInAccount(new GoogleSignInAccount("g-user", "g-id-token"));
        login(ZLThirdSDKConstant.PLATFORM_TYPE_GP);
        returnResult(Activity.RESULT_OK);
        assertEquals("ok g-user g-id-token", last());

        GoogleSignIn.setStandInAccount(null);
        login(ZLThirdSDKConstant.PLATFORM_TYPE_GP);
        returnResult(Activity.RESULT_CANCELED);
        assertEquals("cancel", last());

        login(ZLThirdSDKConstant.PLATFORM_TYPE_GP);
        // Google's request code 9001 with a null intent carries no sign-in data and is reported
        // through onFailed.
        ZLThirdParty.getInstance().onActivityResult(activity, 9001, Activity.RESULT_OK, null);
        assertTrue(last(), last().startsWith("failed "));
    }

    @Test
    public void playGamesHandsBackAuthCodeThenPlayerId() {
        PlayGames.setStandInPlayer(new Player("player-1"), "server-code");
        login(ZLThirdSDKConstant.PLATFORM_TYPE_GPG);
        // Play Games answers without an activity result; the server auth code fills the userId
        // slot and the player id fills the token slot.
        assertEquals("ok server-code player-1", last());

        PlayGames.setStandInPlayer(null, null);
        login(ZLThirdSDKConstant.PLATFORM_TYPE_GPG);
        // With no player, the failure text is fixed.
        assertEquals("failed isAuthenticated false", last());
    }

    @Test
    public void kakaoHandsBackTokenAndTreatsDeniedAccessAsCancel() {
        LoginClient.setStandInToken(new OAuthToken("kakao-token"));
        login(ZLThirdSDKConstant.PLATFORM_TYPE_KAKAO);
        // The double space shows an empty userId, since Kakao hands back only the token.
        assertEquals("ok  kakao-token", last());

        LoginClient.setStandInToken(null);
        login(ZLThirdSDKConstant.PLATFORM_TYPE_KAKAO);
        // A missing token is treated as access denied and reported as onCancel.
        assertEquals("cancel", last());
    }

    @Test
    public void lineReportsProfileCancelAndFailure() {
        LineLoginApi.setStandInAccount(new LineProfile("line-user", "name"), new LineCredential(new LineAccessToken("line-token")));
        login(ZLThirdSDKConstant.PLATFORM_TYPE_LINE);
        returnResult(Activity.RESULT_OK);
        assertEquals("ok line-user line-token", last());

        LineLoginApi.setStandInAccount(null, null);
        login(ZLThirdSDKConstant.PLATFORM_TYPE_LINE);
        returnResult(Activity.RESULT_CANCELED);
        assertEquals("cancel", last());

        ZLThirdParty.getInstance().onActivityResult(activity, 8001, Activity.RESULT_OK, null);
        // A result under LINE's request code 8001 with no intent is reported with the fixed
        // failure text.
        assertEquals("failed login failed!", last());
    }

    @Test
    public void twitterHandsBackTokenAndSecretOrFails() {
        TwitterAuthClient.setStandInSession(new TwitterSession(new TwitterAuthToken("tw-token", "tw-secret"), 7, "name"));
        login(ZLThirdSDKConstant.PLATFORM_TYPE_TWITTER);
        returnResult(Activity.RESULT_OK);
        assertEquals("ok tw-token tw-secret", last());

        // The session is still set, yet a cancelled result is reported through onFailed with
        // Twitter's message instead of onCancel.
        login(ZLThirdSDKConstant.PLATFORM_TYPE_TWITTER);
        returnResult(Activity.RESULT_CANCELED);
        assertEquals("failed Authorize failed.", last());
    }

    @Test
    public void vkHandsBackCodeWithTheVerifierOfItsChallenge() throws Exception {
        // ApplicationOnCreate is called with the application before any VK init or login; the
        // logout test does the same.
        ZLThirdParty.getInstance().ApplicationOnCreate(activity.getApplication());
        VKID.setStandInCode(new AuthCodeData("vk-code", "device-1"));
        login(ZLThirdSDKConstant.PLATFORM_TYPE_VK);
        // VK returns the auth code in the token slot with an empty userId, and puts the device id,
        // the redirect URI and the code verifier into extra as JSON.
        assertEquals("ok  vk-code", last());
        JSONObject json = new JSONObject(lastExtra);
        assertEquals("device-1", json.getString("device_id"));
        assertEquals("vk0://vk.ru/blank.html", json.getString("redirect_uri"));
        String verifier = json.getString("code_verifier");
        // The code_verifier must be 43 to 128 characters drawn from letters, digits and . _ ~ -.
        assertTrue(verifier.matches("[A-Za-z0-9._~-]{43,128}"));

        VKID.setStandInCode(null);
        // Called again without init or idling; with no code set, the result comes back straight
        // away through onFailed with the cancel text.
        ZLThirdParty.getInstance().login(activity, ZLThirdSDKConstant.PLATFORM_TYPE_VK, login);
        assertEquals("failed Canceled by user", last());
    }

    @Test
    public void instagramTakesTheTokenFromTheRedirectOrFailsWhenClosed() {
        login(ZLThirdSDKConstant.PLATFORM_TYPE_INSTAGRAM);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The WebView id is looked up by name in the login dialog's layout.
        WebView webView = dialog.findViewById(activity.getResources().getIdentifier(
                "zl_login_dialog_instagram_webview", "id", activity.getPackageName()));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://api.instagram.com/oauth/authorize?client_id="));
        // Calling onPageFinished with the redirect URL acts as the page reaching it; the token is
        // read from the fragment after access_token=.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://localhost/instagram/redirect#access_token=ig-token");
        assertEquals("ok  ig-token", last());

        login(ZLThirdSDKConstant.PLATFORM_TYPE_INSTAGRAM);
        ShadowDialog.getLatestDialog().dismiss();
        // Closing the dialog before any redirect reports a failure.
        assertEquals("failed instagram login error!", last());
    }

    @Test
    public void logoutAnswersForEveryPlatform() {
        // Each of these platform codes is given an init and a logout, and the looper is idled once
        // after all of them.
        int[] types = {1004, 1005, 1006, 1012, 1013, 1014, 1017, 1018};
        ZLThirdParty.getInstance().ApplicationOnCreate(activity.getApplication());
        for (int type : types) {
            ZLThirdParty.getInstance().init(activity, type, new ZLThirdSDKInitCallBack() {
                @Override
                public void onSuccess(String msg) {
                }

                @Override
                public void onFailed(String msg) {
                }
            });
            ZLThirdParty.getInstance().logout(activity, type, new ZLThirdSDKLogoutCallback() {
                @Override
                public void onSuccess(String msg) {
                    events.add("logout");
                }

                @Override
                public void onFailed(String msg) {
                    events.add("logout failed " + msg);
                }
            });
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Each platform answers exactly once, by success or failure, so the count equals the
        // number of types.
        assertEquals(types.length, events.size());
    }
}
