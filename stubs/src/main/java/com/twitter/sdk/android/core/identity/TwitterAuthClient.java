// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity): no Twitter service here. authorize
// starts the authorization screen for a result; that result signs in the stand-in session a test set,
// and with none set (or a cancelled screen) authorization fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    private static TwitterSession standInSession;

    private Callback<TwitterSession> pending;

    public static void setStandInSession(TwitterSession session) {
        standInSession = session;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (pending != null) {
            callback.failure(new TwitterException("Authorize already in progress"));
            return;
        }
        pending = callback;
        Intent intent = new Intent(ACTION_AUTHORIZE)
                .putExtra("consumerKey", TwitterCore.getInstance().getAuthConfig().getConsumerKey());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = pending;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        pending = null;
        if (resultCode == Activity.RESULT_OK && standInSession != null) {
            callback.success(new Result<>(standInSession));
        } else {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }
}
