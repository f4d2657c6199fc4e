// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): no Google service here. A
// sign-in result names the stand-in account a test set; with none set, the user cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    private static GoogleSignInAccount standInAccount;

    public static void setStandInAccount(GoogleSignInAccount account) {
        standInAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !GoogleSignInClient.ACTION_SIGN_IN.equals(data.getAction())) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.INTERNAL_ERROR, "no sign-in result"));
        }
        if (standInAccount == null) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return Tasks.forResult(standInAccount);
    }
}
