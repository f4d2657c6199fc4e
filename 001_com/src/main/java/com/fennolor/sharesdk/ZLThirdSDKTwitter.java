/*
 * Wraps the Twitter Kit SDK for initialization, login, logout and sharing behind ZLThirdSDKBase.
 * init() passes appId and sessionId to TwitterAuthConfig as the consumer key and secret. login()
 * authorizes through one TwitterAuthClient held in a static field. The host must forward
 * onActivityResult so that client can hand the result to the stored login callback. share()
 * accepts only share info whose getType is 2007 and shows the composer builder that
 * ZLThirdSDKTwitterShareInfo prepared.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter第三方SDK
 * <p>
 * 功能 1 初始化
 * 功能 2 登陆
 * 功能 3 登出
 * 功能 4 分享
 */

public class ZLThirdSDKTwitter extends ZLThirdSDKBase {
    private static final String TAG = "ZLThirdSDKTwitter";

    /**
     * Set to true also when init() skips SDK setup because a key is null; set to false only when
     * the TwitterCore check fails.
     */
    private boolean isInit = false;
    private ZLThirdSDKLoginCallback mLoginCallBack;
    /**
     * Static, so every instance shares one auth client; it is created lazily on the first login()
     * call.
     */
    private static TwitterAuthClient twitterClient;
    @Override
    public boolean isInitted() { return isInit; }

    @Override
    public int getType() {
        return 1014;
    }

    @Override
    public void init(Activity activity, String appId, String sessionId, ZLThirdSDKInitCallBack callBack) {
        super.init(activity, appId, sessionId, callBack);
        // Only when both values are present is the SDK configured; with either one null, the
        // method still marks itself initialized and reports success.
        if (appId != null && sessionId != null) {
            Twitter.initialize(new TwitterConfig.Builder(activity)
                    .logger(new DefaultLogger(Log.VERBOSE))
                    .twitterAuthConfig(new TwitterAuthConfig(appId, sessionId))
                    .debug(false)
                    .build());
            try {
                // TwitterCore.getInstance() throws IllegalStateException when Twitter.initialize
                // has not taken effect, so calling it here verifies the setup before success is
                // reported.
                TwitterCore.getInstance();
            }
            catch (IllegalStateException e) {
                isInit = false;
                Twitter.getLogger().e("Twitter", e.getMessage());
                try {
                    // The failure detail is a JSON string such as {"exception":"<message>"}; if
                    // building it fails, the raw JSONException message is sent instead.
                    JSONObject detail = new JSONObject();
                    detail.put("exception", e.getMessage());
                    callBack.onFailed(detail.toString());
                } catch (JSONException je) {
                    je.printStackTrace();
                    callBack.onFailed(je.getMessage());
                }
                return;
            }

            Log.e(TAG, "twitter 初始化完毕");
        }
        isInit = true;
        callBack.onSuccess("init success");
    }

    /**
     * 获取第三方SDK版本号
     *
     * @return 版本号
     */
    public static String getVersion() {
        return "3.3.0";
    }

    @Override
    public void share(Activity activity, ZLThirdSDKShareInfo shareInfo, ZLThirdSDKShareCallback callBack) {
        super.share(activity, shareInfo, callBack);
        // All three are required; the callback is notified only when it exists.
        if (activity == null || shareInfo == null || callBack == null) {
            ZLThirdLogUtil.logE(TAG + " share param error!");
            if (callBack != null) {
                callBack.onFailed("twitter share param error");
            }
            return;
        }
        // The check restricts the cast below to share info reporting type 2007, which
        // ZLThirdSDKTwitterShareInfo does.
        if (shareInfo.getType() != 2007) {
            ZLThirdLogUtil.logE(TAG + " unsupported shareInfo type");
            callBack.onFailed("twitter unsupported share info type");
            return;
        }

        if(isInstallApp(activity,"com.twitter.android") == false){
            ZLThirdLogUtil.logE(TAG +" twitter app not installed");
            callBack.onFailed("twitter app not installed");
            return;
        }

        ZLThirdSDKTwitterShareInfo twitterShareInfo = (ZLThirdSDKTwitterShareInfo) shareInfo;
        ZLThirdSDKTwitterCustomComposer.Builder builder = twitterShareInfo.getShareBuilder();
        // create() leaves the builder null for an unsupported content type, so that case surfaces
        // here as a share failure.
        if (builder == null) {
            ZLThirdLogUtil.logE(TAG + " shareBuilder is empty");
            callBack.onFailed("twitter share builder is empty");
            return;
        }
        builder.show();
        // Success is reported as soon as show() returns; nothing here waits for a result from the
        // composer.
        callBack.onSuccess("twitter share success");
    }

    @Override
    public void logout(Activity activity, final ZLThirdSDKLogoutCallback callback) {
        // Reports success without touching any Twitter session or the shared auth client.
        callback.onSuccess("logout success");
    }

    @Override
    public void login(Activity activity, final ZLThirdSDKLoginCallback loginCallback) {
        // Kept in a field that the async callbacks read, so a second login() before the first
        // finishes redirects both results to the newer callback.
        mLoginCallBack = loginCallback;
        try {
            // Double-checked locking keeps concurrent first calls from creating two clients.
            if (twitterClient == null) {
                synchronized (ZLThirdSDKTwitter.class) {
                    if (twitterClient == null) {
                        twitterClient = new TwitterAuthClient();
                    }
                }
            }
            twitterClient.authorize(activity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    TwitterAuthToken authToken = result.data.getAuthToken();
                    String token = authToken.token;
                    String secret = authToken.secret;

                    // The OAuth token and secret fill the first two arguments; the other two are
                    // always empty strings.
                    mLoginCallBack.onSuccess(token, secret, "", "");
                }

                @Override
                public void failure(TwitterException e) {
                    mLoginCallBack.onFailed(e.getMessage());
                }
            });
        } catch (Exception e) {
            Log.w("", "", e);
            mLoginCallBack.onFailed(e.getMessage());
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Forwards only results whose request code matches the auth client's, leaving every other
        // activity result to the base class.
        if (twitterClient != null && requestCode == twitterClient.getRequestCode()) {
            twitterClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
