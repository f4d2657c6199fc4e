/*
 * Declares the Activity lifecycle calls, plus onNewIntent, onUserLeaveHint and onActivityResult,
 * that a third-party SDK receives along with the Activity concerned. ZLThirdSDKBase implements
 * each one as an empty method, so a platform SDK overrides only the events it needs.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Activity lifecycle events that ZLThirdParty forwards to every third-party SDK.
 */
public interface ZLThirdSDKLifeCircleInterface {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPostResume(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onPause(Activity activity);

    void onUserLeaveHint(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
