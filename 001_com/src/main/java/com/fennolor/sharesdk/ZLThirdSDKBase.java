/*
 * Gives every platform SDK a do-nothing default to extend. init only records that it ran. login,
 * logout, share and getUserInfo do nothing, customAction only writes a debug log line, and every
 * lifecycle hook is empty. No callback is answered here, so a subclass that overrides one of these
 * methods must answer that method's callback itself. isInstallApp lets subclasses check that a
 * package is present before they use it.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;

/**
 * Base of each platform SDK. It answers no callback itself: subclasses call super first and then
 * answer.
 */
public abstract class ZLThirdSDKBase implements ZLThirdSDKLifeCircleInterface {
    /**
     * Set true by init and never cleared; isInitted reports it, so an overriding init changes the
     * flag only if it calls super.init.
     */
    private boolean mInitted = false;
    /**
     * Held for subclasses to call when a token expires; it stays null until
     * setTokenExpiredCallback runs.
     */
    protected ZLThirdSDKTokenExpiredCallback mTokenExpiredCallback = null;

    public abstract int getType();

    public void init(Activity activity, String appId, String appKey, ZLThirdSDKInitCallBack callback) {
        mInitted = true;
    }

    public boolean isInitted() {
        return mInitted;
    }

    public void login(Activity activity, ZLThirdSDKLoginCallback callback) {
    }

    public void logout(Activity activity, ZLThirdSDKLogoutCallback callback) {
    }

    public void share(Activity activity, ZLThirdSDKShareInfo shareInfo, ZLThirdSDKShareCallback callback) {
    }

    public void getUserInfo(Activity activity, ZLThirdSDKLoginCallback callback) {
    }

    public void customAction(Activity activity, String action, Map<String, String> ext, ZLThirdSDKCustomActionCallback callback) {
        ZLThirdLogUtil.logD(getClass().getSimpleName() + " customAction " + action);
    }

    public void setTokenExpiredCallback(ZLThirdSDKTokenExpiredCallback callback) {
        mTokenExpiredCallback = callback;
    }

    /**
     * Looks the package up with flags 0. A NameNotFoundException means the package is absent, so
     * the method returns false; any other exception propagates.
     */
    protected boolean isInstallApp(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPostResume(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onUserLeaveHint(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
