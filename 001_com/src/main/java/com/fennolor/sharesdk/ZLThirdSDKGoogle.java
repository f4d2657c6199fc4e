/*
 * Adapts Google Sign-In to ZLThirdSDKBase. init builds a GoogleSignInClient that requests email
 * and an ID token for the given appId. login launches the client's sign-in intent, and
 * onActivityResult turns the returned intent into a result for the callback that login stored. The
 * host activity must therefore forward onActivityResult, and init must run before login, logout or
 * revokeAccess, because all of them use mGoogleSignInClient. Logout and revokeAccess complete
 * asynchronously through Task listeners bound to the given activity.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.internal.LibraryVersion;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class ZLThirdSDKGoogle extends ZLThirdSDKBase {

    private static final String TAG = ZLThirdSDKGoogle.class.getSimpleName();
    /**
     * Links the startActivityForResult call in login to the check in onActivityResult, which
     * ignores all other request codes.
     */
    private final static int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Holds the callback of the latest login; handleSignInResult reports to it and reports nothing
     * when it is null.
     */
    private ZLThirdSDKLoginCallback mLoginCallBack = null;

    /**
     * Native ad that FennolorAdvertiseActivity shows; nothing in this class loads one.
     */
    public static UnifiedNativeAd sUnifiedNativeAd;

    @Override
    public int getType() {
        return 1005;
    }

    /**
     * appId is passed as the server client ID to requestIdToken, so successful logins carry an ID
     * token for it. callback must be non-null and receives success synchronously.
     */
    @Override
    public void init(Activity activity, String appId, String appSecret, ZLThirdSDKInitCallBack callback) {
        super.init(activity, appId, appSecret,callback);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                requestEmail().
                requestIdToken(appId).
                build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        callback.onSuccess("init success, requestIdToken mode");
    }

    /**
     * Asks the Play services LibraryVersion helper for the play-services-auth version string.
     */
    public static String getVersion() {
        return LibraryVersion.getInstance().getVersion("play-services-auth");
    }

    /**
     * Returns the manifest meta-data string for key, or _default when the key is absent or the
     * package lookup fails. A present key with a non-string value yields null from
     * Bundle.getString.
     */
    private static String getMetaDataStringApplication(Context context, String key, String _default){
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if(bundle != null && bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("", "", e);

        }

        return _default;
    }

    @Override
    public void login(Activity activity, ZLThirdSDKLoginCallback callback) {
        super.login(activity, callback);
        ZLThirdLogUtil.logD(TAG + " login google");

        // A null activity returns before mLoginCallBack is replaced, so no callback is stored or
        // called.
        if(activity == null)
            return;

        mLoginCallBack = callback;
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);

    }

    @Override
    public void logout(Activity activity, final ZLThirdSDKLogoutCallback _callback) {

        super.logout(activity, _callback);
        ZLThirdLogUtil.logD(TAG + " logout google");

        if (activity == null)
            return;

        // Completion is delivered through a listener tied to the activity; a null activity gets no
        // reply.
        mGoogleSignInClient.signOut()
            .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    _callback.onSuccess("logout succeed!");
                }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);

        if (activity == null)
            return;

        if (requestCode == RC_SIGN_IN) {
            ZLThirdLogUtil.logD(TAG + " result Code:" + resultCode);
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    /**
     * getResult throws ApiException for a failed sign-in. SIGN_IN_CANCELLED maps to onCancel;
     * other codes map to onFailed with the exception message, or "login failed" when that message
     * is empty. Success passes the account id and ID token, with null for the last two arguments.
     */
    private void  handleSignInResult(Task<GoogleSignInAccount> completedTask){
        ZLThirdLogUtil.logD(TAG + " handleSignInResult:" + completedTask.isSuccessful());

        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if(account == null)
            {
                ZLThirdLogUtil.logE(TAG + " handleSignInResult:account is empty!");

                if(mLoginCallBack != null)
                    mLoginCallBack.onFailed("account is empty!");
                return;
            }

            ZLThirdLogUtil.logD(TAG + " handleSignInResult:" + account);

            if(mLoginCallBack != null)
                mLoginCallBack.onSuccess(account.getId(), account.getIdToken(), null, null);

            ZLThirdLogUtil.logD(TAG + " handleSignInResult:" + account.getId());
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            ZLThirdLogUtil.logE(TAG + " handleSignInResult: errorCode " + e.getStatusCode() + " errorMessage " + e.getMessage()  );

            if(mLoginCallBack != null) {
                if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
                    mLoginCallBack.onCancel();
                else
                    mLoginCallBack.onFailed(TextUtils.isEmpty(e.getMessage()) ? "login failed" : e.getMessage());
            }
        }
    }

    @Override
    public void customAction(Activity activity, String action, Map<String, String> ext, final ZLThirdSDKCustomActionCallback _callback) {

        // action must be non-null. Once the revoke task completes, the reply map carries only
        // functionName set to onRevokeAccess. Other actions go to the base implementation.
        if(action.equals("revokeAccess")) {
            mGoogleSignInClient.revokeAccess()
                    .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            HashMap<String,String> callbackHashMap = new HashMap<String, String>();
                            callbackHashMap.put("functionName", "onRevokeAccess");
                            _callback.onCustomActionCallback(callbackHashMap);
                        }
                    });
        }
        else {
            super.customAction(activity, action, ext, _callback);
        }
    }
}
