/*
 * Adapts the Facebook SDK to the ZLThirdSDKBase contract: login with public_profile and email read
 * permissions, logout, link, photo and video sharing through ShareDialog, and a Graph "me" request
 * as a custom action. init creates the one CallbackManager that the login callback and each share
 * dialog register on, so their results arrive only when the host forwards onActivityResult here.
 * init also creates an AccessTokenTracker, which onResume starts and onPause stops, and which
 * passes token changes to onLoginStateChange. A successful login keeps its token in
 * curAccessToken, and requestFacebookUserInfo needs that token later.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZLThirdSDKFacebook  extends ZLThirdSDKBase{
    private static final String TAG = ZLThirdSDKFacebook.class.getSimpleName();

    private static final String EMAIL_PERMISSION = "email";
    private static final String PUBLIC_PROFILE_PERMISSION = "public_profile";

    /**
     * Created once in init; login and every share dialog register on it, and onActivityResult
     * feeds it.
     */
    private CallbackManager mCallbackManager = null;
    private AccessTokenTracker mAccessTokenTracker = null;
    /**
     * Assigned only in the login success callback and not reset by logout; requestFacebookUserInfo
     * reads it.
     */
    private AccessToken curAccessToken = null;

    /**
     * Same value that ZLThirdSDKFacebookShareInfo.getPlatform returns.
     */
    @Override
    public int getType() {
        return 1004;
    }

    /**
     * callback is dereferenced unconditionally and receives success synchronously, before
     * AppEventsLogger.activateApp runs.
     */
    @Override
    public void init(Activity activity, String appId, String appSecret, final ZLThirdSDKInitCallBack callback) {
        super.init(activity, appId, appSecret, callback);

        // 初始化Facebook平台
        mCallbackManager = CallbackManager.Factory.create();

        // init token tracker
        mAccessTokenTracker = new AccessTokenTracker() {
            // The tracker is created unstarted; it reports changes only between onResume and
            // onPause.
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                onLoginStateChange(oldAccessToken, currentAccessToken);
            }
        };

        // init app event log.
        callback.onSuccess("init success");
        AppEventsLogger.activateApp(activity.getApplication(), appId);
    }

    public static String getVersion() {
        return FacebookSdk.getSdkVersion();
    }

    /**
     * Each call registers a new FacebookCallback on the LoginManager singleton and then starts the
     * SDK login flow. The outcome arrives only through onActivityResult and mCallbackManager, so
     * init must come first. If getLoginManager returns null, _callback is never invoked.
     */
    @Override
    public void login(final Activity activity, final ZLThirdSDKLoginCallback _callback) {
        super.login(activity, _callback);
        ZLThirdLogUtil.logD(TAG + " stat facebook login!");

        if (getLoginManager() == null) {
            ZLThirdLogUtil.logE(TAG + " none init!");
            return;
        }

        // Registration callback
        getLoginManager().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ZLThirdLogUtil.logI(TAG + " login success");

                curAccessToken = loginResult.getAccessToken();

                if(curAccessToken == null || loginResult == null)
                {
                    _callback.onFailed("return result error");
                    return;
                }

                // The arguments are the user id, the token string, the token's toString form and
                // an empty string.
                _callback.onSuccess(curAccessToken.getUserId(), curAccessToken.getToken(), curAccessToken.toString(), "");
            }

            @Override
            public void onCancel() {
                ZLThirdLogUtil.logI(TAG + " login cancel");
                _callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                ZLThirdLogUtil.logI(TAG + " login failed");

                // A null error still ends in onFailed, with a fixed message.
                if(error != null)
                {
                    _callback.onFailed(error.getMessage());
                }
                else
                {
                    _callback.onFailed("error code is null");
                }
            }
        });

        ArrayList<String> permission = new ArrayList<String>();
        permission.add(PUBLIC_PROFILE_PERMISSION);
        permission.add(EMAIL_PERMISSION);

        getLoginManager().logInWithReadPermissions(activity, permission);
    }

    /**
     * Unlike login, a missing LoginManager is reported through onFailed. Otherwise success is
     * reported synchronously right after logOut. _callback must be non-null.
     */
    @Override
    public void logout(Activity activity, final ZLThirdSDKLogoutCallback _callback) {
        super.logout(activity, _callback);
        Log.e(TAG, " facebook will logout!");

        if (getLoginManager() == null) {
            ZLThirdLogUtil.logE(TAG + " uninitted");
            _callback.onFailed("logout fail!");
            return;
        }

        // logoutOk
        getLoginManager().logOut();
        _callback.onSuccess("logout success!");
    }

    /**
     * Checks run in a fixed order, and each failure ends in onFailed: null arguments first, then a
     * share-info type other than 2005 (the value ZLThirdSDKFacebookShareInfo.getType returns),
     * then the package check, then canShowShareDialog. The type check comes before the cast below.
     * Only this method checks _callback for null.
     */
    @Override
    public void share(Activity activity, ZLThirdSDKShareInfo shareInfo, ZLThirdSDKShareCallback _callback) {

        super.share(activity, shareInfo, _callback);

        if (activity == null || shareInfo == null || _callback == null) {
            ZLThirdLogUtil.logE(TAG + " share param error");
            if (_callback != null) {
                _callback.onFailed("facebook share param error");
            }
            return;
        }

        if (shareInfo.getType() != 2005) {
            ZLThirdLogUtil.logE(TAG + " unsupported share info type");
            _callback.onFailed("facebook unsupported share info type");
            return;
        }

        if (!this.isInstallApp(activity, "com.facebook.katana")) {
            ZLThirdLogUtil.logE(TAG + " facebook app not installed");
            _callback.onFailed("facebook app not installed");
            return;
        }

        ZLThirdSDKFacebookShareInfo facebookShareInfo = (ZLThirdSDKFacebookShareInfo) shareInfo;

        if (canShowShareDialog(facebookShareInfo.getContent())) {

            // Each call creates a new dialog registered on the shared mCallbackManager, so its
            // outcome arrives through onActivityResult.
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    _callback.onSuccess((result != null) ? result.toString() : "facebook share success");
                }

                @Override
                public void onCancel() {
                    _callback.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    _callback.onFailed((error != null) ? error.getMessage() : "share failed");
                }
            });
            shareDialog.show(facebookShareInfo.getContent());


        } else {
            ZLThirdLogUtil.logE(TAG + " unsupported facebook share type");
            _callback.onFailed("unsupported facebook share type");
        }
    }

    /**
     * True only after init, the sole place where both fields are assigned.
     */
    @Override
    public boolean isInitted() {
        return mAccessTokenTracker != null && mCallbackManager != null ;
    }

    @Override
    public void getUserInfo(Activity activity, ZLThirdSDKLoginCallback callback) {
        super.getUserInfo(activity, callback);

    }

    /**
     * 自定义接口
     * @param action  invite：邀请, requestFacebookUserInfo: 获取用户信息
     * @param ext ["fields"] requestFacebookUserInfo（可选）：请求的用户信息字段
     * @param _callback 回调
     */
    @Override
    public void customAction(Activity activity, String action, Map<String, String> ext, final ZLThirdSDKCustomActionCallback _callback) {

        // action must be non-null. Actions other than the two below get no reply at all, unlike
        // ZLThirdSDKGoogle, which passes them to the base class.
        if(action.equals("invite"))
        {
            // invite never contacts Facebook: it always replies with state -1 and puts the reason
            // under errorMessage.
            HashMap<String,String> callback = new HashMap<String, String>();
            callback.put("state", "-1");
            callback.put("errorMessage", "该接口已被 Facebook 弃用，不再支持");

            if(_callback != null)
                _callback.onCustomActionCallback(callback);
            else
                Log.e(TAG, "customAction invite _callback is null！");
        }
        else if(action.equals("requestFacebookUserInfo"))
        {
            // A null ext, or a null activity once a token exists, is dereferenced inside this try
            // and so ends in the catch below.
            try
            {
                // 获取登录信息的返回字段
                final String fields = ext.get("fields");

                // With no token from a login in this session, _callback receives state -1 under
                // key msg.
                if(curAccessToken != null) {
                    // The Graph request is built and started on the UI thread via runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            GraphRequest request = GraphRequest.newMeRequest(
                                    curAccessToken,
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            {
                                                // Success needs a response with no error; the
                                                // returned JSON object is then sent as a string
                                                // under msg with state 0.
                                                if (response != null && response.getError() == null) {
                                                    Log.i(TAG, "customAction Faceboook 获取用户信息成功！");

                                                    //0：成功， -1 ：失败
                                                    HashMap<String, String> callback = new HashMap<>();
                                                    callback.put("state", "0");
                                                    callback.put("msg", object.toString());
                                                    _callback.onCustomActionCallback(callback);
                                                } else {
                                                    userInfoFailed(_callback);
                                                }
                                            }
                                        }
                                    });

                            Bundle parameters = new Bundle();
                            // fields is sent only when non-empty; otherwise no fields parameter is
                            // set and the server picks the default fields.
                            if (fields != null && !TextUtils.isEmpty(fields)) {
                                parameters.putString("fields", fields);
                            }
                            request.setParameters(parameters);
                            request.executeAsync();
                        }
                    });
                } else {
                    userInfoFailed(_callback);
                }
            }catch (Exception e)
            {
                // This path reports under errorMessage, while userInfoFailed uses msg, so a caller
                // can see either key on failure.
                Log.w("", "", e);
                Log.e(TAG, "customAction Faceboook 获取用户信息失败！");
                HashMap<String,String> callback = new HashMap<String, String>();
                callback.put("state", "-1");
                callback.put("errorMessage", "Faceboook 获取用户信息失败！");
                _callback.onCustomActionCallback(callback);
            }
        }
    }

    /**
     * Token tracking is active only while the activity is resumed. Before init, this method and
     * onPause only call the base.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if(mAccessTokenTracker != null)
            mAccessTokenTracker.startTracking();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if(mAccessTokenTracker != null)
            mAccessTokenTracker.stopTracking();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

    }

    /**
     * Login and share callbacks fire only through this forwarding; before init it only calls the
     * base.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if(mCallbackManager != null)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登陆状态回调
     *
     * @param oldAccessToken 旧的token，可空
     * @param newAccessToken 可空，为空说明退出登陆或者过期
     */
    private void userInfoFailed(ZLThirdSDKCustomActionCallback _callback) {
        // Common failure reply for requestFacebookUserInfo, used both when there is no token and
        // on a Graph error; _callback must be non-null.
        Log.e(TAG, "customAction Faceboook 获取用户信息失败！");

        HashMap<String, String> callback = new HashMap<>();
        callback.put("state", "-1");
        callback.put("msg", "customAction requestFacebookUserInfo error!");
        _callback.onCustomActionCallback(callback);
    }

    /**
     * Chooses the most specific data to pass to mTokenExpiredCallback as (token, user id). A new
     * token gives both of its values. With no new token, an old token gives (null, old user id),
     * and with neither the result is (null, null). For example, a change from a token for user
     * "42" to no token reports (null, "42"). Nothing is reported when no callback is set.
     */
    private void onLoginStateChange(AccessToken oldAccessToken, AccessToken newAccessToken) {
        if(mTokenExpiredCallback == null) {
            return;
        }

        if(newAccessToken != null) {
            mTokenExpiredCallback.onExpired(newAccessToken.getToken(), newAccessToken.getUserId());
            return;
        }

        if(oldAccessToken != null) {
            mTokenExpiredCallback.onExpired(null, oldAccessToken.getUserId());
            return;
        }
        mTokenExpiredCallback.onExpired(null, null);
    }
    
    /**
     * Returns the SDK's LoginManager singleton on each call.
     */
    private LoginManager getLoginManager() {
        return LoginManager.getInstance();
    }

    /**
     * Maps link, photo and video content to its class for ShareDialog.canShow. Null or any other
     * ShareContent subtype returns false, which share reports as an unsupported type.
     */
    private boolean canShowShareDialog(ShareContent shareContent) {
        if (shareContent == null) {
            return false;
        }
        if (shareContent instanceof ShareLinkContent) {
            return ShareDialog.canShow(ShareLinkContent.class);
        } else if (shareContent instanceof SharePhotoContent) {
            return ShareDialog.canShow(SharePhotoContent.class);
        } else if (shareContent instanceof ShareVideoContent) {
            return ShareDialog.canShow(ShareVideoContent.class);
        }
        return false;
    }
}
