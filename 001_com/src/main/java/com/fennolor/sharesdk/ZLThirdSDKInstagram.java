/*
 * Logs in through an in-app Instagram authorization dialog and passes the received token back
 * through the login callback. init stores the app id, which login later sends as the client id.
 * login reads the authorize URL and redirect URI from the application's manifest meta-data and
 * puts the three values into a map for FennolorInstagramLoginDialog. The dialog returns its token
 * through FennolorInstagramTokenInterface. logout reports success without further work, and share
 * has an empty body.
 */
package com.fennolor.sharesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennolor.sharesdk.utils.interfaces.FennolorInstagramTokenInterface;
import com.fennolor.sharesdk.utils.views.FennolorInstagramLoginDialog;

import java.util.HashMap;

public class ZLThirdSDKInstagram extends ZLThirdSDKBase {

    private final static String TAG_HEAD = "ZLThirdSDKInstagram";
    /**
     * Overwritten by each login, so a token arriving from any dialog is reported to the most
     * recent login's callback.
     */
    private ZLThirdSDKLoginCallback mLoginCallBack;
    private String appId;

    @Override
    public void init(@NonNull Activity activity, String appId, String extInfo, @NonNull ZLThirdSDKInitCallBack callback) {
        super.init(activity,appId,extInfo, callback);
        this.appId = appId;
        // Reports success without contacting any service.
        callback.onSuccess("init success");
    }

    public static String getVersion() {
        // No SDK version is reported for this provider; callers get an empty string.
        return "";
    }

    @Override
    public void logout(@NonNull Activity activity, @NonNull ZLThirdSDKLogoutCallback callback) {
        callback.onSuccess("logout success");
    }

    @SuppressLint("LongLongLogTag")
    @Override
    public void login(@NonNull Activity activity, @NonNull ZLThirdSDKLoginCallback callback) {
        mLoginCallBack = callback;
        try {
            String mAuthorizeUrl = getMetaDataStringApplication(activity, "instagram_authorize_url", null);
            String mRedirectUri = getMetaDataStringApplication(activity, "instagram_redirect_uri", null);
            String mClientId = this.appId;
            // If either meta-data entry is missing or the app id is null, login returns without
            // invoking the callback.
            if (mAuthorizeUrl == null || mRedirectUri == null || mClientId == null)
                return;
            HashMap<String, String> params = new HashMap<>();
            params.put(FennolorInstagramLoginDialog.BASE_URL, mAuthorizeUrl);
            params.put(FennolorInstagramLoginDialog.REDIRECT_URI, mRedirectUri);
            params.put(FennolorInstagramLoginDialog.CLIENT_ID, mClientId);
            FennolorInstagramLoginDialog auth = new FennolorInstagramLoginDialog(activity, params, new FennolorInstagramTokenInterface() {
                @Override
                public void onTokenReceived(String authToken) {
                    HashMap<String, String> _params = new HashMap<>();
                    // A non-null token is passed as the second argument of onSuccess; a null token
                    // is reported as a failure.
                    if (authToken != null)
                        mLoginCallBack.onSuccess("", authToken, "", "");
                    else
                        mLoginCallBack.onFailed("instagram login error!");
                }
            });
            auth.setCancelable(true);
            auth.show();
        } catch (Exception e) {
            // Exceptions while building or showing the dialog are only logged, and the callback is
            // not told.
            Log.w("", "", e);
        }
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Delegates to the base class only; the dialog flow does not use activity results.
        super.onActivityResult(context, requestCode, resultCode, data);
    }

    private static String getMetaDataStringApplication(@NonNull Context context, String key, @Nullable String defaultString) {
        try {
            // GET_META_DATA is required for ai.metaData to be filled in; without it, metaData
            // would be null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // A missing bundle or key falls through to defaultString, while a key whose value is
            // not a String makes getString return null.
            if (bundle != null && bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("", "", e);
        }
        return defaultString;
    }

    @Override
    public void share(@NonNull Activity activity, @NonNull ZLThirdSDKShareInfo shareInfo, @NonNull ZLThirdSDKShareCallback callback) {

    }

    @Override
    public int getType() {
        return 1013;
    }
}
