// Stand-in for the Facebook SDK's LoginManager (com.facebook.login): no Facebook service here. Login
// starts the login screen for a result; that result signs in the stand-in account a test set, and
// with none set the user cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken standInAccount;

    public static void setStandInAccount(AccessToken account) {
        standInAccount = account;
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && (data == null || !ACTION_LOGIN.equals(data.getAction()))) {
                callback.onError(new FacebookException("Unexpected login result"));
            } else if (resultCode != Activity.RESULT_OK || standInAccount == null) {
                callback.onCancel();
            } else {
                AccessToken.setCurrentAccessToken(standInAccount);
                callback.onSuccess(new LoginResult(standInAccount));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Clears only the token; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
