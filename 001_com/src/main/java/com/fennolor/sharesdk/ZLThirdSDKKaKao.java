/*
 * Adapts the Kakao SDK to the shared third-party SDK base class. init starts the SDK with the app
 * key. login signs in through the KakaoTalk app when the SDK reports it usable, and through a
 * Kakao account otherwise. logout and customAction forward to the SDK's user client. Each SDK
 * result arrives in a Kotlin callback and is turned into calls on the caller's callback object:
 * login results go to the stored login callback, and data actions report a string map whose
 * "state" is "0" on success or "-1" with "errorMsg" on failure. forceReLogin reuses the callback
 * stored by an earlier login, so it does nothing until login has been called.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.util.Log;

import com.kakao.sdk.auth.LoginClient;
import com.kakao.sdk.auth.model.AuthType;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.common.model.AuthError;
import com.kakao.sdk.common.model.AuthErrorCause;
import com.kakao.sdk.user.UserApiClient;
import com.kakao.sdk.user.model.AccessTokenInfo;
import com.kakao.sdk.user.model.Account;
import com.kakao.sdk.user.model.Profile;
import com.kakao.sdk.user.model.User;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

public class ZLThirdSDKKaKao extends ZLThirdSDKBase {
    private static final String TAG = ZLThirdSDKKaKao.class.getSimpleName();

    /**
     * Set before KakaoSdk.init runs and never cleared, so isInitted returns true from the first
     * init call onward.
     */
    private boolean isInit = false;
    /**
     * Holds the callback from the latest login call. The result handlers read this field when the
     * SDK answers, not when the request starts, so a second login made before the first one
     * answers routes both results to the newer callback.
     */
    private ZLThirdSDKLoginCallback mLoginCallBack;

    @Override
    public int getType() {
        // Fixed type code returned for this adapter; nothing in this class interprets it.
        return 1017;
    }

    @Override
    public void init(Activity act, String appId, String appKey, ZLThirdSDKInitCallBack callback) {
        super.init(act, appId, appKey, callback);
        Log.i(TAG, "KaKao SDK 开始初始化");
        isInit = true;

        // The SDK receives the application context rather than the activity. Only appKey reaches
        // the SDK; appId goes to the base class alone.
        KakaoSdk.init(act.getApplicationContext(), appKey);

        // Success is reported synchronously, before init returns to its caller.
        callback.onSuccess("KaKao SDK init Success");
        Log.i(TAG, "KaKao SDK 初始化完成");
    }

    @Override
    public boolean isInitted() {
        return isInit;
    }

    public static String getVersion() { return "2.0.6"; }

    @Override
    public void login(Activity act, ZLThirdSDKLoginCallback callback) {
        super.login(act, callback);
        mLoginCallBack = callback;

        // Both branches map results the same way and differ only in the sign-in flow and the log
        // text.
        if (LoginClient.getInstance().isKakaoTalkLoginAvailable(act)) {
            LoginClient.getInstance().loginWithKakaoTalk(act, new Function2<OAuthToken, Throwable, Unit>() {
                @Override
                public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                    if (throwable != null) {
                        // An AuthError whose reason is AccessDenied is treated as the user backing
                        // out and reported as cancel. Any other throwable, including an AuthError
                        // with another reason, becomes onFailed with the throwable's message.
                        if (throwable instanceof AuthError && ((AuthError) throwable).getReason() == AuthErrorCause.AccessDenied) {
                            Log.e(TAG, "使用 KaKao Talk 登录，用户取消登录");
                            mLoginCallBack.onCancel();
                        } else {
                            Log.e(TAG, "使用 KaKao Talk 登录并授权失败，错误：" + throwable.toString());
                            mLoginCallBack.onFailed(throwable.getMessage());
                        }
                    } else if (oAuthToken != null) {
                        Log.i(TAG, "使用 KaKao Talk 登录并授权成功");
                        // Only the access token is forwarded; the other three onSuccess arguments
                        // are empty strings. Callers therefore get no user id from login and need
                        // the getUserInfo action to obtain one.
                        mLoginCallBack.onSuccess("", oAuthToken.getAccessToken(), "", "");
                    } else {
                        Log.e(TAG, "使用 KaKao Talk 登录并登录失败，未返回任何信息");
                        mLoginCallBack.onFailed("login failed, unknown error");
                    }
                    // The Kotlin function type must return Unit, and null is returned from Java
                    // since the value carries nothing.
                    return null;
                }
            });
        } else {
            LoginClient.getInstance().loginWithKakaoAccount(act, new Function2<OAuthToken, Throwable, Unit>() {
                @Override
                public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                    if (throwable != null) {
                        if (throwable instanceof AuthError && ((AuthError) throwable).getReason() == AuthErrorCause.AccessDenied) {
                            Log.e(TAG, "使用 KaKao 账号登录，用户取消登录");
                            mLoginCallBack.onCancel();
                        } else {
                            Log.e(TAG, "使用 KaKao 账号登录并授权失败，错误：" + throwable.toString());
                            mLoginCallBack.onFailed(throwable.getMessage());
                        }
                    } else if (oAuthToken != null) {
                        Log.i(TAG, "使用 KaKao 账号登录并授权成功");
                        mLoginCallBack.onSuccess("", oAuthToken.getAccessToken(), "", "");
                    } else {
                        Log.e(TAG, "使用 KaKao 账号登录并登录失败，未返回任何信息");
                        mLoginCallBack.onFailed("login failed, unknown error");
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public void logout(Activity act, final ZLThirdSDKLogoutCallback _callback) {
        super.logout(act, _callback);
        // The result goes only to the callback passed to logout. mLoginCallBack stays set, so a
        // later forceReLogin still reports to the old login callback.
        UserApiClient.getInstance().logout(new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                if (throwable != null) {
                    Log.e(TAG, "KaKao 账户登出失败，错误：" + throwable.toString());
                    _callback.onFailed(throwable.getMessage());
                } else {
                    Log.i(TAG, "KaKao 账户登出成功");
                    _callback.onSuccess("logout success");
                }
                return null;
            }
        });
    }

    @Override
    public void customAction(Activity act, String action, final Map<String,String> params, final ZLThirdSDKCustomActionCallback _callback) {
        // Action names are compared exactly and case-sensitively, and action must be non-null. An
        // unknown name matches none of the branches and only reaches the base class at the end.
        if (action.equals("forceReLogin")) {
            // Without a prior login there is no callback to report to, so forceReLogin is skipped
            // silently and _callback is never called for it.
            if (mLoginCallBack != null) {
                // Always uses the account flow with AuthType.REAUTHENTICATE, never the KakaoTalk
                // app. The result goes to the login callback, not to _callback.
                LoginClient.getInstance().loginWithKakaoAccount(act, AuthType.REAUTHENTICATE, new Function2<OAuthToken, Throwable, Unit>() {
                    @Override
                    public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                        if (throwable != null) {
                            if (throwable instanceof AuthError && ((AuthError) throwable).getReason() == AuthErrorCause.AccessDenied) {
                                Log.e(TAG, "强制使用 KaKao 账号登录，用户取消登录");
                                mLoginCallBack.onCancel();
                            } else {
                                Log.e(TAG, "强制使用 KaKao 账号登录并授权失败，错误：" + throwable.toString());
                                mLoginCallBack.onFailed(throwable.getMessage());
                            }
                        } else if (oAuthToken != null) {
                            Log.i(TAG, "强制使用 KaKao 账号登录并授权成功");
                            mLoginCallBack.onSuccess("", oAuthToken.getAccessToken(), "", "");
                        } else {
                            Log.e(TAG, "强制使用 KaKao 账号登录并登录失败，未返回任何信息");
                            mLoginCallBack.onFailed("login failed, unknown error");
                        }
                        return null;
                    }
                });
            }
        } else if (action.equals("unLink")) {
            // On success only state "0" is sent. On failure the map holds state "-1" plus
            // errorMsg; for example, a network error yields state "-1" and errorMsg set to that
            // error's message.
            UserApiClient.getInstance().unlink(new Function1<Throwable, Unit>() {
                @Override
                public Unit invoke(Throwable throwable) {
                    HashMap<String,String> extras = new HashMap<String,String>();

                    if (throwable != null) {
                        Log.e(TAG, "KaKao 断开连接失败,错误：" + throwable.toString());

                        extras.put("state", "-1");
                        extras.put("errorMsg", throwable.getMessage());
                    } else {
                        Log.i(TAG, "KaKao 断开连接成功，并删除对应的令牌");

                        extras.put("state", "0");
                    }
                    _callback.onCustomActionCallback(extras);
                    return null;
                }
            });
        }

        else if (action.equals("accessTokenInfo")) {
            // On success, result holds a JSON string such as {"tokenId":123,"tokenExpires":3600}.
            // A null info with no error is reported as state "-1" with "unknown error".
            UserApiClient.getInstance().accessTokenInfo(new Function2<AccessTokenInfo, Throwable, Unit>() {
                @Override
                public Unit invoke(AccessTokenInfo accessTokenInfo, Throwable throwable) {
                    HashMap<String,String> extras = new HashMap<String,String>();

                    if (throwable != null) {
                        Log.e(TAG, "查看令牌信息失败，错误：" + throwable.toString());

                        extras.put("state", "-1");
                        extras.put("errorMsg", throwable.getMessage());
                    } else if (accessTokenInfo != null) {
                        Log.i(TAG, "查看令牌信息成功 令牌ID: " + accessTokenInfo.getId() + " 令牌过期时间：" + accessTokenInfo.getExpiresIn());

                        try {
                            // state is put before the JSON is built, so a JSONException overwrites
                            // it with "-1" rather than leaving a success state without a result.
                            extras.put("state", "0");

                            JSONObject jo = new JSONObject();
                            jo.put("tokenId", accessTokenInfo.getId());
                            jo.put("tokenExpires", accessTokenInfo.getExpiresIn());

                            extras.put("result", jo.toString());
                        } catch (JSONException e) {
                            Log.w("", "", e);

                            extras.put("state", "-1");
                            extras.put("errorMsg", "exists Json exception");
                        }
                    } else {
                        Log.e(TAG, "查看令牌信息返回为空，无法识别该错误");

                        extras.put("state", "-1");
                        extras.put("errorMsg", "unknown error");
                    }
                    _callback.onCustomActionCallback(extras);
                    return null;
                }
            });
        }

        else if (action.equals("getUserInfo")) {
            // The helper reports through _callback in the same state/result/errorMsg form as the
            // other actions.
            getUserInfo(_callback);
        }

        else if (action.equals("updateUserInfo")) {
            // Copies params into a new map, keeping only String keys with String values; entries
            // with null values fail the instanceof check and are dropped. params must be non-null
            // for this action.
            Map<String, String> properties = new HashMap<String, String>();
            for (Object o : params.keySet()) {
                Object value = params.get(o);
                if (o instanceof String && value instanceof String)
                    properties.put((String) o, (String) value);
            }
            // The filtered map is sent as the user's profile properties. The callback gets state
            // "0", or "-1" with errorMsg, and never a result entry.
            UserApiClient.getInstance().updateProfile(properties, new Function1<Throwable, Unit>() {
                @Override
                public Unit invoke(Throwable throwable) {
                    HashMap<String,String> extras = new HashMap<String,String>();
                    if (throwable != null) {
                        Log.e(TAG, "保存用户信息失败,错误：" + throwable.toString());

                        extras.put("state", "-1");
                        extras.put("errorMsg", throwable.getMessage());
                    } else {
                        Log.i(TAG, "保存用户信息成功");
                        extras.put("state", "0");
                    }
                    _callback.onCustomActionCallback(extras);
                    return null;
                }
            });
        }
        // Runs for every action, including the ones handled above and unknown ones, right after
        // the request above has been started.
        super.customAction(act, action, params, _callback);
    }

    /**
     * Fetches the current user and reports it as a JSON string under result. If callback is null,
     * the request is still made but nothing is reported.
     */
    private void getUserInfo(final ZLThirdSDKCustomActionCallback callback) {
        UserApiClient.getInstance().me(new Function2<User, Throwable, Unit>() {
            @Override
            public Unit invoke(User user, Throwable throwable) {
                if (callback != null) {
                    HashMap<String,String> extras = new HashMap<String,String>();

                    if (throwable != null) {
                        Log.e(TAG, "获取用户信息失败，错误：" + throwable.toString());

                        extras.put("state", "-1");
                        extras.put("errorMsg", throwable.getMessage());

                    } else if (user != null) {
                        // getKakaoAccount and getProfile may be null when the user did not
                        // consent to them, so both are checked here and in the JSON that follows.
                        Account account = user.getKakaoAccount();
                        Profile profile = account != null ? account.getProfile() : null;
                        Log.i(TAG, "获取用户信息成功 用户ID: " + user.getId() + " 用户邮箱：" + (account != null ? account.getEmail() : null));

                        try {
                            extras.put("state", "0");

                            JSONObject jo = new JSONObject();
                            // For example, a user with id 42 and nickname "kim" but no consented
                            // email yields {"userId":42,"userNickname":"kim"}: JSONObject.put with
                            // a null value removes the key, so absent fields are left out instead
                            // of appearing as null.
                            jo.put("userId", user.getId());
                            jo.put("userEmail", account != null ? account.getEmail() : null);
                            jo.put("userNickname", profile != null ? profile.getNickname() : null);
                            jo.put("userThumbnailImageUrl", profile != null ? profile.getThumbnailImageUrl() : null);

                            extras.put("result", jo.toString());
                        } catch (JSONException e) {
                            Log.w("", "", e);

                            extras.put("state", "-1");
                            extras.put("errorMsg", "exists Json exception");
                        }
                    } else {
                        Log.e(TAG, "获取用户信息返回为空，无法识别该错误");

                        extras.put("state", "-1");
                        extras.put("errorMsg", "unknown error");
                    }

                    callback.onCustomActionCallback(extras);
                }
                return null;
            }
        });
    }
}
