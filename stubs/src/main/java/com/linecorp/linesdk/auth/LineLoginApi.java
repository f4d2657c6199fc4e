// Stand-in for the LINE SDK's LineLoginApi (com.linecorp.linesdk.auth): no LINE service here. The login screen's result signs
// in the stand-in profile and token a test set; with none set the user cancelled.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {
    static final String ACTION_LOGIN = "com.linecorp.linesdk.LOGIN";
    private static LineProfile standInProfile;
    private static LineCredential standInCredential;

    public static void setStandInAccount(LineProfile profile, LineCredential credential) {
        standInProfile = profile;
        standInCredential = credential;
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(ACTION_LOGIN).putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || !ACTION_LOGIN.equals(intent.getAction())) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("Callback intent is null"));
        }
        if (standInProfile == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("Login cancelled"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, standInProfile, standInCredential, null);
    }
}
