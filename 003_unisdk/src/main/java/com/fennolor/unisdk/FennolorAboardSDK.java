/*
 * Adapts the FennoLorSDK account, payment and sharing library, plus optional Firebase, Adjust,
 * AppsFlyer, IronSource, Cafe and local-notification plugins, to the SDKBase contract the game
 * calls. initImpl reads the init config, starts FennoLorSDK with a listener whose result codes
 * drive initSucceed, onLoginSuccess and extension callbacks, and registers the plugin listeners.
 * The later login and plugin calls rely on that setup. Payment results come back through
 * pay_listener, which picks the matching SDKBase pay callback or falls back to an "onPay"
 * extension callback. customAction dispatches by function name. Names no branch claims go to
 * UnisdkInterfacePlugin and then to the base class.
 */
package com.fennolor.unisdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.seldenia.push.ZLNotificationCheckManager;
import com.seldenia.push.listeners.ZLNotificationCheckListener;
import com.seldenia.push.listeners.ZLNotificationSetListener;
import com.zalmemex.adjustplugin.AdjustManager;
import com.zalmemex.adjustplugin.listeners.AdjustListener;
import com.zalmemex.ads.ZLIronSourceAdsManager;
import com.zalmemex.ads.listeners.ZLIronSourceAdsListener;
import com.zalmemex.ads.listeners.ZLIronSourceAdvanceSettingsListener;
import com.zalmemex.ads.listeners.ZLIronSourceImpressionDataListener;
import com.zalmemex.appsflyerplugin.AppsFlyerManager;
import com.zalmemex.appsflyerplugin.listeners.AppsFlyerListener;
import com.zalmemex.firebaseplugin.FirebaseAnalyticsManager;
import com.zalmemex.firebaseplugin.FirebaseCrashManager;
import com.zalmemex.firebaseplugin.FirebaseInAppMessageManager;
import com.zalmemex.firebaseplugin.FirebaseMessageManager;
import com.zalmemex.firebaseplugin.FirebaseRemoteManager;
import com.zalmemex.firebaseplugin.listeners.FirebaseInAppMessageListener;
import com.zalmemex.firebaseplugin.listeners.FirebaseMessageListener;
import com.zalmemex.firebaseplugin.listeners.FirebaseRemoteListener;
import com.zalmemex.firebaseplugin.services.ZLFirebase;
import com.zalmemex.firebaseplugin.services.ZLFirebaseInterface;
import com.fennolor.cafesdk.CafeManager;
import com.fennolor.cafesdk.listeners.CafeListener;
import com.fennolor.sdk.callback.ZLBindThirdPlatformWithTokenExtCallBack;
import com.fennolor.sdk.callback.ZLGetDeviceIdCallBack;
import com.fennolor.sdk.callback.ZLGetGuestUserIdCallBack;
import com.fennolor.sdk.callback.ZLLoginWithTokenExtCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginWithTokenExtCallBack;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.plugin.ThirdSDKUtils;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sharesdk.ZLThirdLogUtil;
import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKCustomActionCallback;
import com.fennolor.unisdk.configs.FennolorAbroadThirdPlatformConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public final class FennolorAboardSDK extends SDKBase {
    private static final String TAG = FennolorAboardSDK.class.getName();
    private static final String VERSION = "4.0.0";
    /**
     * Init config captured by initImpl. onLoginSuccess reads "appId" from it, so it must be set
     * before any login result arrives. Otherwise that read throws inside onLoginSuccess's try and
     * is reported as a login failure.
     */
    Map<String, Param> initParams = null;
    /**
     * Last known session values, written by onLoginSuccess and by the refresh (13) and guest-bind
     * (14) result codes. They are static, so every instance of this class reads and writes the
     * same copies, and they keep their values across re-initialisation within the process.
     */
    private static String save_curToken = "";
    private static String save_curOpenId = "";
    private static String save_curUserId = "";

    /**
     * Set by the "ironSourceInit" custom action after the ad listener is registered and the ad
     * manager's init has been called. The show, custom-action and destroy paths check it before
     * touching the ad manager. Nothing in this class resets it to false.
     */
    private boolean isIronSourceInit = false;
    /**
     * Timer period in seconds for getAdjustIdRepeat. schedule multiplies it by 1000, giving 5000
     * ms between ticks.
     */
    private static final int GET_ADJUSTID_TIME = 5;
    private static final int GET_ADJUSTID_TIME_MAX = 10;

    /**
     * Maps login result codes: -2 and 3 report "Login failed!", 0 hands the payload to
     * onLoginSuccess, and any other code is ignored without a callback.
     */
    ZLCallbackListener login_listener = new ZLCallbackListener() {
        public void onResponse(int code, String paramString) {
            LogUtil.i(TAG, "login_listener code " + code);
            switch (code) {
                case -2:
                case 3:
                    loginFailed("Login failed!");
                    break;
                case 0:
                    onLoginSuccess(code, paramString);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives purchase results for both the standalone (paysa) and integrated (pay) paths, and is
     * also handed to initSDKsa. Each recognised code is translated to a state string and sent to
     * the matching SDKBase callback, returning early. When no pay callback is registered, the same
     * state goes out as an "onPay" extension callback instead.
     */
    final ZLPayCallbackListener pay_listener = new ZLPayCallbackListener() {
        public void onResponse(int code, String billid, String orderid) {
            LogUtil.i(TAG, "pay_listener onResponse " + code + " billid " + billid + " orderid " + orderid);
            try {
                // The JSON message carries billid and orderid for every code. "state" is added
                // only on the direct-callback path, so the msg sent through the extension fallback
                // has no state key.
                JSONObject payMsg = new JSONObject();
                payMsg.put("billid", billid);
                payMsg.put("orderid", orderid);
                // The default flag is the raw code, so an unrecognised code such as 5 yields flag
                // "5". It reaches the game only through the extension fallback, and is dropped
                // without any callback when a pay callback is registered.
                String onPayFlag = String.valueOf(code);
                switch (code) {
                    // Code 8 becomes state "0" and goes to paySucceed. The other cases follow the
                    // same pattern: 9 becomes "-1" for payFailed, 10 "-2" for payCancelled, 21
                    // "-10" for payConsumed, 22 "-11" for payConsumeFailed, and 23 "-20" for
                    // payOwnPurchase.
                    case 8:
                        LogUtil.d("fennolor", "pay success orderid = " + orderid);
                        onPayFlag = "0";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            paySucceed(payMsg.toString());
                            return;
                        }
                        break;
                    case 9:
                        LogUtil.d("fennolor", "pay fail orderid = " + orderid);
                        onPayFlag = "-1";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            payFailed(payMsg.toString());
                            return;
                        }
                        break;
                    case 10:
                        onPayFlag = "-2";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            payCancelled(payMsg.toString());
                            return;
                        }
                        LogUtil.d("fennolor", "pay cancel orderid = " + orderid);
                        break;
                    case 21:
                        LogUtil.d("fennolor", "consume success orderid = " + orderid);
                        onPayFlag = "-10";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            payConsumed(payMsg.toString());
                            return;
                        }
                        break;
                    case 22:
                        LogUtil.d("fennolor", "consume fail orderid = " + orderid);
                        onPayFlag = "-11";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            payConsumeFailed(payMsg.toString());
                            return;
                        }
                        break;
                    case 23:
                        LogUtil.d("fennolor", "has own pruchase consume fail orderid = " + orderid);
                        onPayFlag = "-20";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            payOwnPurchase(payMsg.toString());
                            return;
                        }
                        break;
                    default:
                        break;
                }
                //没有支付回调时通过扩展回调通知
                if (!hasPayCallBack()) {
                    LogUtil.e(TAG, "pay_listener onResponse paycallback is null use extcallback function! orderid = " + orderid);
                    // The extension map uses the keys flag, orderId and msg. For example, code 8
                    // with no pay callback gives flag "0", orderId set to the order id, and msg
                    // set to {"billid":…,"orderid":…}.
                    HashMap<String, String> onPayMap = new HashMap<>();
                    onPayMap.put("flag", onPayFlag);
                    onPayMap.put("orderId", orderid);
                    onPayMap.put("msg", payMsg.toString());
                    extCallBackAction("onPay", onPayMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i(TAG, " ZLPayCallbackListener onResponse data error!");
            }
        }
    };

    @Override
    public int getChannelId() {
        // Parses the "channelId" init value as an int. A missing key gives a null Param, and
        // dereferencing it throws. That error, or a non-numeric value such as "abc", is caught and
        // yields 0, while "1234" yields 1234.
        int channelId = 0;
        try {
            channelId = Integer.parseInt(getInitConfig().get("channelId").getStringValue());
        } catch (Exception e) {
            channelId = 0;
            e.printStackTrace();
        }
        return channelId;
    }

    @Override
    public String getChannelName() {
        // The same channel name is appended after "$" to the user id that onLoginSuccess stores on
        // the account.
        return FennolorConfigReader.CHANNEL_NAME;
    }

    @Override
    protected String getVersion() {
        return VERSION;
    }

    @Override
    public String getChannelAppid() {
        // Dereferences the looked-up Param directly, so the init config must contain an "appId"
        // entry or this call throws NullPointerException.
        return getInitConfig().get("appId").getStringValue();
    }

    @Override
    public String getPayInfo(String s) {
        // Returns an empty string for every argument.
        return "";
    }

    @Override
    protected ConfigReader getConfigReader() {
        // A new reader bound to the current activity is built on each call.
        return new FennolorConfigReader(getActivity());
    }

    @Override
    protected void initImpl() {
        // Both logging switches follow CHANNEL_DEBUG_MODE, so SDK and share-library logs turn on
        // and off together. They are set before anything else in init logs.
        com.fennolor.sdk.core.util.LogUtil.setLOG(FennolorConfigReader.CHANNEL_DEBUG_MODE);
        ZLThirdLogUtil.setIsDebug(FennolorConfigReader.CHANNEL_DEBUG_MODE);
        LogUtil.i(TAG, "sdk init");
        // Kept in a field because onLoginSuccess later needs "appId". Every key read below must
        // exist in the config: a missing one makes get return null, getStringValue throws, and
        // initImpl stops before FennoLorSDK is initialised.
        initParams = getInitConfig();
        String APP_ID = initParams.get("appId").getStringValue();
        String APP_KEY = initParams.get("appKey").getStringValue();
        String sdkserver_address = initParams.get("server_oauth_url").getStringValue();
        String sdkserver_back_address = initParams.get("server_back_url").getStringValue();
        String strHostUrl = initParams.get("server_host_url").getStringValue();
        String strHostBackUrl = initParams.get("server_host_back_url").getStringValue();
        // Primary URL first, fallback second. FennoLorSDK.init and HttpConstant.init both receive
        // these lists in that order, and the host lists below follow the same
        // primary-then-fallback layout.
        ArrayList<String> urlArr = new ArrayList<String>();
        urlArr.add(sdkserver_address);
        urlArr.add(sdkserver_back_address);
        ArrayList<String> hostArr = new ArrayList<String>();
        hostArr.add(strHostUrl);
        hostArr.add(strHostBackUrl);
        // Main init listener. -10003 forwards the device-id change payload, 0 is a login success,
        // and 10000 reports init once. 13 and 14 refresh the stored account, 20000 is parsed and
        // logged, and 3 is only logged. -9999 triggers a second initialisation with a nested
        // listener.
        final ZLCallbackListener listener = new ZLCallbackListener() {
            public void onResponse(final int paramInt, String paramString) {
                switch (paramInt) {
                    case -10003:
                        LogUtil.i(TAG, "sdk CHANGE_DEVICEID_NOTICE");
                        // The raw payload goes to changeDeviceIdNotice, which parses it and passes
                        // both device ids to DaiZong by reflection.
                        changeDeviceIdNotice(paramString);
                        break;
                    case 0:
                        // Code 0 here reaches the same onLoginSuccess as code 0 in login_listener,
                        // so it also writes the account and static session fields and calls
                        // loginSucceed.
                        onLoginSuccess(paramInt, paramString);
                        break;
                    case -9999:
                        // The nested listener handles the same codes as the outer one except 3 and
                        // -9999. A further -9999 from the second round is therefore ignored rather
                        // than starting yet another init.
                        ZLCallbackListener listener = new ZLCallbackListener() {
                            public void onResponse(final int paramInt, String paramString) {
                                switch (paramInt) {
                                    case 0:
                                        onLoginSuccess(paramInt, paramString);
                                        break;
                                    case 10000:
                                        LogUtil.d(TAG, "init success from twice");
                                        // isInit keeps a duplicate 10000 from reaching initSucceed
                                        // twice, whether it comes from the first or the second
                                        // init round.
                                        if (!isInit()) {
                                            initSucceed(paramString);
                                        }
                                        break;
                                    case 13:
                                        LogUtil.i(TAG, "sdk REFRESH_ACCOUNTINFO");
                                        // Same handling as the outer code-13 branch: it updates
                                        // the static session fields and sends
                                        // "onRefreshAccountInfo" with the same keys.
                                        if (paramString != null && !TextUtils.isEmpty(paramString)) {
                                            try {
                                                JSONObject object = new JSONObject(paramString);
                                                HashMap<String, String> accountmap = new HashMap<String, String>();
                                                accountmap.put("token", StringUtil.formatString(object.getString("token")));
                                                accountmap.put("userid", StringUtil.formatString(object.getString("userid")));
                                                accountmap.put("usertype", StringUtil.formatString(object.getString("usertype")));
                                                accountmap.put("showname", StringUtil.formatString(object.getString("showname")));
                                                accountmap.put("showtype", StringUtil.formatString(object.getString("showtype")));
                                                if (object.has("uni_userid")) {
                                                    String uni_userid = object.getString("uni_userid");
                                                    accountmap.put("uni_userid", StringUtil.formatString(uni_userid));
                                                    save_curOpenId = uni_userid;
                                                }
                                                if (object.has("userData")) {
                                                    accountmap.put("userData", StringUtil.formatString(object.getString("userData")));
                                                }
                                                save_curToken = object.getString("token");
                                                save_curUserId = object.getString("userid");
                                                LogUtil.e(TAG, "save_curOpenId+save_curUserId= " + save_curOpenId + save_curUserId);
                                                extCallBackAction("onRefreshAccountInfo", accountmap);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogUtil.e(TAG, "REFRESH_ACCOUNTINFO data error!");
                                            }
                                        }
                                        break;
                                    case 14:
                                        LogUtil.i(TAG, "sdk GUEST_BIND_ACCOUNT");
                                        if (paramString != null && !TextUtils.isEmpty(paramString)) {
                                            try {
                                                JSONObject object = new JSONObject(paramString);
                                                save_curToken = object.getString("token");
                                                save_curOpenId = object.getString("openid");
                                                String guestOpenid = object.getString("guestOpenid");
                                                String guestToken = object.getString("guestToken");
                                                HashMap<String, String> callBackParams = new HashMap<String, String>();
                                                callBackParams.put("token", save_curToken != null ? save_curToken : "");
                                                callBackParams.put("openid", save_curOpenId != null ? save_curOpenId : "");
                                                callBackParams.put("guestOpenid", guestOpenid != null ? guestOpenid : "");
                                                callBackParams.put("guestToken", guestToken != null ? guestToken : "");
                                                LogUtil.e(TAG, "extCallBackAction onGuestBindAccount " + "save_curOpenId+save_curUserId= " + save_curOpenId + save_curUserId + " guestOpenid = " + guestOpenid);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogUtil.e(TAG, "GUEST_BIND_ACCOUNT data error!");
                                            }
                                        }
                                        break;
                                    case 20000:
                                        if (paramString != null) {
                                            try {
                                                if (!TextUtils.isEmpty(paramString)) {
                                                    JSONObject object = new JSONObject(paramString);
                                                    String curUrl = object.getString("url");
                                                    String state = object.getString("state");
                                                    HashMap<String, String> callBackParams = new HashMap<String, String>();
                                                    callBackParams.put("url", curUrl != null ? curUrl : "");
                                                    callBackParams.put("state", state != null ? state : "");
                                                    LogUtil.i(TAG, "extCallBackAction onHttpConnectState!");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogUtil.e(TAG, "HTTP_CONNECT_STATE data error!");
                                            }
                                        }
                                        break;
                                    case -10003:
                                        LogUtil.i(TAG, "sdk CHANGE_DEVICEID_NOTICE");
                                        changeDeviceIdNotice(paramString);
                                        break;
                                }
                            }
                        };
                        // Re-runs init with the same app id, key and URL lists but with the nested
                        // listener. It then reapplies the screen orientation exactly as the
                        // non-standalone path does.
                        FennoLorSDK.init(getActivity(), listener, APP_ID, APP_KEY, urlArr, hostArr);
                        //当游戏支持横竖屏切换时请设置
                        if ("landscape".equals(FennolorConfigReader.CHANNEL_ORIENTATION)) {
                            FennoLorSDK.setScreenOrientation("landscape");
                        } else {
                            FennoLorSDK.setScreenOrientation("portrait");
                        }
                        break;
                    case 10000:
                        LogUtil.i(TAG, "init success from once");
                        // Reached on the first init round. A later 10000 from the nested listener
                        // is suppressed by the same isInit check in that listener.
                        if (!isInit()) {
                            initSucceed(paramString);
                        }
                        break;
                    case 3:
                        // A bind failure is logged only. Nothing is reported to the game and no
                        // session field changes.
                        LogUtil.i(TAG, "sdk BIND_FAIL");
                        break;
                    case 13:
                        LogUtil.i(TAG, "sdk REFRESH_ACCOUNTINFO");
                        // Requires non-empty JSON with token, userid, usertype, showname and
                        // showtype. A missing one throws JSONException, which is logged, and then
                        // no callback is sent. Each value passes through StringUtil.formatString
                        // before going into the map.
                        if (paramString != null && !TextUtils.isEmpty(paramString)) {
                            try {
                                JSONObject object = new JSONObject(paramString);
                                HashMap<String, String> accountmap = new HashMap<String, String>();
                                accountmap.put("token", StringUtil.formatString(object.getString("token")));
                                accountmap.put("userid", StringUtil.formatString(object.getString("userid")));
                                accountmap.put("usertype", StringUtil.formatString(object.getString("usertype")));
                                accountmap.put("showname", StringUtil.formatString(object.getString("showname")));
                                accountmap.put("showtype", StringUtil.formatString(object.getString("showtype")));
                                // uni_userid, when present, replaces the stored open id. Otherwise
                                // save_curOpenId keeps its previous value, while token and user id
                                // are overwritten from this payload.
                                if (object.has("uni_userid")) {
                                    String uni_userid = object.getString("uni_userid");
                                    accountmap.put("uni_userid", StringUtil.formatString(uni_userid));
                                    save_curOpenId = uni_userid;
                                }
                                if (object.has("userData")) {
                                    accountmap.put("userData", StringUtil.formatString(object.getString("userData")));
                                }
                                save_curToken = object.getString("token");
                                save_curUserId = object.getString("userid");
                                LogUtil.e(TAG, "save_curOpenId+save_curUserId= " + save_curOpenId + save_curUserId);
                                // The game learns of the refreshed account through this extension
                                // callback, with the five required keys plus uni_userid and
                                // userData when present.
                                extCallBackAction("onRefreshAccountInfo", accountmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "REFRESH_ACCOUNTINFO data error!");
                            }
                        }
                        break;
                    case 14:
                        LogUtil.i(TAG, "sdk GUEST_BIND_ACCOUNT");
                        if (paramString != null && !TextUtils.isEmpty(paramString)) {
                            try {
                                // Stores the bound account's token and openid in the static
                                // session fields and reads the guest values for the log. A missing
                                // key aborts the branch, but assignments made before the failing
                                // read have already taken effect; for example, a missing
                                // guestOpenid leaves the new token and openid stored.
                                JSONObject object = new JSONObject(paramString);
                                save_curToken = object.getString("token");
                                save_curOpenId = object.getString("openid");
                                String guestOpenid = object.getString("guestOpenid");
                                String guestToken = object.getString("guestToken");
                                HashMap<String, String> callBackParams = new HashMap<String, String>();
                                callBackParams.put("token", save_curToken != null ? save_curToken : "");
                                callBackParams.put("openid", save_curOpenId != null ? save_curOpenId : "");
                                callBackParams.put("guestOpenid", guestOpenid != null ? guestOpenid : "");
                                callBackParams.put("guestToken", guestToken != null ? guestToken : "");
                                LogUtil.e(TAG, "extCallBackAction onGuestBindAccount " + "save_curOpenId+save_curUserId= " + save_curOpenId + save_curUserId + " guestOpenid = " + guestOpenid);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "GUEST_BIND_ACCOUNT data error!");
                            }
                        }
                        break;
                    case 20000:
                        LogUtil.i(TAG, "sdk HTTP_CONNECT_STATE");
                        if (paramString != null) {
                            try {
                                // url and state must both be present. A missing one throws
                                // JSONException, which is caught and logged.
                                if (!TextUtils.isEmpty(paramString)) {
                                    JSONObject object = new JSONObject(paramString);
                                    String curUrl = object.getString("url");
                                    String state = object.getString("state");
                                    HashMap<String, String> callBackParams = new HashMap<String, String>();
                                    callBackParams.put("url", curUrl != null ? curUrl : "");
                                    callBackParams.put("state", state != null ? state : "");
                                    LogUtil.i(TAG, "extCallBackAction onHttpConnectState!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "HTTP_CONNECT_STATE data error!");
                            }
                        }
                        break;
                }
            }
        };
        String strAgreementurl = initParams.get("agreementurl").getStringValue();

        // An empty agreement URL is only logged, and init carries on without calling
        // setAgreementUrl.
        if (null != strAgreementurl && !strAgreementurl.equals("")) {
            FennoLorSDK.setAgreementUrl(strAgreementurl);
        } else {
            LogUtil.e(TAG, "strAgreementurl param config error");
        }

        // Standalone mode initialises HttpConstant from the app id, key and URL lists, then starts
        // the SDK via initSDKsa with both the main listener and pay_listener. Otherwise init
        // receives the credentials directly, and the screen orientation is set afterwards.
        if (FennoLorSDK.isSdkStandAlone()) {
            // Hashtable rejects null values, so a null app id or app key throws here.
            Hashtable<String, String> cpInfo = new Hashtable<String, String>();
            cpInfo.put("zl_appId", APP_ID);
            cpInfo.put("app_key", APP_KEY);
            HttpConstant.init(cpInfo, urlArr, hostArr);//供sdk独立发放接口使用
            FennoLorSDK.initSDKsa(getActivity(), listener, pay_listener);
        } else {
            FennoLorSDK.init(getActivity(), listener, APP_ID, APP_KEY, urlArr, hostArr);
            //当游戏支持横竖屏切换时请设置
            if ("landscape".equals(FennolorConfigReader.CHANNEL_ORIENTATION)) {
                FennoLorSDK.setScreenOrientation("landscape");
            } else {
                FennoLorSDK.setScreenOrientation("portrait");
            }
        }

        // Each plugin block first checks getSupportThirdPlatform. The Firebase listener setup sits
        // in its own try, so a failure there is logged and the notification, Adjust, AppsFlyer and
        // Cafe steps below still run.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
            try {
                //初始化firebase获取token和接收消息及Messages数据的接口
                ZLFirebase.setActivity(getActivity());
                ZLFirebase.setFirebaseTokenRefreshListener(new ZLFirebaseInterface.TokenRefresh() {
                    @Override
                    public void onTokenRefresh(String token) {
                        if (token != null && !TextUtils.isEmpty(token)) {
                            LogUtil.i(TAG, "onRefreshFirebaseToken!");
                            HashMap<String, String> callBackParams = new HashMap<String, String>();
                            callBackParams.put("token", token == null ? "" : token);
                        } else {
                            LogUtil.e(TAG, "onRefreshFirebaseToken! token error!");
                        }
                    }
                });
                //获取 firebase message json串成功的回调接口
                ZLFirebase.setFirebaseNotificationListener(new ZLFirebaseInterface.Notification() {
                    @Override
                    public void onNotification(Map<String, String> params) {
                        HashMap<String, String> callBackParams = new HashMap<String, String>();
                        if (params != null && !params.isEmpty()) {
                            callBackParams.putAll(params);
                            LogUtil.i(TAG, "onFirebaseNotification! msg = " + params.toString());
                        } else {
                            LogUtil.e(TAG, "onFirebaseNotification! params error!");
                        }
                    }
                });
                //FirebaseInAppMessage 监听接口
                FirebaseInAppMessageManager.getInstance().setFirebaseInAppMessageListener(new FirebaseInAppMessageListener() {
                    @Override
                    public void onListener(int functionCode, String result) {
                        LogUtil.i(TAG, "sdk FirebaseInAppMessageManager onListener");
                        // Only functionCode 0 is forwarded, as "FirebaseInAppMessaging" with the
                        // raw result under "inAppMessage". Any other code is logged on entry and
                        // then dropped.
                        if (functionCode == 0) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("inAppMessage", result);
                            extCallBackAction("FirebaseInAppMessaging", params);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "init Firebase error = " + e.getMessage());
            }
        }

        //监听是否允许通知
        ZLNotificationCheckManager.setZLNotificationSetListener(new ZLNotificationSetListener() {
            @Override
            public void onListener(int notificationSetState) {
                LogUtil.i(TAG, "sdk ZLNotificationSetListener notificationSetState: " + notificationSetState);
                HashMap<String, String> params = new HashMap<>();
                // State 1001 maps to isAllowed "false", and every other state maps to "true". This
                // listener, like the notification-check listener below, is registered without any
                // plugin-support check.
                if (notificationSetState == 1001) {
                    params.put("isAllowed", "false");
                } else {
                    params.put("isAllowed", "true");
                }
                extCallBackAction("ZLLocalNotificationSet", params);
            }
        });

        //监听本地通知的变化
        ZLNotificationCheckManager.getInstance(getActivity()).setZLNotificationCheckListener(new ZLNotificationCheckListener() {
            @Override
            public void onListener(int notificationType, Map<String, String> result) {
                LogUtil.i(TAG, "sdk ZLNotificationCheckManager onListener " + notificationType + " " + result.toString());
                // The result map is copied before notificationType is added, so the listener's own
                // map is left unchanged. Types 1000 through 1004 each get a name and anything else
                // becomes "unknown"; all are sent as "ZLLocalNotification".
                HashMap<String, String> params = new HashMap<>(result);
                switch (notificationType) {
                    case 1000:
                        params.put("notificationType", "addNotification");
                        break;
                    case 1004:
                        params.put("notificationType", "deleteNotification");
                        break;
                    case 1002:
                        params.put("notificationType", "updateNotification");
                        break;
                    case 1003:
                        params.put("notificationType", "clickNotification");
                        break;
                    case 1001:
                        params.put("notificationType", "sqlNotification");
                        break;
                    default:
                        params.put("notificationType", "unknown");
                        break;
                }
                extCallBackAction("ZLLocalNotification", params);
            }
        });

        //调整SDK的debug模式
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust")) {
            // The Adjust and AppsFlyer debug flags follow CHANNEL_DEBUG_MODE. They are set only
            // when the plugin is supported, and before any customAction branch uses AdjustManager
            // or AppsFlyerManager.
            AdjustManager.setDebug(FennolorConfigReader.CHANNEL_DEBUG_MODE);
        }
        //调整SDK的debug模式
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
            AppsFlyerManager.setDebug(FennolorConfigReader.CHANNEL_DEBUG_MODE);
        }
        //初始化后，注册cafe 的监听器
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("CafePlugin")) {
            LogUtil.d(TAG, "init cafe sdk start!");
            // The Cafe listener is registered before Cafe init and only logs its callbacks.
            CafeManager.setCafeListener(getActivity(), new CafeListener() {
                @Override
                public void onListener(String callBackName, Map<String, String> map) {
                    LogUtil.d(TAG, "cafe listener is called! callBackName: " + callBackName + " map: " + map.toString());
                }
            });
            try {
                // Credentials come from string resources looked up by name. If a name is absent,
                // getIdentifier returns 0 and getString throws Resources.NotFoundException. The
                // catch below logs that, so Cafe stays uninitialised without aborting initImpl.
                String clientId = getActivity().getString(getActivity().getResources().getIdentifier("cafe_client_id", "string", getActivity().getPackageName()));
                String clientSecret = getActivity().getString(getActivity().getResources().getIdentifier("cafe_client_secret", "string", getActivity().getPackageName()));
                String cafeId = getActivity().getString(getActivity().getResources().getIdentifier("cafe_id", "string", getActivity().getPackageName()));
                if (clientId != null && clientSecret != null && cafeId != null) {
                    // A non-numeric cafe_id becomes 0 through strToInt rather than throwing.
                    // Recording and screenshots are enabled only after the init call returns.
                    CafeManager.init(getActivity(), clientId, clientSecret, strToInt(cafeId, 0), false);

                    //设置Cafe是否可以录屏与截屏
                    CafeManager.setUseVideoRecord(getActivity(), true);
                    CafeManager.setUseScreenshot(getActivity(), true);
                } else {
                    LogUtil.e(TAG, "init cafe sdk params is error!");
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "There are some exceptions during init cafe sdk");
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void doLoginImpl() {
        LogUtil.i(TAG, "user login");
        // Starts the login UI. The result arrives later through the listener registered in
        // initImpl, whose code 0 leads to onLoginSuccess and then loginSucceed.
        FennoLorSDK.start(getActivity());
    }

    @Override
    protected void doLogoutImpl() {
        LogUtil.i(TAG, "user logout");
        // Reports logout success immediately, without calling into FennoLorSDK.
        logoutSucceed();
    }

    @Override
    protected void doPayImpl(OrderParams _orderParams) {
        LogUtil.i(TAG, "doPayImpl begin");
        try {
            // Both branches pass pay_listener, so results come back through the same code mapping.
            // Any exception while preparing or starting the payment is reported once through
            // payFailed, and the method returns early.
            if (FennoLorSDK.isSdkStandAlone()) {
                //独立接口调用方式
                String productId = _orderParams.getProductId();
                String billId = _orderParams.getBillId();
                String orderId = _orderParams.getOrderId();
                String oldProductId = _orderParams.getOldProductId();
                String oldPurchaseToken = _orderParams.getOldPurchaseToken();
                // Standalone purchases pass the billing ids straight from OrderParams. The old
                // product id and purchase token are forwarded as given.
                FennoLorSDK.paysa(getActivity(), productId, billId, orderId, oldProductId, oldPurchaseToken, pay_listener);
            } else {
                //对接内支付方式调用
                JSONObject payDetail = new JSONObject(_orderParams.getExt());
                String url = payDetail.getString("NotifyUrl");

                String oldProductId = _orderParams.getOldProductId();
                String oldPurchaseToken = _orderParams.getOldPurchaseToken();
                // Null or empty old-purchase values are normalised to "" on this path only; the
                // standalone branch passes them as they are.
                if (oldProductId == null || TextUtils.isEmpty(oldProductId)) {
                    oldProductId = "";
                }
                if (oldPurchaseToken == null || TextUtils.isEmpty(oldPurchaseToken)) {
                    oldPurchaseToken = "";
                }
                // Price and server id are passed as decimal strings, and the quantity is fixed at
                // "1". The full ext string is sent again just before the old-purchase values.
                FennoLorSDK.pay(getActivity(), _orderParams.getProductId(), _orderParams.getOrderNum(),
                        Integer.toString(_orderParams.getPrice()), "1",
                        Integer.toString(_orderParams.getServerId()),
                        url,
                        _orderParams.getRoleId(),
                        _orderParams.getExt(), oldProductId, oldPurchaseToken, pay_listener);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "doPayImpl error!");
            payFailed("pay failed info");
            return;
        }
        LogUtil.i(TAG, "doPayImpl end");
    }

    @Override
    public void submitUserInfo(SDKBase.UserInfoType userInfoType, UserInfo userInfo, SDKInterface.CompleteCallBack completeCallBack) {
        LogUtil.i(TAG, "submitUserInfo UserInfoType  UserInfo");

        // 角色选择
        // 角色创建
        // 角色升级
        //游戏客户端登陆且选完角色后submitExtendInfo()通知SDKServer服务器登陆。
        //（选择角色或者创建并选择角色之后调用）
        if (SDKBase.UserInfoType.LOGIN == userInfoType) {
            // Only LOGIN reports a role id, and only when it is non-empty. The server is told
            // through submitExtendInfo with a single RoleId entry.
            String RoleId = userInfo.getRoleId();
            if (RoleId == null || RoleId.equals("")) {
                LogUtil.e("fennolor", "submitExtendInfo RoleId can not found");
            } else {
                HashMap<String, String> extendInfo = new HashMap<String, String>();
                extendInfo.put("RoleId", RoleId);
                FennoLorSDK.submitExtendInfo(extendInfo);
            }
        }

        // A level change is logged as the "LevelAchieved" event with the level value. A null
        // userInfo or level skips it.
        if (SDKBase.UserInfoType.ROLE_LEVEL_CHANGE == userInfoType) {
            if (null != userInfo && null != userInfo.getLv()) {
                Map<String, String> logparam = new HashMap<String, String>();
                logparam.put("level", userInfo.getLv());
                FennoLorSDK.addLoggerWihtFaceBook("LevelAchieved", logparam);
            }
        }

        // The base class is called for every info type after the extra reporting above.
        super.submitUserInfo(userInfoType, userInfo, completeCallBack);
    }

    @Override
    public boolean onKeyDown(int _actionCode, KeyEvent _action, SDKInterface.CompleteCallBack _callBack) {
        LogUtil.i(TAG, "onKeyDown _actionCode " + _actionCode + " " + KeyEvent.keyCodeToString(_actionCode));
        // back 键直接返回 false
        if (_actionCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(_actionCode, _action, _callBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data, SDKInterface.CompleteCallBack _callback) {
        // super runs first. Both plugin handlers share one try, so an exception from the
        // notification manager skips FennoLorSDK.handleActivityResult for that result.
        super.onActivityResult(requestCode, resultCode, data, _callback);
        try {
            LogUtil.i(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
            ZLNotificationCheckManager.getInstance(getActivity()).onActivityResult(requestCode, resultCode, data);
            FennoLorSDK.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults, final SDKInterface.CompleteCallBack _callBack) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, _callBack);
        LogUtil.i(TAG, "onRequestPermissionsResult requestCode " + requestCode + " permissions " + Arrays.toString(permissions) + " grantResults " + Arrays.toString(grantResults));
        // Forwarded to FennoLorSDK after the base class has handled the result and the arrays have
        // been logged.
        FennoLorSDK.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String customAction(String functionName, HashMap<String, String> params,
                               SDKInterface.CustomActionCallBack customActionCallback) {
        LogUtil.i(TAG, "customAction functionName " + functionName + " params "
                + (params == null ? "null" : params.toString())
                + " customActionCallback "
                + (customActionCallback == null ? "null" : customActionCallback
                .toString()));
        // Branches that set no value return "". Names that no branch matches, including plugin
        // branches whose plugin is unsupported, reach the final else. There they are offered to
        // UnisdkInterfacePlugin and then super.
        String returnValue = "";
        // functionName must be non-null, since equals is called on it directly.
        if (functionName.equals("showUserCenter")) {
            FennoLorSDK.startUserCenter();
        } else if (functionName.equals("share2Facebook")) {//facebook分享
            // Share branches require a non-null params map and only log otherwise. The
            // per-platform helpers then validate the individual keys.
            if (params != null) {
                shareFB(params);
            } else {
                LogUtil.e(TAG, "share2Facebook params is null");
            }
        } else if (functionName.equals("share2Twitter")) {//twitter分享
            if (params != null) {
                shareTW(params);
            } else {
                LogUtil.e(TAG, "share2Twitter params is null");
            }
        } else if (functionName.equals("share2Line")) {//line分享
            if (params != null) {
                shareLine(params);
            } else {
                LogUtil.e(TAG, "share2Line params is null");

            }
        } else if (functionName.equals("submitAdsInfo")) {
            // submitAdsInfo and sharePicture call toString on params straight away, so these names
            // need a non-null map.
            submitAdsInfo(params);
        } else if (functionName.equals("SharePicture")) { // 分享图片(全平台分享)
            sharePicture(params);
        } else if (functionName.equals("getChannelType")) {
            // Returns the raw channelType init value. A missing entry throws, because the Param is
            // dereferenced without a check.
            returnValue = getInitConfig().get("channelType").getStringValue();
        } else if (functionName.equals("getChannelId")) {
            // The id is both returned and, when a callback is given, sent as "onGetChannelId". An
            // unparsable config value comes through as 0.
            int channelId = getChannelId();
            if (customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<>();
                newParams.put("channelId", String.valueOf(channelId));
                customActionCallback.onAction("onGetChannelId", newParams);
            }
            returnValue = String.valueOf(channelId);
        } else if (functionName.equals("getAppId")) {
            // The base class's app id is returned and, when a callback exists, also sent as
            // "onGetAppId".
            String appId = getAppid();
            returnValue = appId;
            if (customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<>();
                newParams.put("appId", String.valueOf(appId));
                customActionCallback.onAction("onGetAppId", newParams);
            }
        } else if (functionName.equals("sendFacebookEvent")) {
            // eventName must be non-empty. The whole params map, eventName included, is passed as
            // the event's parameters.
            String eventName = params.get("eventName");
            if (eventName == null || TextUtils.isEmpty(eventName)) {
                LogUtil.e(TAG, "sendFacebookEvent error! params error!");
            } else {
                LogUtil.i(TAG, "sendFacebookEvent - eventName: " + eventName + ", params: " + params.toString());
                FennoLorSDK.sendFacebookEvent(eventName, params);
            }
        } else if (functionName.equals("setFacebookLoggerDebug")) {
            String debug = params.get("debug");
            boolean isDebug = false;
            try {
                // parseBoolean is case-insensitive and does not throw. "TRUE" gives true, while
                // "yes" or a missing key (null) gives false; the same holds for
                // setFacebookAutoLogger below.
                isDebug = Boolean.parseBoolean(debug);
            } catch (Exception e) {
                LogUtil.e(TAG, "setFacebookLoggerDebug - debug - not convert boolean");
            }
            LogUtil.d(TAG, "setFacebookLoggerDebug is called");
            FennoLorSDK.setFacebookLoggerDebug(isDebug);
        } else if (functionName.equals("setFacebookAutoLogger")) {
            String enabled = params.get("enabled");
            boolean isEnabled = false;
            try {
                isEnabled = Boolean.parseBoolean(enabled);
            } catch (Exception e) {
                LogUtil.e(TAG, "setFacebookAutoLogger - enabled - not convert boolean");
            }
            LogUtil.d(TAG, "setFacebookAutoLogger is called");
            FennoLorSDK.setFacebookAutoLogger(isEnabled);
        } else if (functionName.equals("setAdjustOffLine") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust"))) {
            String offLineModle = params.get("offLineModle");
            // offLineModle and adjustEnable are passed on as strings. A missing key passes null to
            // AdjustManager.
            AdjustManager.getInstance(getActivity().getApplication()).setAdjustOffLine(offLineModle);
        } else if (functionName.equals("setAdjustEnable") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust"))) {
            String adjustEnable = params.get("adjustEnable");
            AdjustManager.getInstance(getActivity().getApplication()).setAdjustEnable(adjustEnable);
        } else if (functionName.equals("setAdjustGdprForgetMe") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust"))) {
            AdjustManager.getInstance(getActivity().getApplication()).setAdjustGdprForgetMe(getActivity());
        } else if (functionName.equals("sendAdjustEvent") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust"))) {
            AdjustManager.getInstance(getActivity().getApplication()).sendAdjustEvent(params);
        } else if (functionName.equals("getAdjustId") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust"))) {
            LogUtil.e(TAG, "customAction getAdjustId start!");
            // A null id makes the call return "" at once and starts getAdjustIdRepeat, which
            // reports later through "onGetAdjustId". A non-null id is reported immediately and
            // logged to DaiZong with time "0".
            returnValue = AdjustManager.getInstance(getActivity().getApplication()).getAdjustId();
            if (returnValue == null) {
                LogUtil.e(TAG, "customAction getAdjustId adjustId is error!");
                returnValue = "";
                getAdjustIdRepeat(customActionCallback);
            } else {
                if (customActionCallback != null) {
                    HashMap<String, String> newParams = new HashMap<>();
                    newParams.put("adjustId", returnValue);
                    customActionCallback.onAction("onGetAdjustId", newParams);
                    LogUtil.e(TAG, "customAction onGetAdjustId callback!");
                }
                HashMap<String, String> sendParams = new HashMap<>();
                sendParams.put("time", "0");
                sendParams.put("adjustid", returnValue);
                sendDaizongLog("reSetAdjustId", sendParams);
            }
            LogUtil.e(TAG, "customAction getAdjustId end!");
        } else if (functionName.equals("getGoogleAdId") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust"))) {
            // The Google ad id arrives asynchronously, and the listener's map is forwarded
            // unchanged as "onGetGoogleAdId". The call itself returns "".
            AdjustManager.getInstance(getActivity().getApplication()).getGoogleAdId(getActivity(), new AdjustListener() {
                @Override
                public void onListener(HashMap<String, String> result) {
                    if (customActionCallback != null) {
                        customActionCallback.onAction("onGetGoogleAdId", result);
                    }
                }
            });
        } else if (functionName.equals("setAppsFlyerUserId") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer"))) {
            LogUtil.d(TAG, "setAppsFlyerUserId is called");
            if (params != null) {
                String appsFlyerUserId = params.get("appsFlyerUserId");
                // TextUtils.isEmpty treats null as empty, so a missing appsFlyerUserId is logged
                // and ignored.
                if (!TextUtils.isEmpty(appsFlyerUserId)) {
                    AppsFlyerManager.getInstance(getActivity().getApplication()).setAppsFlyerUserId(appsFlyerUserId);
                } else {
                    LogUtil.d(TAG, "setAppsFlyerUserId params error!");
                }
            }
        } else if (functionName.equals("getAppsFlyerId") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer"))) {
            LogUtil.d(TAG, "getAppsFlyerId is called");
            // The AppsFlyer id is fetched synchronously. It is sent as "onGetAppsFlyerId" when a
            // callback exists, and is also the return value.
            String appsFlyerId = AppsFlyerManager.getInstance(getActivity().getApplication()).getAppsFlyerId(getActivity());
            if (customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<>();
                newParams.put("appsFlyerId", appsFlyerId);
                customActionCallback.onAction("onGetAppsFlyerId", newParams);
            }
            returnValue = appsFlyerId;
        } else if (functionName.equals("setAppsFlyerBetweenSession") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer"))) {
            LogUtil.d(TAG, "setAppsFlyerBetweenSession is called");
            if (params != null) {
                String seconds = params.get("seconds");
                // The session interval defaults to 5 when seconds is missing or non-numeric:
                // strToInt(null, 5) and strToInt("abc", 5) both return 5.
                AppsFlyerManager.getInstance(getActivity().getApplication()).setAppsFlyerBetweenSession(strToInt(seconds, 5));
            }
        } else if (functionName.equals("setAppsCurrencyCode") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer"))) {
            LogUtil.d(TAG, "setAppsCurrencyCode is called");
            if (params != null) {
                String currency = params.get("currency");
                // An empty or missing currency sets "USD" rather than leaving the previous code in
                // place.
                if (!TextUtils.isEmpty(currency)) {
                    AppsFlyerManager.getInstance(getActivity().getApplication()).setAppsCurrencyCode(currency);
                } else {
                    AppsFlyerManager.getInstance(getActivity().getApplication()).setAppsCurrencyCode("USD");
                    LogUtil.d(TAG, "setAppsCurrencyCode params error!");
                }
            }
        } else if (functionName.equals("sendAppsFlyerEvent") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer"))) {
            LogUtil.d(TAG, "sendAppsFlyerEvent is called start");
            // Both the event send and its result callback are posted to the UI thread. params is
            // captured by reference, so the Runnable reads eventName and eventValue when it runs,
            // not when customAction returns.
            HashMap<String, String> saveParams = params;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String eventName = saveParams.get("eventName");
                    String eventValue = saveParams.get("eventValue");
                    AppsFlyerManager.getInstance(getActivity().getApplication()).sendAppsFlyerEvent(getActivity(), eventName, eventValue, new AppsFlyerListener() {
                        @Override
                        public void onListener(HashMap<String, String> hashMap) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (customActionCallback != null) {
                                        customActionCallback.onAction("onSendAppsFlyerEvent", hashMap);
                                    }
                                }
                            });
                        }
                    });
                }
            });
            LogUtil.e(TAG, "sendAppsFlyerEvent is called end");
        } else if (functionName.equals("setAppsFlyerOutOfStore") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer"))) {
            if (params != null) {
                String storeName = params.get("storeName");
                if (TextUtils.isEmpty(storeName)) {
                    // An empty store name falls back to "Zalmemex".
                    storeName = "Zalmemex";
                }
                AppsFlyerManager.getInstance(getActivity().getApplication()).setAppsFlyerOutOfStore(storeName);
            }
        } else if (functionName.equals("generateAppsFlyerInviteLink") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer"))) {
            // The listener's map is passed back on the UI thread as
            // "onGenerateAppsFlyerInviteLink".
            AppsFlyerManager.getInstance(getActivity().getApplication()).generateAppsFlyerInviteLink(getActivity(), params, new AppsFlyerListener() {
                @Override
                public void onListener(HashMap<String, String> hashMap) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (customActionCallback != null) {
                                customActionCallback.onAction("onGenerateAppsFlyerInviteLink", hashMap);
                            }
                        }
                    });
                }
            });
        } else if (functionName.equals("guestQuickLogin")) {
            // Returns "success" as soon as the request is issued, independent of how the login
            // turns out.
            FennoLorSDK.quickStart(getActivity());
            returnValue = "success";
        } else if (functionName.equals("autoLogin")) {
            FennoLorSDK.autoLogin();
            returnValue = "success";
        } else if (functionName.equals("getProductPrice")) {//获取所有productID的信息，productId作为params传递，价格以及货币单位通过回调返回
            // The product ids are the map's keys and the values are ignored. For example,
            // {"gem_100":"", "gem_500":""} asks for gem_100 and gem_500 in HashMap key order.
            // customActionCallback is dereferenced without a check, so a callback must be
            // supplied.
            List<String> productIds = new ArrayList<>(params.keySet());
            FennoLorSDK.getProductPrice(getActivity(), productIds, new ZLPayGetPriceCallbackListener() {
                @Override
                public void onGetPriceCallBack(Map<String, String> arg0) {
                    HashMap<String, String> newParams = new HashMap<>(arg0);
                    customActionCallback.onAction("onGetProductPrice", newParams);
                }
            });
        } else if (functionName.equals("getSUBSProductPrice")) {//获取所有productID的信息，productId作为params传递，价格以及货币单位通过回调返回
            // Same key handling as getProductPrice. The answer is copied and sent as
            // "onGetSUBSProductPrice", and a callback is likewise required.
            List<String> productIds = new ArrayList<>(params.keySet());
            FennoLorSDK.getSUBSProductPrice(getActivity(), productIds, new ZLPayGetPriceCallbackListener() {
                @Override
                public void onGetPriceCallBack(Map<String, String> arg0) {
                    HashMap<String, String> newParams = new HashMap<>(arg0);
                    customActionCallback.onAction("onGetSUBSProductPrice", newParams);
                }
            });
        } else if (functionName.equals("sendFirebaseEvent") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase"))) {
            // The Firebase analytics branches hand the whole params map to the manager unchanged.
            FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).logEventToFirebase(params);
        } else if (functionName.equals("firebaseSetUserProperty") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase"))) {
            FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).setUserPropertyToFirebase(params);
        } else if (functionName.equals("firebaseSetUserId") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase"))) {
            FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).setUserIDToFirebase(params);
        } else if (functionName.equals("firebaseSubscribeToTopic") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase"))) {
            FirebaseMessageManager.getInstance().subscribeToTopic(params, new FirebaseMessageListener() {
                @Override
                public void onListener(int functionCode, String result) {
                    // Topic-subscription results are forwarded only for functionCode 1, while the
                    // token refresh below forwards only functionCode 0.
                    if (customActionCallback != null && functionCode == 1) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("result", result);
                        customActionCallback.onAction("onFirebaseSubscribeToTopic", map);
                    }
                }
            });
        } else if (functionName.equals("firebaseUnsubscribeFromTopic") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase"))) {
            FirebaseMessageManager.getInstance().unsubscribeFromTopic(params);
        } else if (functionName.equals("refreshFirebaseToken") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase"))) {
            FirebaseMessageManager.getInstance().getFirebaseMessageToken(new FirebaseMessageListener() {
                @Override
                public void onListener(int functionCode, String result) {
                    if (customActionCallback != null && functionCode == 0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("result", result);
                        customActionCallback.onAction("onRefreshFirebaseToken", map);
                    }
                }
            });
        } else if (functionName.equals("setUserIdentifier") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase"))) {
            // These crash-reporting calls return the manager's result converted with
            // String.valueOf.
            returnValue = String.valueOf(FirebaseCrashManager.getInstance().setUserId(params));
        } else if (functionName.equals("setCrashObjectValue") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase"))) {
            returnValue = String.valueOf(FirebaseCrashManager.getInstance().setCustomCrashKey(params));
        } else if (functionName.equals("setCustomCrashLog") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase"))) {
            returnValue = String.valueOf(FirebaseCrashManager.getInstance().setCustomCrashLog(params));
        } else if (functionName.equals("checkPrediction") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase"))) {
            // Returns "0" once the fetch is started, or "1" when either name is missing. The
            // remote check's outcome is not reflected in the return value; it is acted on only
            // inside the fetch callback.
            returnValue = "0";
            try {
                String checkPredictionName = params.get("checkPredictionName");
                String sendEventName = params.get("sendEventName");
                if (checkPredictionName == null || checkPredictionName.equals("")
                        || sendEventName == null || sendEventName.equals("")) {
                    LogUtil.e(TAG, "checkPrediction params error!");
                    returnValue = "1";
                } else {
                    //设置默认配置
                    int remote_config_defaults_id = getActivity().getResources().getIdentifier("remote_config_defaults", "id", getActivity().getPackageName());
                    FirebaseRemoteManager.getInstance().setDefaultsAsync(remote_config_defaults_id);
                    FirebaseRemoteManager.getInstance().fetchAndActive(getActivity(), new FirebaseRemoteListener() {
                        @Override
                        public void onListener(int functionCode, String result) {
                            // Whether isSuccess is true or false, the code goes on to read the
                            // parameter. A JSON error in the result is also only logged before
                            // that read.
                            if (functionCode == 0) {
                                try {
                                    boolean isSuccess = new JSONObject(result).getBoolean("isSuccess");
                                    if (isSuccess) {
                                        LogUtil.e(TAG, "checkPrediction get remote config fetch succeeded!");
                                    } else {
                                        LogUtil.e(TAG, "checkPrediction get remote config fetch failed!");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LogUtil.e(TAG, "checkPrediction get remote config fetch exists json exception!");
                                }
                                //获取服务器的配置内容
                                Map<String, String> map = new HashMap<>();
                                map.put("paramType", "0");
                                map.put("paramKey", checkPredictionName);
                                String value = FirebaseRemoteManager.getInstance().getParam(map);
                                //只有值为 "false" 时不发送事件
                                if (value == null || !value.equals("false")) {
                                    value = "true";
                                }
                                if (Boolean.parseBoolean(value)) {
                                    LogUtil.e(TAG, "checkPrediction checkPredictionName succeeded!");
                                    Map<String, String> maps = new HashMap<>();
                                    // The event is logged under sendEventName with no other
                                    // parameters.
                                    maps.put("eventName", sendEventName);
                                    FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).logEventToFirebase(maps);
                                } else {
                                    LogUtil.e(TAG, "checkPrediction checkPredictionName failed!");
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "checkPrediction error!");
                e.printStackTrace();
            }
        } else if (functionName.equals("isInit")) {
            // Reports "0" when initialised and "-1" otherwise, both as the return value and
            // through "onIsInit".
            if (isInit()) {
                returnValue = "0";
            } else {
                returnValue = "-1";
            }
            if (customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<>();
                newParams.put("isInit", returnValue);
                customActionCallback.onAction("onIsInit", newParams);
            }
        } else if (functionName.equals("setUserAuanyExtInfo")) {
            // A missing extinfo passes null, while params itself must not be null.
            FennoLorSDK.setUserAuanyExtInfo(params.get("extinfo"));
        } else if (functionName.equals("testCrashlytics")) {
            // Thrown deliberately and not caught here, so it leaves customAction and reaches the
            // caller.
            throw new RuntimeException("This is a Test Exception");
        } else if (functionName.equals("ironSourceAdvancedSettings") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource"))) {
            // remove mutates the caller's map: methodName is taken out, so only the remaining
            // entries go to advancedSettings. A missing methodName passes null.
            String methodName = params.remove("methodName");
            ZLIronSourceAdsManager.getInstance(getActivity()).advancedSettings(methodName, params, new ZLIronSourceAdvanceSettingsListener() {
                @Override
                public void onAdvanceSettingsListener(int functionCode, Map<String, String> result) {
                    // Only functionCode 1001 is forwarded, tagged with methodBackName
                    // "onSetSegment". Other codes are only logged.
                    if (functionCode == 1001) {
                        if (customActionCallback != null) {
                            HashMap<String, String> map = new HashMap<>(result);
                            map.put("methodBackName", "onSetSegment");
                            customActionCallback.onAction("onIronSourceAdvancedSettings", map);
                        }
                    } else {
                        LogUtil.i(TAG, "其它接口没有回调逻辑");
                    }
                }
            });
        } else if (functionName.equals("ironSourceAddImpressionDataListener") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource"))) {
            // Returns null rather than "" when no callback is given, and no impression listener is
            // added.
            if (customActionCallback == null) {
                LogUtil.e(TAG, "IronSource SDK 没有设置广告类型监听回调接口");
                return null;
            }
            ZLIronSourceAdsManager.getInstance(getActivity()).addImpressionDataListener(new ZLIronSourceImpressionDataListener() {
                @Override
                public void onImpressionDataListener(Map<String, String> map) {
                    Log.e(TAG, "onImpressionDataListener: " + map.toString());
                    customActionCallback.onAction("onIronSourceAddImpressionDataListener", new HashMap<>(map));
                }
            });
        } else if (functionName.equals("ironSourceInit") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource"))) {
            // Without a callback, null is returned and nothing is set up. Otherwise the listener
            // is registered, init is called, and only then is isIronSourceInit set.
            if (customActionCallback == null) {
                LogUtil.e(TAG, "IronSource SDK 初始化没有设置广告回调接口");
                return null;
            }
            ZLIronSourceAdsManager.getInstance(getActivity()).setAdsListener(getActivity(), new ZLIronSourceAdsListener() {
                @Override
                public void onAdsListener(String functionCode, Map<String, String> result) {
                    String functionCallBackName;
                    HashMap<String, String> map = new HashMap<>(result);
                    // Ad kinds are mapped to callback names. Any kind other than RewardedVideo,
                    // Interstitial or OfferWall, e.g. "Banner", is reported as
                    // "onIronSourceBanner".
                    switch (functionCode) {
                        case "RewardedVideo":
                            functionCallBackName = "onIronSourceRewardedVideo";
                            break;
                        case "Interstitial":
                            functionCallBackName = "onIronSourceInterstitial";
                            break;
                        case "OfferWall":
                            functionCallBackName = "onIronSourceOfferWall";
                            break;
                        default:
                            functionCallBackName = "onIronSourceBanner";
                            break;
                    }
                    customActionCallback.onAction(functionCallBackName, map);
                }
            });
            ZLIronSourceAdsManager.getInstance(getActivity()).init(getActivity());
            isIronSourceInit = true;
        } else if (functionName.equals("ironSourceAdsShow") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource"))) {
            // Until ironSourceInit has run in this instance, this returns null without showing
            // anything.
            if (!isIronSourceInit) {
                LogUtil.e(TAG, "IronSource 平台的广告 SDK 还未初始化");
                return null;
            }
            String adsType = params.get("adsType");
            String adsId = params.get("adsId");
            // Game-side names are translated: "ironSourceInterstitial" becomes "Interstitial", an
            // unrecognised name becomes "Banner", and a missing adsType defaults to
            // "RewardedVideo".
            if (adsType != null) {
                switch (adsType) {
                    case "ironSourceRewardedVideo":
                        adsType = "RewardedVideo";
                        break;
                    case "ironSourceInterstitial":
                        adsType = "Interstitial";
                        break;
                    case "ironSourceOfferWall":
                        adsType = "OfferWall";
                        break;
                    default:
                        adsType = "Banner";
                        break;
                }
            } else {
                adsType = "RewardedVideo";
            }
            ZLIronSourceAdsManager.getInstance(getActivity()).showAds(adsType, adsId);
        } else if (functionName.equals("ironSourceCustomAction") && (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource"))) {
            if (!isIronSourceInit) {
                LogUtil.e(TAG, "IronSource 平台的广告 SDK 还未初始化");
                return null;
            }
            // As in the advanced-settings branch, methodName is removed from the caller's map and
            // the manager's string result is returned.
            String methodName = params.remove("methodName");
            returnValue = ZLIronSourceAdsManager.getInstance(getActivity()).customAction(methodName, params);
        } else if (functionName.equals("openGooglePlayStore")) {
            String appPackageName = params.get("packageName");
            // A missing or empty packageName is replaced by this application's own package name.
            if (appPackageName == null || appPackageName.equals("")) {
                appPackageName = getActivity().getApplication().getPackageName();
                LogUtil.e(TAG, "openGooglePlayStore appPackageName param is null! new appPackageName = " + appPackageName);
            }
            FennoLorSDK.openGooglePlayStore(appPackageName);
            returnValue = "0";
        } else if (functionName.equals("checkAndShowNotification")) {
            String notificationType = params.remove("notificationType");
            // Only "addNotification" selects type 1000. Anything else, including a missing key,
            // uses 1002. notificationType is removed from params before the remaining entries are
            // passed on.
            if (notificationType != null && notificationType.equals("addNotification")) {
                ZLNotificationCheckManager.getInstance(getActivity()).checkAndShowNotification(1000, params);
            } else {
                //更新通知
                ZLNotificationCheckManager.getInstance(getActivity()).checkAndShowNotification(1002, params);
            }
        } else if (functionName.equals("deleteAllNotificationOrAlarm")) {
            ZLNotificationCheckManager.getInstance(getActivity()).deleteAllNotificationOrAlarm();
        } else if (functionName.equals("deleteNotificationOrAlarmByNotificationId")) {
            String notificationId = params.get("notificationId");
            // The id must be a non-empty decimal int. An input of "" or "abc" makes the call
            // return null without deleting anything.
            if (notificationId == null || notificationId.equals("")) {
                LogUtil.e(TAG, "删除通知或者定时闹钟的通知 ID 为空");
                return null;
            }
            int notificationID;
            try {
                notificationID = Integer.parseInt(notificationId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "删除通知或者定时闹钟的通知 ID 不为整型数据");
                return null;
            }
            ZLNotificationCheckManager.getInstance(getActivity()).deleteNotificationOrAlarmByNotificationId(notificationID);
        } else if (functionName.equals("getDeviceId")) {
            // The device-id result dereferences customActionCallback without a check, so callers
            // must pass one.
            FennoLorSDK.getDeviceId(getActivity(), new ZLGetDeviceIdCallBack() {
                @Override
                public void onGetDeviceIdCallBack(HashMap<String, String> hashMap) {
                    LogUtil.e(TAG, "onGetDeviceIdCallBack get deviceId back!");
                    customActionCallback.onAction("onGetDeviceId", hashMap);
                }
            });
        } else if (functionName.equals("consumePurchase")) {
            String purchaseOrderId = params.get("purchaseOrderId");
            // Consumption runs only with a non-empty purchaseOrderId, and the method returns ""
            // either way.
            if (purchaseOrderId == null || TextUtils.isEmpty(purchaseOrderId)) {
                LogUtil.e(TAG, "consumePurchase purchaseOrderId error!");
            } else {
                FennoLorSDK.consumePurchaseStandAlone(getActivity(), purchaseOrderId);
            }
        } else if (functionName.equals("checkOwnPurchases")) {
            FennoLorSDK.queryGooglePayPurchases(getActivity());
        } else if (functionName.equals("openNotificationsPermission")) {
            ZLNotificationCheckManager.getInstance(getActivity()).openNotificationsPermission(getActivity());
        } else if (functionName.equals("areNotificationsEnabled")) {
            ZLNotificationCheckManager.getInstance(getActivity()).areNotificationsEnabled();
        } else {
            // The final else is reached by these account names, by startCafeHome, and by any name
            // no earlier branch matched.
            if (functionName.equals("getGuestUseridBacakgroundFromSDKServer")) {
                //获取游客身份信息
                if (params != null && params.size() > 0) {
                    LogUtil.i(TAG, "getGuestUseridBacakgroundFromSDKServer start!");
                    HashMap<String, String> getGuestUserIdParams = new HashMap<>(params);
                    FennoLorSDK.getGuestUseridBacakgroundFromSDKServer(getGuestUserIdParams, new ZLGetGuestUserIdCallBack() {
                        @Override
                        public void onGetUserIdCallBack(HashMap<String, String> hashMap) {
                            LogUtil.i(TAG, "getGuestUseridBacakgroundFromSDKServer back!");
                            HashMap<String, String> callbackParams = new HashMap<>(hashMap);
                            if (customActionCallback != null) {
                                customActionCallback.onAction("onGetGuestUseridBacakgroundFromSDKServer", callbackParams);
                            }
                        }
                    });
                } else {
                    LogUtil.e(TAG, "getGuestUseridBacakgroundFromSDKServer params error!");
                    if (customActionCallback != null) {
                        HashMap<String, String> callbackParams = new HashMap<>();
                        callbackParams.put("state", "-1");
                        callbackParams.put("msg", "getGuestUseridBacakgroundFromSDKServer params error!");
                        customActionCallback.onAction("onGetGuestUseridBacakgroundFromSDKServer", callbackParams);
                    } else {
                        LogUtil.e(TAG, "getGuestUseridBacakgroundFromSDKServer customActionCallback onfail!");
                    }
                }
            } else if (functionName.equals("loginWithFacebook")) {
                LogUtil.d(TAG, "loginThirdPlatform facebook start!");
                // Facebook login is two steps: the login result, then a user-info request through
                // ZLThirdParty with action 1004. The user-info fields are merged into the login
                // map before "onLoginWithFacebook" fires. A failure sends only msg under the same
                // name. This branch returns "" directly, bypassing the plugin fallback below.
                FennoLorSDK.loginThirdPlatform("facebook", new ZLThirdLoginCallBack() {
                    @Override
                    public void onSuccess(HashMap<String, String> hashMap) {
                        LogUtil.d(TAG, "loginThirdPlatform facebook onSuccess and requestUserInfo!");
                        ZLThirdParty.getInstance().customAction(getActivity(), 1004, "requestFacebookUserInfo", new HashMap<String, String>(), new ZLThirdSDKCustomActionCallback() {
                            @Override
                            public void onCustomActionCallback(HashMap<String, String> userInfoMap) {
                                ZLThirdLogUtil.logI(" platformname=Facebook  customAction fun = " +
                                        "requestFacebookUserInfo callbackinfo = "
                                        + userInfoMap.toString());
                                // putAll writes into the login map, so user-info entries overwrite
                                // login entries that share a key.
                                hashMap.putAll(userInfoMap);
                                customActionCallback.onAction("onLoginWithFacebook", hashMap);
                                LogUtil.d(TAG, "loginThirdPlatform facebook onSuccess!");
                            }
                        });
                    }

                    @Override
                    public void onFail(String s, String s1) {
                        LogUtil.d(TAG, "loginThirdPlatform facebook onfail!");
                        HashMap<String, String> callbackParams = new HashMap<>();
                        callbackParams.put("msg", s1);
                        customActionCallback.onAction("onLoginWithFacebook", callbackParams);
                    }
                });
                return "";
            } else if (functionName.equals("getUserIdWithFacebookInfo")) {
                LogUtil.d(TAG, "getUserIdWithFacebookInfo start!");
                if (params != null && params.size() > 0) {
                    String thirdUserId = params.get("thirdUserId");
                    String thirdToken = params.get("thirdToken");
                    // thirdToken must be non-empty but thirdUserId only non-null, so an empty
                    // thirdUserId is still sent. Success and failure maps both arrive unchanged as
                    // "onGetUserIdWithFacebookInfo".
                    if (thirdUserId != null && thirdToken != null && !TextUtils.isEmpty(thirdToken)) {
                        FennoLorSDK.thirdLoginWithTokenExt("facebook", thirdUserId, thirdToken, new ZLThirdLoginWithTokenExtCallBack() {
                            @Override
                            public void onFail(HashMap<String, String> hashMap) {
                                LogUtil.d(TAG, "onGetUserIdWithFacebookInfo fail!");
                                customActionCallback.onAction("onGetUserIdWithFacebookInfo", hashMap);
                            }

                            @Override
                            public void onSuccess(HashMap<String, String> hashMap) {
                                LogUtil.d(TAG, "getUserIdWithFacebookInfo Success!");
                                customActionCallback.onAction("onGetUserIdWithFacebookInfo", hashMap);
                            }
                        });
                    } else {
                        LogUtil.d(TAG, "onGetUserIdWithFacebookInfo fail!");
                        HashMap<String, String> callBackParams = new HashMap<>();
                        callBackParams.put("msg", "onGetUserIdWithFacebookInfo fail params error!");
                        customActionCallback.onAction("onGetUserIdWithFacebookInfo", callBackParams);
                    }
                } else {
                    LogUtil.d(TAG, "onGetUserIdWithFacebookInfo fail!");
                    HashMap<String, String> callBackParams = new HashMap<>();
                    callBackParams.put("msg", "onGetUserIdWithFacebookInfo fail params error!");
                    customActionCallback.onAction("onGetUserIdWithFacebookInfo", callBackParams);
                }
                return "";
            } else if (functionName.equals("bindWithFacebookInfo")) {
                LogUtil.d(TAG, "bindWithFacebookInfo start!");
                if (params != null && params.size() > 0) {
                    String thirdUserId = params.get("thirdUserId");
                    String thirdToken = params.get("thirdToken");
                    String userId = params.get("userId");
                    String token = params.get("token");
                    // Binding requires a non-empty userId, token and thirdToken, and a non-null
                    // thirdUserId. Failing any check answers immediately with a msg under
                    // "onBindWithFacebookInfo".
                    if (userId == null || token == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)
                            || thirdUserId == null || thirdToken == null || TextUtils.isEmpty(thirdToken)) {
                        LogUtil.d(TAG, "bindWithFacebookInfo fail!");
                        HashMap<String, String> callBackParams = new HashMap<>();
                        callBackParams.put("msg", "bindWithFacebookInfo fail params error!");
                        customActionCallback.onAction("onBindWithFacebookInfo", callBackParams);
                    } else {
                        FennoLorSDK.bindThirdPlatformWithTokenExt(userId, token, "facebook", thirdUserId, thirdToken, new ZLBindThirdPlatformWithTokenExtCallBack() {
                            @Override
                            public void onFail(HashMap<String, String> hashMap) {
                                LogUtil.d(TAG, "bindWithFacebookInfo fail!");
                                customActionCallback.onAction("onBindWithFacebookInfo", hashMap);
                            }

                            @Override
                            public void onSuccess(HashMap<String, String> hashMap) {
                                LogUtil.d(TAG, "bindWithFacebookInfo Success!");
                                customActionCallback.onAction("onBindWithFacebookInfo", hashMap);
                            }
                        });
                    }
                } else {
                    LogUtil.d(TAG, "bindWithFacebookInfo fail!");
                    HashMap<String, String> callBackParams = new HashMap<>();
                    callBackParams.put("msg", "bindWithFacebookInfo fail params error!");
                    customActionCallback.onAction("onBindWithFacebookInfo", callBackParams);
                }
                return "";
            } else if (functionName.equals("loginWithSDKToken")) {
                LogUtil.d(TAG, "loginWithSDKToken start!");
                if (params != null && params.size() > 0) {
                    String userId = params.get("userId");
                    String token = params.get("token");
                    // Both userId and token must be non-empty. The SDK result, success or failure,
                    // is forwarded unchanged as "onLoginWithSDKToken", and the branch returns "".
                    if (userId == null || token == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                        LogUtil.d(TAG, "loginWithSDKToken fail!");
                        HashMap<String, String> callBackParams = new HashMap<>();
                        callBackParams.put("msg", "loginWithSDKToken fail params error!");
                        customActionCallback.onAction("onLoginWithSDKToken", callBackParams);
                    } else {
                        FennoLorSDK.loginWithTokenExt(userId, token, new ZLLoginWithTokenExtCallBack() {
                            @Override
                            public void onSuccess(HashMap<String, String> hashMap) {
                                LogUtil.d(TAG, "loginWithSDKToken Success!");
                                customActionCallback.onAction("onLoginWithSDKToken", hashMap);
                            }

                            @Override
                            public void onFail(HashMap<String, String> hashMap) {
                                LogUtil.d(TAG, "loginWithSDKToken fail!");
                                customActionCallback.onAction("onLoginWithSDKToken", hashMap);
                            }
                        });
                    }
                } else {
                    LogUtil.d(TAG, "loginWithSDKToken fail!");
                    HashMap<String, String> callBackParams = new HashMap<>();
                    callBackParams.put("msg", "loginWithSDKToken fail params error!");
                    customActionCallback.onAction("onLoginWithSDKToken", callBackParams);
                }
                return "";
            }
            // startCafeHome opens Cafe only when the Cafe plugin is supported. If it is not, the
            // name goes to UnisdkInterfacePlugin like any other unknown name.
            if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("CafePlugin") && functionName.equals("startCafeHome")) {
                LogUtil.d(TAG, "start cafe home");
                CafeManager.startHome(getActivity());
                returnValue = "";
            } else {
                // 其余接口转给渠道控制模块处理，未处理时交给父类
                String handleRes = UnisdkInterfacePlugin.onCustomAction(this, getInitConfig(), getLoginConfig(), getPayConfig(), functionName, params, customActionCallback);
                if (handleRes == null) {
                    returnValue = super.customAction(functionName, params, customActionCallback);
                } else {
                    returnValue = handleRes;
                }
            }
        }
        return returnValue;
    }

    /**
     * Parses number as a decimal int and falls back to defaultValue on NumberFormatException. For
     * example, "12" gives 12, while "1.5", "", null or an overflowing "3000000000" give the
     * default.
     */
    private int strToInt(String number, int defaultValue) {
        int temp = defaultValue;
        try {
            temp = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return temp;
    }

    private static String valueOrDefault(Map<String, String> map, String key, String defaultValue) {
        // containsKey decides the result. {"title":null} gives null for title, while a map without
        // title gives defaultValue.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    // 打开line分享页面
    private void shareLine(Map<String, String> params) {
        LogUtil.i(TAG, "shareLine params " + params.toString());
        // shareType "1" needs imagePath and "2" needs videoPath. Any other value, or none, is a
        // text share that needs description. A failed check logs and returns without sharing.
        String shareType = params.get("shareType");
        String description = params.get("description");
        String imagePath = params.get("imagePath");
        String videoPath = params.get("videoPath");

        //图片分享和视频分享
        if (!TextUtils.isEmpty(shareType) && (shareType.equals("1") || shareType.equals("2"))) {
            if (shareType.equals("1")) {
                if (TextUtils.isEmpty(imagePath)) {
                    LogUtil.e(TAG, "shareLine image share params is wrong");
                    return;
                } else {
                    HashMap<String, String> params_image = new HashMap<>();
                    params_image.put("imagePath", imagePath);
                    // shareGameAppWithType receives the caller's complete params map, with type
                    // 3002 for images, 3004 for video and 3005 for text.
                    FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_LINE, 3002);
                    LogUtil.i(TAG, "shareLine image share params is success");
                }
            } else if (shareType.equals("2")) {
                if (TextUtils.isEmpty(videoPath)) {
                    LogUtil.e(TAG, "shareLine video share params is wrong");
                    return;
                } else {
                    HashMap<String, String> params_video = new HashMap<>();
                    params_video.put("videoPath", videoPath);
                    FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_LINE, 3004);
                    LogUtil.i(TAG, "shareLine video share params is success");
                }
            }
        } else {
            //文本分享
            if (TextUtils.isEmpty(description)) {
                LogUtil.e(TAG, "shareLine text share params is wrong");
                return;
            } else {
                HashMap<String, String> params_text = new HashMap<>();
                params_text.put("description", description);
                FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_LINE, 3005);
                LogUtil.i(TAG, "shareLine text share params is success");
            }
        }
    }

    // 打开tw分享页面
    private void shareTW(Map<String, String> params) {
        LogUtil.i(TAG, "shareTW params " + params.toString());
        String shareType = params.get("shareType");
        String description = params.get("description");
        String imagePath = params.get("imagePath");
        String videoPath = params.get("videoPath");

        //纯文本分享
        if (TextUtils.isEmpty(shareType) || shareType.equals("0")) {
            //文本分享
            if (TextUtils.isEmpty(description)) {
                LogUtil.e(TAG, "shareTW text share params is wrong");
                return;
            } else {
                HashMap<String, String> params_text = new HashMap<>();
                params_text.put("description", description);
                FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3005);
                LogUtil.i(TAG, "shareTW text share params is success");
            }
        } else {
            //图片分享和视频分享,图文分享
            if (shareType.equals("1")) {
                if (TextUtils.isEmpty(imagePath)) {
                    LogUtil.e(TAG, "shareTW image share params is wrong");
                    return;
                } else {
                    HashMap<String, String> params_image = new HashMap<>();
                    params_image.put("imagePath", imagePath);
                    FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3002);
                    LogUtil.i(TAG, "shareTW image share params is success");
                }
            } else if (shareType.equals("2")) {
                if (TextUtils.isEmpty(videoPath)) {
                    LogUtil.e(TAG, "shareTW video share params is wrong");
                    return;
                } else {
                    HashMap<String, String> params_video = new HashMap<>();
                    params_video.put("videoPath", videoPath);
                    FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3004);
                    LogUtil.i(TAG, "shareTW video share params is success");
                }
            } else {
                if (TextUtils.isEmpty(description) || TextUtils.isEmpty(imagePath)) {
                    LogUtil.e(TAG, "shareTW image-text share params is wrong");
                    return;
                } else {
                    HashMap<String, String> params_gif = new HashMap<>();
                    params_gif.put("description", description);
                    params_gif.put("imagePath", description);
                    FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3008);
                    LogUtil.i(TAG, "shareTW image-text share params is success");
                }
            }

        }
    }

    /**
     * 进入fb分享
     *
     * @param params 参数注解
     *               imageUrl:图片地址
     *               videoPath:视频路径
     *               shareType:采用分享的类型，0 文字消息 ，1 图片消息，2 视频消息
     *               description: 正文
     *               title:标题
     *               targetUrl:要分享的链接
     */
    private void shareFB(Map<String, String> params) {
        LogUtil.i(TAG, "shareFB params " + params.toString());
        // valueOrDefault gives "" for absent keys, so the null checks below only matter for keys
        // that are present with a null value.
        final String imageUrl = valueOrDefault(params, "imageUrl", "");
        final String videoPath = valueOrDefault(params, "videoPath", "");
        final String title = valueOrDefault(params, "title", "");
        final String description = valueOrDefault(params, "description", "");
        final String targetUrl = valueOrDefault(params, "targetUrl", "");
        // shareType defaults to "0", so a map without it is treated as a text share needing title
        // and description.
        final String shareType = valueOrDefault(params, "shareType", "0");
        LogUtil.i("fennolor", "share FB");
        // A fresh map with exactly these five keys is passed on, each set to "" when absent.
        HashMap<String, String> shareParams = new HashMap<String, String>();
        shareParams.put("imageUrl", imageUrl);
        shareParams.put("videoPath", videoPath);
        shareParams.put("title", title);
        shareParams.put("description", description);
        shareParams.put("targetUrl", targetUrl);
        // Type "0" needs title and description (3000), "1" needs imageUrl (3002), and "2" needs
        // videoPath (3004). Any other type, or a failed check, is only logged.
        switch (shareType) {
            case "0":
                if ((title == null || title.equals(""))
                        || (description == null || description.equals(""))) {
                    LogUtil.e("fennolor", "share params error");
                } else {
                    FennoLorSDK.shareGameAppWithType(shareParams, ThirdSDKUtils.PLATFORM_FB, 3000);
                }
                break;
            case "1":
                if (imageUrl == null || imageUrl.equals("")) {
                    LogUtil.e("fennolor", "share params error");
                } else {
                    FennoLorSDK.shareGameAppWithType(shareParams, ThirdSDKUtils.PLATFORM_FB, 3002);
                }
                break;
            case "2":
                if (videoPath == null || videoPath.equals("")) {
                    LogUtil.e("fennolor", "share params error");
                } else {
                    FennoLorSDK.shareGameAppWithType(shareParams, ThirdSDKUtils.PLATFORM_FB, 3004);
                }
                break;
            default:
                LogUtil.e("fennolor", "share facebook type error, type:" + shareType);
                break;
        }
    }

    /**
     * 分享图片到指定平台
     *
     * @param params
     *      picture_path:图片地址
     *      platform:分享平台
     *      describe: 正文
     *      title:标题，为空时使用应用名
     *      linkUrl:要分享的链接
     */
    private void sharePicture(Map<String, String> params) {
        LogUtil.i(TAG, "sharePicture params " + params.toString());
        final String platform = params.get("platform");
        final String imageUrl = params.get("picture_path");
        // Only a null title is replaced by the application label, so an empty title is kept and
        // then fails the check below. If the label lookup also yields null, the share is rejected
        // there as well.
        String title = params.get("title");
        if (title == null) {
            title = getApplicationName();
        }
        final String description = params.get("describe");
        final String targetUrl = params.get("linkUrl");
        LogUtil.i("fennolor", "share app");
        // All five values must be non-empty. platform is passed through as the target name, and
        // this share uses type 3002.
        if ((platform == null || platform.equals(""))
                || (imageUrl == null || imageUrl.equals(""))
                || (title == null || title.equals(""))
                || (description == null || description.equals(""))
                || (targetUrl == null || targetUrl.equals(""))) {
            LogUtil.e("fennolor", "share params error");
        } else {
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("imageUrl", imageUrl);
            shareParams.put("title", title);
            shareParams.put("description", description);
            shareParams.put("targetUrl", targetUrl);
            FennoLorSDK.shareGameAppWithType(shareParams, platform, 3002);
        }
    }

    private String getApplicationName() {
        LogUtil.i(TAG, "getApplicationName ");
        // Returns the label PackageManager holds for this package, or null when getApplicationInfo
        // throws NameNotFoundException.
        String result = null;
        try {
            PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
            if (applicationInfo != null) {
                result = (String) packageManager.getApplicationLabel(applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    //广告信息上传
    private void submitAdsInfo(Map<String, String> params) {
        LogUtil.i(TAG, "submitAdsInfo params " + params.toString());
        String type = params.get("type");
        String price = params.get("price");
        // A missing or empty type drops the event without logging an error. A missing or empty
        // price sends the event with null parameters instead of an empty map.
        if (type == null || type.equals("")) {
            return;
        }

        if (price == null || price.equals("")) {
            FennoLorSDK.addLoggerWihtFaceBook(type, null);
        } else {
            Map<String, String> logparam = new HashMap<String, String>();
            logparam.put("price", price);
            FennoLorSDK.addLoggerWihtFaceBook(type, logparam);
        }
    }

    /**
     * 切换deviceID通知,用于修改daiZong中关于设备的相关设备ID的命令
     *
     * @param deviceIdInfo 修改后的设备ID信息
     *
     */
    private void changeDeviceIdNotice(String deviceIdInfo) {
        LogUtil.i(TAG, "changeDeviceIdNotice ");
        // The payload must be JSON with curDeviceId and cacheDeviceId. An empty curDeviceId is
        // logged but still passed on.
        if (deviceIdInfo == null || TextUtils.isEmpty(deviceIdInfo)) {
            LogUtil.e(TAG, "changeDeviceIdNotice deviceIdInfo error!");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(deviceIdInfo);
                String curDeviceId = jsonObject.getString("curDeviceId");
                String cacheDeviceId = jsonObject.getString("cacheDeviceId");
                if (TextUtils.isEmpty(curDeviceId)) {
                    LogUtil.e(TAG, "changeDeviceIdNotice curDeviceId error!");
                }

                // DaiZong is found by name at runtime. If the class is absent, Class.forName
                // throws ClassNotFoundException, and the catch below logs the failure.
                Class<?> daizong = Class.forName("com.fennolor.daizong.DaiZong");
                if (daizong != null) {
                    Method[] dmeth = daizong.getDeclaredMethods();
                    for (Method m : dmeth) {
                        // Matching uses Method.toString, the full signature text, so any declared
                        // method whose signature contains reSetDeviceId matches. Only the first
                        // match in getDeclaredMethods order is invoked, because the method returns
                        // straight after it.
                        String methodName = m.toString();
                        if (methodName.contains("reSetDeviceId")) {
                            // The Class object is passed as the receiver, which Method.invoke
                            // ignores for static methods. The two device ids are the arguments.
                            m.invoke(daizong, curDeviceId, cacheDeviceId);
                            LogUtil.i(TAG, "changeDeviceIdNotice invoke methodName = " + methodName);
                            return;
                        }
                    }
                    LogUtil.i(TAG, "changeDeviceIdNotice method reSetDeviceId not find!");
                } else {
                    LogUtil.e(TAG, "changeDeviceIdNotice daizong class not find");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "changeDeviceIdNotice call daizong error!");
            }
        }
    }

    // 登录成功时处理
    private void onLoginSuccess(int code, String paramStr) {
        LogUtil.i(TAG, "onLoginSuccess code " + code);
        String USER_NAME = null;
        try {
            // accountinfo is read with getString and parsed again, e.g.
            // {"accountinfo":"{\"token\":\"abc\",\"userid\":\"42\"}"}. token and userid are
            // required even when uni_userid is present, because userid is read again for the open
            // id. Any missing key or bad JSON ends in loginFailed.
            JSONObject jo = new JSONObject(paramStr);
            JSONObject accountInfo = new JSONObject(jo.getString("accountinfo"));
            String token = accountInfo.getString("token");
            if (accountInfo.has("uni_userid")) {
                USER_NAME = accountInfo.getString("uni_userid");
            } else {
                USER_NAME = accountInfo.getString("userid");
            }
            // For example, token "abc" with appId "100" is stored as "abc$sdk$1.0$100". User "42"
            // is stored as "42$" followed by CHANNEL_NAME, or uni_userid takes the place of 42
            // when present.
            getAccount().setToken(token + "$sdk$1.0$" + initParams.get("appId").getStringValue());
            getAccount().setUserId(USER_NAME + "$" + FennolorConfigReader.CHANNEL_NAME);
            // The static session fields take the decorated account values except the open id. The
            // open id is the plain userid and is also what loginSucceed receives, even when
            // uni_userid was used for the account.
            save_curUserId = getAccount().getUserId();
            save_curToken = getAccount().getToken();
            save_curOpenId = accountInfo.getString("userid");
            loginSucceed(save_curOpenId);
            String username = "";
            if (accountInfo.has("showname")) {
                username = accountInfo.getString("showname");
            } else if (accountInfo.has("username")) {
                username = accountInfo.getString("username");
            }
            // A display name starting with "guest", taken from showname if present and otherwise
            // from username, is only logged as a guest login.
            if (username != null && !TextUtils.isEmpty(username) && username.startsWith("guest")) {
                HashMap<String, String> callBackParams = new HashMap<String, String>();
                callBackParams.put("guestToken", save_curToken != null ? save_curToken : "");
                callBackParams.put("guestOpenId", save_curOpenId != null ? save_curOpenId : "");
                LogUtil.e(TAG, "extCallBackAction onGuestLogin!");
            }
        } catch (Exception e) {
            loginFailed("Login failed!");
            e.printStackTrace();
        }
    }

    @Override
    public void onPause(SDKInterface.CompleteCallBack _callBack) {
        // super runs before the plugin hooks. IronSource gets onPause whenever that plugin is
        // supported, whether or not ironSourceInit has run.
        super.onPause(_callBack);
        LogUtil.i(TAG, " onPause ");
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust")) {
            if (Build.VERSION.SDK_INT < 14) {
                AdjustManager.getInstance(getActivity().getApplication()).onPause();
            }
        }
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
            ZLIronSourceAdsManager.getInstance(getActivity()).onPause(getActivity());
        }
    }

    @Override
    public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack _callBack) {
        super.onNewIntent(intent, _callBack);
        LogUtil.i(TAG, " onNewIntent ");
        // The notification manager receives each new intent after the base class has handled it.
        ZLNotificationCheckManager.getInstance(getActivity()).onNewIntent(intent);
    }

    @Override
    public void onResume(SDKInterface.CompleteCallBack _callBack) {
        super.onResume(_callBack);
        LogUtil.i(TAG, " onResume ");
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust")) {
            if (Build.VERSION.SDK_INT < 14) {
                AdjustManager.getInstance(getActivity().getApplication()).onResume();
            }
        }
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
            ZLIronSourceAdsManager.getInstance(getActivity()).onResume(getActivity());
        }
        // After the plugins resume, the notification manager is given the activity's current
        // intent.
        ZLNotificationCheckManager.getInstance(getActivity()).onResume(getActivity().getIntent());
    }

    @Override
    public void onDestroy(SDKInterface.CompleteCallBack _completeCallBack) {
        super.onDestroy(_completeCallBack);
        LogUtil.i(TAG, " onDestroy ");
        // The banner is destroyed only if ironSourceInit ran in this instance. The notification
        // manager's resources are shut down whether or not any plugin is supported.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource") && isIronSourceInit) {
            ZLIronSourceAdsManager.getInstance(getActivity()).destroyAndDetachBanner();
        }
        ZLNotificationCheckManager.getInstance(getActivity()).shutdownResource();
    }

    /**
     * Counters for getAdjustIdRepeat: curTime is the attempt number and perTime counts idle ticks
     * since the last attempt. Each call resets both, and the timer task zeroes them when it stops.
     */
    private int curTime = 0;
    private int perTime = 0;

    /**
     * Hold the task and timer from the most recent getAdjustIdRepeat call. Each call replaces both
     * with new objects.
     */
    private TimerTask timerTask;
    private Timer timer;

    /**
     * @method getAdjustIdRepeat
     * @description 定时重试获取 adjustId，获取到后回调并上报，超过次数上限后停止
     * @param customActionCallback 获取结果回调
     */
    private void getAdjustIdRepeat(final SDKInterface.CustomActionCallBack customActionCallback){
        try {
            Log.e(TAG,"getAdjustIdRepeat start !");
            // Attempt k (curTime = k) runs once perTime has counted k idle ticks. With a tick
            // every 5 s, attempts land at ticks 1, 4, 8, 13 and so on, and the tenth lands at tick
            // 64, about 320 s after start. The first tick fires at once because the delay is 0.
            perTime = 0;
            curTime = 1;
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if(perTime == curTime){
                        // Runs on the Timer's background thread. A null or empty id counts as not
                        // yet available.
                        String adid = AdjustManager.getInstance(SDKBase.getActivity().getApplication()).getAdjustId();
                        if(adid != null && !TextUtils.isEmpty(adid)){
                            // On success the id is sent as "onGetAdjustId" from this background
                            // thread and logged to DaiZong with the attempt number as time. The
                            // timer is then cancelled.
                            if (customActionCallback != null) {
                                HashMap<String, String> newParams = new HashMap<>();
                                newParams.put("adjustId", adid);
                                customActionCallback.onAction("onGetAdjustId", newParams);
                                LogUtil.e(TAG, "customAction onGetAdjustId callback!");
                            }
                            HashMap<String, String> params = new HashMap<>();
                            params.put("time", String.valueOf(curTime));
                            params.put("adjustid", adid);
                            sendDaizongLog("reSetAdjustId", params);
                            Log.e(TAG,"getAdjustIdRepeat sendDaizongLog time " + curTime);
                            curTime = 0;
                            perTime = 0;
                            timer.cancel();
                        }else {
                            // After the tenth failed attempt, DaiZong gets time "11" with an empty
                            // id and polling stops. Before that, the attempt number goes up and
                            // the idle count restarts from 0.
                            if(curTime >= 10){
                                HashMap<String, String> params = new HashMap<>();
                                params.put("time", "11");
                                params.put("adjustid", "");
                                sendDaizongLog("reSetAdjustId", params);
                                curTime = 0;
                                perTime = 0;
                                timer.cancel();
                                Log.e(TAG,"getAdjustIdRepeat sendDaizongLog time 10 !");
                            }else {
                                curTime ++;
                                perTime = 0;
                            }
                        }
                    }else {
                        perTime ++;
                    }
                }
            };
            // The period is GET_ADJUSTID_TIME seconds converted to milliseconds (5000). The limit
            // of 10 attempts lives in the task body.
            timer.schedule(timerTask,0, GET_ADJUSTID_TIME * 1000);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"getAdjustIdRepeat error !");
        }
    }

    /**
     * @method sendDaizongLog
     *
     * @param logName 要调用的 DaiZong 方法名（包含匹配）
     * @param logData 日志数据，使用 time 和 adjustid
     *
     * @description 通过反射调用 DaiZong 中名称包含 logName 的方法
     */
    private void sendDaizongLog(String logName, HashMap<String, String> logData) {

        try {
            // logData must be non-null, because toString is called on it. A missing time or
            // adjustid entry is sent as "".
            Log.e(TAG,"sendDaizongLog start logName = " + logName + " logData = " + logData.toString());
            String time = logData.get("time");
            String adjustid = logData.get("adjustid");
            if(time == null){
                time = "";
            }
            if(adjustid == null){
                adjustid = "";
            }

            Class<?> daizong = Class.forName("com.fennolor.daizong.DaiZong");
            if(daizong != null){
                Method[] dmeth = daizong.getDeclaredMethods();
                for (Method m : dmeth) {
                    String methodName = m.toString();
                    // Every declared method whose signature text contains logName is invoked, not
                    // just the first. Each call gets the Class object as receiver and the two
                    // strings as arguments. An exception from one invocation ends the loop through
                    // the catch below.
                    if (methodName.contains(logName)) {
                        m.invoke(daizong, time, adjustid);
                        Log.e(TAG,"sendDaizongLog methodName = " + methodName);
                    }
                }
            }else {
                Log.e(TAG,"sendDaizongLog com.fennolor.daizong.DaiZong is null!");
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"sendDaizongLog call daizong error!");
        }
    }
}
