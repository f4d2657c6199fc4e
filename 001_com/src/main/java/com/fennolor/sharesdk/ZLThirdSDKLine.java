/*
 * Adapts the LINE SDK to the shared third-party SDK base class. init only records appId. login
 * launches the SDK's login activity, and onActivityResult turns its result into calls on the saved
 * login callback. share handles a single share-info type and hands it to ZLThirdSDKLineShareInfo
 * after checking that the LINE app is installed. logout simply reports success. The host must
 * forward its activity results to onActivityResult for a login to complete.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.HashMap;

public class ZLThirdSDKLine extends ZLThirdSDKBase {
    private static final String TAG = ZLThirdSDKLine.class.getSimpleName();
    /**
     * Set by init and passed by login to getLoginIntent, so init must run before login.
     */
    private String appId;
    private ZLThirdSDKLoginCallback mLoginCallBack;

    @Override
    public int getType() {
        return 1012;
    }

    @Override
    public void init(Activity act, String appId, String key, ZLThirdSDKInitCallBack callback) {
        super.init(act, appId, key, callback);
        this.appId = appId;
        callback.onSuccess("init success");
    }

    public static String getVersion() { return "4.0.8"; }

    @Override
    public void share(Activity act, ZLThirdSDKShareInfo _shareInfo, ZLThirdSDKShareCallback callback) {
        super.share(act, _shareInfo, callback);
        // super.share has already run with the unchecked arguments. A null callback ends the call
        // with nothing reported.
        if(act == null || _shareInfo == null || callback == null) {
            ZLThirdLogUtil.logE(TAG+" share param error!");
            if (callback != null) callback.onFailed("line share param error");
            return;
        }
        // Only share info of this type code is handled. It must be a ZLThirdSDKLineShareInfo,
        // since it is cast without a check.
        if (_shareInfo.getType() == 2008) {
            boolean bl = isInstallApp(act, "jp.naver.line.android");
            if(bl == false) {
                //line应用没安装
                ZLThirdLogUtil.logE(TAG+" line app not installed");
                callback.onFailed("line app not installed");
                return;
            }
            ZLThirdSDKLineShareInfo tmpShareInfo = (ZLThirdSDKLineShareInfo)_shareInfo;
            tmpShareInfo.shareToLine();
            // Success is reported as soon as shareToLine returns.
            callback.onSuccess("line share success");

        } else {
            ZLThirdLogUtil.logE(TAG+" unsupported shareInfo type");
            callback.onFailed("line unsupported share info type");
        }
    }

    @Override
    public void logout(Activity act, ZLThirdSDKLogoutCallback callback) {
        // Reports success at once, with no SDK call and no change to local state.
        callback.onSuccess("logout success");
    }

    @Override
    public void login(Activity act, ZLThirdSDKLoginCallback callback) {
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(act, appId);
            // Request code 8001 ties this launch to the check in onActivityResult, so the two
            // values must stay equal.
            act.startActivityForResult(loginIntent, 8001);
        }catch (Exception e) {
            Log.w("","",e);
            if (callback != null) callback.onFailed("line login failed");
        }
        // Set even when starting the activity fails; in that case failure has already been reported.
        mLoginCallBack = callback;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);

        // Results for other request codes are only logged and reach no callback.
        if (requestCode == 8001) {
            LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(data);
            HashMap<String, String> values = new HashMap<String, String>();
            switch (loginResult.getResponseCode()) {
                case SUCCESS:
                    // userId comes from the profile and the access token from the credential. The
                    // full profile and credential strings are passed as the third and fourth
                    // onSuccess arguments.
                    String accessToken = loginResult.getLineCredential().getAccessToken().getAccessToken();
                    String userId = loginResult.getLineProfile().getUserId();

                    Log.i("Line_Login", " line_profile: " + loginResult.getLineProfile().toString() + "\n line_credential: " + loginResult.getLineCredential().toString());
                    mLoginCallBack.onSuccess(userId, accessToken, loginResult.getLineProfile().toString(), loginResult.getLineCredential().toString());
                    break;
                case CANCEL:
                    Log.i("Line_Login", "LINE login Canceled by user");
                    mLoginCallBack.onCancel();
                    break;

                // Every response code other than SUCCESS and CANCEL ends here and is reported with
                // a fixed message. The error data is only logged.
                default:
                    Log.e("Line_Login", "Login FAILED!");
                    Log.e("Line_Login", loginResult.getErrorData().toString());
                    mLoginCallBack.onFailed("login failed!");
                    break;
            }
        } else {
            Log.i("Line_Login", "Unsupported Request");
        }
    }
}
