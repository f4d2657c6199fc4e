/*
 * Wraps the VK ID SDK behind the shared third-party base class. init turns on SDK logging. login
 * starts a VK ID authorization with a PKCE challenge, and onLoginSuccess hands the caller the
 * returned auth code plus a JSON string with the verifier, device id, redirect URI and state, so
 * the caller can finish the exchange. The codeVerifier and state fields carry values from login's
 * params builder to onLoginSuccess. share only checks its inputs and then starts a share info
 * built beforehand. ApplicationOnCreate initializes the VKID companion that login and logout later
 * reach through getInstance.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import com.facebook.login.CodeChallengeMethod;
import com.facebook.login.PKCEUtil;
import com.vk.id.AccessToken;
import com.vk.id.VKID;
import com.vk.id.VKIDAuthFail;
import com.vk.id.auth.AuthCodeData;
import com.vk.id.auth.VKIDAuthCallback;
import com.vk.id.auth.VKIDAuthParams;
import com.vk.id.auth.VKIDAuthParamsKt;
import com.vk.id.logout.VKIDLogoutCallback;
import com.vk.id.logout.VKIDLogoutFail;
import com.vk.id.logout.VKIDLogoutParams;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class ZLThirdSDKVK extends ZLThirdSDKBase {

    private static final String TAG_HEAD = ZLThirdSDKVK.class.getSimpleName() + " ";

    /**
     * Set in login's params builder, read back in onLoginSuccess, and reset to empty after each
     * delivered result. A second login before the first returns a code replaces both values.
     */
    String codeVerifier = "";
    String state = "";

    @Override
    public int getType() {
        // Same value that ZLThirdSDKVKShareInfo.getPlatform returns.
        return 1006;
    }

    @Override
    public void init(Activity activity, String facebookAppId, String facebookAppKey, ZLThirdSDKInitCallBack initCallBack) {
        super.init(activity, facebookAppId, facebookAppKey, initCallBack);
        // 开启VK ID日志
        VKID.Companion.setLogsEnabled(true);
        initCallBack.onSuccess("init success");
    }

    public static String getVersion() {
        return "2.7.0";
    }

    @Override
    public void share(Activity activity, ZLThirdSDKShareInfo shareInfo, ZLThirdSDKShareCallback _shareCallback) {
        super.share(activity, shareInfo, _shareCallback);
        // A single-pass block: every path ends in break, so each failed check can leave early
        // after reporting through the callback.
        do {
            if (activity == null || shareInfo == null || _shareCallback == null) {
                ZLThirdLogUtil.logE(TAG_HEAD + "share param error");
                if (_shareCallback != null) {
                    _shareCallback.onFailed("vk share param error");
                }
                break;
            }

            // 2006 is the value ZLThirdSDKVKShareInfo.getType returns, so passing this check is
            // what makes the cast below valid.
            if (shareInfo.getType() != 2006) {
                ZLThirdLogUtil.logE(TAG_HEAD + "unsupported shareInfo type");
                _shareCallback.onFailed("vk unsupported share info type");
                break;
            }

            if (!isInstallApp(activity, "com.vkontakte.android")) {
                ZLThirdLogUtil.logE(TAG_HEAD + " VK app not installed");
                _shareCallback.onFailed("vk app not installed");
                break;
            }
            ZLThirdSDKVKShareInfo shareInfoVK = (ZLThirdSDKVKShareInfo) shareInfo;
            shareInfoVK.shareToVK();
            // Reported as soon as startActivity returns, not when VK finishes the post.
            _shareCallback.onSuccess("vk share success");
            break;
        } while (true);
    }

    @Override
    public void logout(Activity activity, final ZLThirdSDKLogoutCallback _callback) {
        // The activity is cast to LifecycleOwner, so callers must pass an activity that implements
        // it or a ClassCastException is thrown.
        VKID.Companion.getInstance().logout(new VKIDLogoutCallback() {
            @Override
            public void onSuccess() {
                _callback.onSuccess("logout success");
            }

            @Override
            public void onFail(VKIDLogoutFail vkidLogoutFail) {
                _callback.onFailed(vkidLogoutFail.getDescription());
            }
        }, (LifecycleOwner) activity, new VKIDLogoutParams.Builder().build());
    }

    @Override
    public void login(Activity activity, final ZLThirdSDKLoginCallback _callback) {
        // Results reach the caller only through onAuthCode or onFail. onAuth only logs, and it
        // needs the same LifecycleOwner activity as logout.
        VKID.Companion.getInstance().authorize((LifecycleOwner) activity, new VKIDAuthCallback() {
                    @Override
                    public void onAuth(AccessToken accessToken) {
                        ZLThirdLogUtil.logI(TAG_HEAD + " onAuth userid" + accessToken.getUserID());
                    }

                    @Override
                    public void onAuthCode(AuthCodeData authCode, boolean b) {
                        ZLThirdLogUtil.logI(TAG_HEAD + " onAuthCode received");
                        // The code is handed back unexchanged, together with the verifier and
                        // state saved when the params were built.
                        onLoginSuccess(_callback, authCode.getCode(), authCode.getDeviceId());
                    }

                    @Override
                    public void onFail(VKIDAuthFail vkidAuthFail) {
                            ZLThirdLogUtil.logI(TAG_HEAD + " onFail error:" + vkidAuthFail.getDescription());
                            // 授权失败，处理错误
                            if (_callback != null) {
                                _callback.onFailed(vkidAuthFail.getDescription());
                            }
                    }
                }, VKIDAuthParamsKt.VKIDAuthParams(new Function1<VKIDAuthParams.Builder, Unit>() {
                    @Override
                    public Unit invoke(VKIDAuthParams.Builder builder) {
                        // Runs while the auth params are built, before authorize sends them, so a
                        // fresh verifier and state exist for every login. The S256 challenge is
                        // the base64url SHA-256 of the verifier, as PKCE defines.
                        codeVerifier = PKCEUtil.generateCodeVerifier();
                        state = UUID.randomUUID().toString();
                        builder.setCodeChallenge(PKCEUtil.generateCodeChallenge(codeVerifier, CodeChallengeMethod.S256));
                        builder.setState(state);
                        return Unit.INSTANCE;
                    }
                })
        );
    }

    public static void ApplicationOnCreate(Application application) {
        VKID.Companion.init(application);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    private void onLoginSuccess(ZLThirdSDKLoginCallback callback, String code, String deviceId) {
        if (null == callback) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth_method", "oauth");
            jsonObject.put("code_verifier", codeVerifier);
            jsonObject.put("device_id", deviceId);
            jsonObject.put("redirect_uri", "vk" + VKID.Companion.getInstance().getClientId() + "://vk.ru/blank.html");
            jsonObject.put("state", state);
        } catch (JSONException e) {
            // A failed put is only logged, and the object filled so far is still sent.
            ZLThirdLogUtil.logE(TAG_HEAD + " onLoginSuccess json error:" + e.getMessage());
        }

        // The auth code is the second argument and the JSON the third. The fields are cleared only
        // after this call returns.
        callback.onSuccess("", code, jsonObject.toString(), null);
        codeVerifier = "";
        state = "";
    }
}
