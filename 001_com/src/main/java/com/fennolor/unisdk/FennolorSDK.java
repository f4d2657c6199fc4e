/*
 * Connects a shared game-SDK base class to the fennolor channel. It routes core FennoLorSDK login,
 * binding, payment and account events, plus optional plugins (AppsFlyer, Firebase, CrashSight,
 * IronSource, Usercentrics, Play Games, local notifications), into the base's onInit, onLogin,
 * onPay and extCallBackAction results. initImpl reads string resources, starts logging and
 * reporting, then calls FennoLorSDK.init with one listener whose switch turns each status code
 * into host callbacks. customAction maps function names to handlers in a fixed order before
 * falling back to the base class. A few flags gate the one-time ad device id report and hold an
 * early deep link until init.
 */
package com.fennolor.unisdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.JsonObject;
import com.seldenia.push.ZLNotificationCheckManager;
import com.seldenia.push.listeners.ZLNotificationCheckListener;
import com.seldenia.push.listeners.ZLNotificationSetListener;
import com.usercentrics.sdk.Usercentrics;
import com.usercentrics.sdk.UsercentricsBanner;
import com.usercentrics.sdk.UsercentricsConsentUserResponse;
import com.usercentrics.sdk.UsercentricsOptions;
import com.usercentrics.sdk.UsercentricsReadyStatus;
import com.usercentrics.sdk.UsercentricsServiceConsent;
import com.usercentrics.sdk.errors.UsercentricsError;
import com.zalmemex.ads.ZLIronSourceAdsManager;
import com.zalmemex.appsflyerplugin.AppsFlyerManager;
import com.zalmemex.appsflyerplugin.listeners.AppsFlyerListener;
import com.zalmemex.crashsight.CrashSightManager;
import com.zalmemex.firebaseplugin.FirebaseAnalyticsManager;
import com.zalmemex.firebaseplugin.FirebaseInAppMessageManager;
import com.zalmemex.firebaseplugin.FirebaseInfo;
import com.zalmemex.firebaseplugin.FirebaseManager;
import com.zalmemex.firebaseplugin.listeners.FirebaseInAppMessageListener;
import com.fennolor.sharesdk.utils.services.FennolorFirebase;
import com.fennolor.sharesdk.utils.services.FennolorFirebaseInterface;
import com.zalmemex.googlepay.GooglePayManager;
import com.zalmemex.systemsharesdk.ZLSystemShareManager;
import com.zalmemex.systemsharesdk.listeners.ZLSystemShareListener;
import com.fennolor.browser.ZLBrowser;
import com.fennolor.daizong.DaiZong;
import com.fennolor.log.ZLLog;
import com.fennolor.log.constants.LogLevel;
import com.fennolor.sdk.callback.CommonCallBack;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.listeners.AsyncDeviceInfoBackListener;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface.CompleteCallBack;
import com.fennolor.sdk.core.open.SDKInterface.CustomActionCallBack;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.http.ZLShareCallbackListener;
import com.fennolor.sdk.plugin.ThirdSDKUtils;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sharesdk.ZLThirdLogUtil;
import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.unisdk.configs.FennolorAbroadThirdPlatformConfig;
import com.fennolor.unisdk.configs.FennolorParametersKey;
import com.fennolor.unisdk.utils.ZLFunctionName;
import com.fennolor.unisdk.utils.FennolorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FennolorSDK extends SDKBase {
    /**
     * Besides tagging log lines, TAG is the name of the SharedPreferences file read by
     * isInstallApp and written by setInstalledApp. It comes from getSimpleName, so renaming the
     * class switches to a fresh preference file, and every existing install is then treated as a
     * first install again.
     */
    private static final String TAG = FennolorSDK.class.getSimpleName();
    /**
     * Returned unchanged by getChannelName; the base class uses it to identify this channel
     * implementation.
     */
    private static final String CHANNEL_NAME = "fennolor";
    /**
     * Channel adapter version string, returned by getVersion.
     */
    private static final String VERSION = "4.3.0";
    /**
     * Sentinel compared with CrashSightManager.action's return value in customAction. A result
     * equal to this string means the action was not handled there, and dispatch goes on to the
     * checks that follow. Any other result, including an empty string, is returned to the caller
     * as the answer.
     */
    private static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";
    private final String AREA = "abroad";
    /**
     * Built in the constructor and handed to AppsFlyerManager twice: in initAppsFlyer and again
     * near the end of initImpl. Both calls pass this same instance, so setting it twice registers
     * the same behaviour.
     */
    AppsFlyerListener mAppsFlyerListener;
    /**
     * One instance shared by every doPayImpl call. It converts the core SDK's pay result into the
     * map given to onPay, so all ordinary payments report in the same flag and msg shape.
     */
    final ZLPayCallbackListener pay_listener;
    /**
     * Set by mAppsFlyerListener when conversion data arrives. checkAndCallAdDeviceId reads it
     * together with daizongInited and adDeviceIdLogged to decide whether the ad device id is
     * reported.
     */
    private boolean appsflyerConversionDataSuccessRecieved = false;


    /**
     * Becomes true only after initDaizong has finished its whole reporting sequence without an
     * exception. initDaizongAndAppsFlyer reads it under the object's lock, so setup succeeds at
     * most once, and checkAndCallAdDeviceId needs it to be true before reporting.
     */
    private final AtomicBoolean daizongInited = new AtomicBoolean(false);
    /**
     * Set the first time the ad device id is reported, so checkAndCallAdDeviceId reports at most
     * once for each instance of this class.
     */
    private boolean adDeviceIdLogged = false;

    /**
     * Stays false until initImpl has called FennoLorSDK.init. While it is false,
     * handleDeepLinkIntent stores an incoming link but does not pass it to the host.
     */
    private boolean initCalled = false;
    /**
     * Holds the most recent deep link seen by handleDeepLinkIntent, including one that came before
     * init. initImpl reads it so that such an early link can be delivered once init has started.
     */
    private Uri mDeepLinkUri;

    /**
     * Builds the two listeners held in fields. Both are anonymous inner classes, so they call back
     * into this instance's extCallBackAction, onPay and checkAndCallAdDeviceId.
     */
    public FennolorSDK() {
        mAppsFlyerListener = new AppsFlyerListener() {
            @Override
            public void onListener(HashMap<String, String> params) {
                // A null or empty map is ignored. The key checks below are independent, so a
                // single map carrying several keys fires several callbacks, and each callback
                // receives the whole map rather than only the matching entry.
                if (params != null && params.size() > 0) {
                    ZLLog.getInstance().i("60000024", params.toString());
                    if (params.containsKey("deepLinkData")) {
                        extCallBackAction("onAppsFlyerDeepLink", params);
                    }
                    if (params.containsKey("deferredDeepLinkData")) {
                        extCallBackAction("onAppsFlyerDeferredDeepLink", params);
                    }
                    // Only the presence of this key is checked; its value is never read. Setting
                    // the flag first and then calling checkAndCallAdDeviceId means the report goes
                    // out now if DaiZong setup has already finished.
                    if (params.containsKey("onConversionDataSuccess")) {
                        appsflyerConversionDataSuccessRecieved = true;
                        checkAndCallAdDeviceId();
                    }
                }
            }
        };
        pay_listener = new ZLPayCallbackListener() {
            @Override
            public void onResponse(ZLSDKStatusCode code, HashMap<String, String> map) {
                // Works on a copy so the core SDK's own map is not changed. The flag is the
                // numeric status code as text, so a code of 0 becomes "0".
                HashMap<String, String> retMap = new HashMap<String, String>(map);
                retMap.put("flag", String.valueOf(code.getCode()));
                String orderId = map.get("orderId");
                String billId = map.get("billId");
                // msg carries a JSON string with billid and orderid taken from the result. For
                // example, orderId "o1" and billId "b2" give a msg holding both pairs. If an id is
                // missing, get returns null, and Android's JSONObject.put with a null value leaves
                // that key out.
                try {
                    JSONObject data = new JSONObject();
                    data.put("billid", billId);
                    data.put("orderid", orderId);
                    retMap.put("msg", data.toString());
                } catch (JSONException e) {
                    ZLLog.getInstance().d(e.getMessage());
                }
                ZLLog.getInstance().d("onPay " + retMap);
                onPay(retMap);
            }
        };
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    protected String getVersion() {
        return VERSION;
    }

    /**
     * Falls back to "newsdkandroid" when the resource is absent. onLoginSuccess appends this value
     * to the login token, while the refresh-account path appends the raw APP_ID read in initImpl,
     * whose default is an empty string instead.
     */
    @Override
    public String getChannelAppid() {
        return FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_APPID, "newsdkandroid");
    }

    /**
     * No config reader is supplied. This channel reads its settings from string resources through
     * FennolorUtils instead.
     */
    @Override
    protected ConfigReader getConfigReader() {
        return null;
    }

    /**
     * The order of steps matters. CrashSight comes first, then the debug flags, then DaiZong and
     * AppsFlyer (whose logSetting configures ZLLog), and only then the core init. After that the
     * deep link replay runs, followed by the share, Firebase, notification and AppsFlyer
     * listeners.
     */
    @Override
    protected void initImpl() {
        // CrashSight is started before any other step in this method, and only when the platform
        // config enables it.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).isCrashSightEnable()) {
            CrashSightManager.getInstance().init(getActivity(), true);
        }

        //SDK初始化
        String debugString = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_DEBUG, "false");
        // Debug is on only when the resource is exactly "true". For example, "TRUE" or "1" leaves
        // both LogUtil and ZLThirdLogUtil quiet. The same string later switches AppsFlyer debug
        // mode.
        LogUtil.setLOG("true".equals(debugString));
        ZLThirdLogUtil.setIsDebug("true".equals(debugString));
        //初始化代众、AppsFlyer
        initDaizongAndAppsFlyer();
        // This line is logged after initDaizongAndAppsFlyer, whose logSetting has already set
        // ZLLog's path, its print, upload and save switches, and its log level.
        ZLLog.getInstance().d("sdk init");

        // APP_ID defaults to an empty string. It is captured by the callback below and appended to
        // refreshed tokens, so a missing resource gives tokens ending in "$sdk$1.0$".
        String APP_ID = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_APPID, "");
        String APP_KEY = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_APPKEY, "");

        // Both full server values default to the text "false" when the resource is absent. They go
        // into domains in a fixed order, primary first and back-up second.
        String domain = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_SERVER_URL, "false");
        String backDomain = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_SERVER_BACK_URL, "false");

        ArrayList<String> domains = new ArrayList<String>();

        domains.add(domain);
        domains.add(backDomain);

        ArrayList<String> bakDomains = new ArrayList<String>();

        String fixedDomain = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_SERVER_URL, "sdkserver-test.example");
        fixedDomain = fixedDomain.replace("https://", "");
        fixedDomain = fixedDomain.replace(":3443", "");
        bakDomains.add(fixedDomain);

        fixedDomain = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_SERVER_BACK_URL, "sdkback-test.example");
        fixedDomain = fixedDomain.replace("https://", "");
        fixedDomain = fixedDomain.replace(":3443", "");
        bakDomains.add(fixedDomain);

        // One listener receives every core SDK status for the rest of the session, not just the
        // init result. That is why its switch also covers login, binding, account refresh,
        // connection state and consent events.
        ZLCallbackListener callback = new ZLCallbackListener() {

            @Override
            public void onResponse(ZLSDKStatusCode statusCode, String paramStr) {
                ZLLog.getInstance().d("init result. code=" + statusCode.getCode() + ", msg=" + paramStr);

                // A fresh local for each callback, starting empty. Only the REFRESH_ACCOUNTINFO
                // branch assigns it, so the other branches that read it see an empty string.
                String uniUserId = "";
                switch (statusCode) {
                    // INIT_SUCCESS has no break. It logs the plugin versions and then falls
                    // through into the shared init-result block, so success is reported through
                    // onInit the same way as the failure codes listed below.
                    case INIT_SUCCESS:
                        if (!isInit()) {
                            ZLLog.getInstance().important("10000026", getThirdVersions());
                        }
                    case INIT_PARAMETER_ERROR:
                    case INIT_NO_NETWORK:
                    case INIT_GET_SIG_ERROR:
                    case INIT_GET_THIRD_PLATFORM_ERROR:
                    case INIT_INITING:
                    case INIT_UNINIT:
                    case INIT_PERMISSION_ERROR:
                        // onInit fires only while the base class is not yet initialized. A
                        // repeated init status after success is therefore dropped, and the host
                        // sees one init result per successful start.
                        if (!isInit()) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("flag", statusCode.getCode() + "");
                            onInit(params);
                        }
                        break;
                    // An account write-off arrives as a status code and is forwarded as
                    // "onWriteOff" with an empty map.
                    case ACCOUNT_WRITE_OFF:
                        extCallBackAction("onWriteOff", new HashMap<String, String>());
                        break;
                    // Connection failure during init is reported as flag "-1", with the raw
                    // payload passed on as extraJson, and again only before isInit becomes true.
                    case CONNECT_ERROR:
                        ZLLog.getInstance().d("FennolorAboardSDK init failed!");
                        if (!isInit()) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("flag", "-1");
                            params.put("extraJson", paramStr);
                            onInit(params);
                        }
                        break;
                    // The JSON payload is parsed by onLoginSuccess, which also reports a parse
                    // failure as a failed login.
                    case LOGIN_SUCCESS:
                        onLoginSuccess(statusCode.getCode(), paramStr);
                        break;
                    // Login failure gives flag "-1" with the payload as errorMsg, and a cancel
                    // gives flag "-2" with no message. This lets the host tell a cancel apart from
                    // an error.
                    case LOGIN_FAIL:
                        HashMap<String, String> failParams = new HashMap<String, String>();
                        failParams.put("flag", "-1");
                        failParams.put("errorMsg", paramStr);
                        onLogin(failParams);
                        break;
                    case LOGIN_CANCEL:
                        HashMap<String, String> cancelParams = new HashMap<String, String>();
                        cancelParams.put("flag", "-2");
                        onLogin(cancelParams);
                        break;
                    // The flag here is the constant's string form, not the getCode() value that
                    // the other branches use.
                    case CLOSE_BIND_PAGE:
                        HashMap<String, String> bidParams = new HashMap<String, String>();
                        bidParams.put("flag", ZLSDKStatusCode.CLOSE_BIND_PAGE + "");
                        extCallBackAction("onBind", bidParams);
                        break;
                    case REFRESH_ACCOUNTINFO:
                        ZLLog.getInstance().d(TAG, "sdk REFRESH_ACCOUNT_INFO");
                        // A null or empty payload is skipped without any callback.
                        if (paramStr == null || TextUtils.isEmpty(paramStr)) {
                            break;
                        }

                        try {
                            // token, userid, usertype, showname and showtype are all required
                            // here. JSONObject.getString throws when a key is missing, so the
                            // catch below only logs and the host gets no onRefreshAccountInfo at
                            // all.
                            JSONObject refreshResult = new JSONObject(paramStr);
                            HashMap<String, String> params = new HashMap<String, String>();
                            String token = StringUtil.formatString(refreshResult.getString("token"));
                            // The token is extended with "$sdk$1.0$" and the app id. For example,
                            // token "t1" with APP_ID "a9" becomes "t1$sdk$1.0$a9".
                            params.put("token", token + "$sdk$1.0$" + APP_ID);
                            params.put("openId", StringUtil.formatString(refreshResult.getString("userid")));
                            params.put("userType", StringUtil.formatString(refreshResult.getString("usertype")));
                            params.put("showName", StringUtil.formatString(refreshResult.getString("showname")));
                            params.put("showType", StringUtil.formatString(refreshResult.getString("showtype")));
                            if (refreshResult.has("uni_userid")) {
                                uniUserId = refreshResult.getString("uni_userid");
                                // The subject type comes from the same resource and mapping as in
                                // onLoginSuccess, with matching that ignores letter case, so both
                                // paths build userId the same way.
                                String subjectType = "fennolor";
                                String subjectName = FennolorUtils.getResStringByName(getActivity(), "Archosaur_subjectName", "");
                                if ("focent_focent".equalsIgnoreCase(subjectName)) {
                                    subjectType = "focent";
                                } else if ("focent_twhk".equalsIgnoreCase(subjectName)) {
                                    subjectType = "twhk";
                                }
                                // userId is the unified user id, a "$" and the subject type. For
                                // example, "u42" with subjectName "focent_twhk" gives "u42$twhk",
                                // and any other name gives "u42$fennolor".
                                params.put("userId", StringUtil.formatString(uniUserId) + "$" + subjectType);
                            }
                            // userData is optional and added only when the payload contains it.
                            // userId is likewise present only when uni_userid exists.
                            if (refreshResult.has("userData")) {
                                params.put("userData", StringUtil.formatString(refreshResult.getString("userData")));
                            }
                            ZLLog.getInstance().d("REFRESH_ACCOUNT_INFO uni_userid=" + uniUserId + ",userid=" + params.get("openId"));
                            extCallBackAction("onRefreshAccountInfo", params);
                        } catch (Exception e) {
                            Log.w(TAG, "REFRESH_ACCOUNT_INFO " + paramStr, e);
                            LogUtil.e(TAG, "REFRESH_ACCOUNT_INFO data error!");
                        }

                        break;
                    case GUEST_BIND_ACCOUNT:
                        LogUtil.i(TAG, "sdk GUEST_BIND_ACCOUNT");
                        if (paramStr == null || TextUtils.isEmpty(paramStr)) {
                            break;
                        }
                        try {
                            // All four keys are read with getString, so a payload without any one
                            // of them reaches the catch and sends no onGuestBindAccount callback.
                            JSONObject bindResult = new JSONObject(paramStr);
                            String token = bindResult.getString("token");
                            String openid = bindResult.getString("openid");
                            String guestOpenid = bindResult.getString("guestOpenid");
                            String guestToken = bindResult.getString("guestToken");
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("token", token != null ? token : "");
                            params.put("openid", openid != null ? openid : "");
                            params.put("guestOpenid", guestOpenid != null ? guestOpenid : "");
                            // The guestToken fallback is uniUserId, which is still empty in this
                            // branch because only the refresh branch assigns it.
                            params.put("guestToken", guestToken != null ? guestToken : uniUserId);
                            ZLLog.getInstance().d("GUEST_BIND_ACCOUNT openId=" + openid + ",guestOpenid=" + guestOpenid);
                            extCallBackAction("onGuestBindAccount", params);
                        } catch (Exception e) {
                            Log.w(TAG, "GUEST_BIND_ACCOUNT " + paramStr, e);
                            LogUtil.e(TAG, "GUEST_BIND_ACCOUNT data error!");
                        }
                        break;
                    case BIND_FAIL:
                        LogUtil.i(TAG, "sdk BIND_FAIL");
                        break;
                    case HTTP_CONNECT_STATE:
                        LogUtil.i(TAG, "sdk HTTP_CONNECT_STATE");
                        if (paramStr == null || TextUtils.isEmpty(paramStr)) {
                            break;
                        }
                        try {
                            // Both url and state are required. A payload missing either key is
                            // only logged, and onHttpConnectState is not sent.
                            JSONObject bindResult = new JSONObject(paramStr);
                            String url = bindResult.getString("url");
                            String state = bindResult.getString("state");
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("url", url != null ? url : "");
                            params.put("state", state != null ? state : uniUserId);
                            LogUtil.i(TAG, "extCallBackAction onHttpConnectState!");
                            extCallBackAction("onHttpConnectState", params);
                        } catch (Exception e) {
                            Log.w(TAG, "HTTP_CONNECT_STATE " + paramStr, e);
                            LogUtil.e(TAG, "HTTP_CONNECT_STATE data error!");
                        }
                        break;
                    // This status is only logged; nothing is forwarded to the host.
                    case CHANGE_DEVICEID_NOTICE:
                        LogUtil.i(TAG, "sdk CHANGE_DEVICEID_NOTICE");
                        break;
                    case SHOW_USERCENTRICS_FIRST_LAYER:
                        // Runs only when the UserCentrics platform is enabled. When isReady
                        // succeeds, the first-layer banner is shown without checking
                        // shouldCollectConsent, unlike the USERCENTRICS_INIT action, which checks
                        // it first. An isReady error is only logged.
                        if (!FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("UserCentrics")) {
                            break;
                        }

                        Usercentrics.isReady(new Function1<UsercentricsReadyStatus, Unit>() {
                            @Override
                            public Unit invoke(UsercentricsReadyStatus usercentricsReadyStatus) {
                                ZLLog.getInstance().d(TAG + ", Usercentrics Usercentrics.isReady usercentricsReadyStatus : " + usercentricsReadyStatus);
                                showUsercentricsFirstLayer();
                                return null;
                            }
                        }, new Function1<UsercentricsError, Unit>() {
                            @Override
                            public Unit invoke(UsercentricsError usercentricsError) {
                                ZLLog.getInstance().d(TAG + ", Usercentrics Usercentrics.isReady usercentricsError : " + usercentricsError);
                                return null;
                            }
                        });
                    // The consent case above has no break and falls into default, which only
                    // breaks, so this has no further effect.
                    default:
                        break;
                }
            }
        };

        // The agreement URL is optional. When the resource is empty, it is logged as a config
        // error and the core SDK is not given a URL.
        String strAgreementurl = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_USER_PROTOCOL_URL, "");
        if (strAgreementurl != null && !strAgreementurl.equals("")) {
            FennoLorSDK.setAgreementUrl(strAgreementurl);
        } else {
            LogUtil.e(TAG, "strAgreementurl param config error");
        }

        // The store-channel flag defaults to "true", and only the exact string "true" gives true
        // when it is passed to FennoLorSDK.init.
        String isgoogleChannel = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_IS_ANDROID, "true");

        //执行初始化操作
        FennoLorSDK.init(getActivity(), callback, APP_ID, APP_KEY, domains, bakDomains, "true".equals(isgoogleChannel));
        // This flag must be set after FennoLorSDK.init and before the replay below. A deep link that
        // arrived in onCreate is held until here and only delivered once init has been started.
        initCalled = true;

        // With no stored link, handleDeepLinkIntent returns at once. With a stored link, this
        // "init" entrance delivers it without the log entry used for later intents.
        handleDeepLinkIntent(mDeepLinkUri, "init");

        //系统分享回调
        ZLSystemShareManager.init(new ZLSystemShareListener() {
            @Override
            public void onListener(int statusCode) {
                // Every system-share result goes to the host as "onShareSystemSDK", with the
                // listener's integer status as the flag text.
                ZLLog.getInstance().d(TAG + " ZLSystemShareManager onListener flag=" + statusCode);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("flag", String.valueOf(statusCode));
                extCallBackAction("onShareSystemSDK", params);
            }
        });

        // All Firebase listeners are set up inside one try, so an exception thrown by any one of
        // them is logged and skips the remaining Firebase listeners. The rest of initImpl still
        // runs.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
            try {
                FennolorFirebase.setActivity(getActivity());
                FennolorFirebase.setFirebaseTokenRefreshListener(new FennolorFirebaseInterface.TokenRefresh() {
                    @Override
                    public void onTokenRefresh(String token) {
                        // A null or empty refreshed token is logged as an error and not forwarded.
                        // Because of this check, the ternary below always sees a non-empty token.
                        if (token == null || TextUtils.isEmpty(token)) {
                            LogUtil.e(TAG, "onRefreshFirebaseToken! token error!");
                            return;
                        }
                        LogUtil.i(TAG, "onRefreshFirebaseToken! token : " + token);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("token", token != null ? token : "");
                        extCallBackAction("onRefreshFirebaseToken", params);
                    }
                });

                FennolorFirebase.setFirebaseNotificationListener(new FennolorFirebaseInterface.Notification() {
                    @Override
                    public void onNotification(Map<String, String> notificationData) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // An empty notification payload is only logged. Otherwise, every entry is
                        // copied into a HashMap before it is forwarded as
                        // "onFirebaseNotification".
                        if (notificationData == null || notificationData.isEmpty()) {
                            LogUtil.e(TAG, "onFirebaseNotification! params error!");
                        } else {
                            params.putAll(notificationData);
                            LogUtil.i(TAG, "onFirebaseNotification! msg = " + notificationData.toString());
                            extCallBackAction("onFirebaseNotification", params);
                        }
                    }
                });

                FirebaseInAppMessageManager.getInstance().setFirebaseInAppMessageListener(new FirebaseInAppMessageListener() {
                    @Override
                    public void onListener(int flag, String inAppMessage) {
                        LogUtil.i(TAG, "sdk FirebaseInAppMessageManager onListener");
                        // Only flag 0 is forwarded, as "FirebaseInAppMessaging". Any other flag
                        // from the in-app message manager is dropped after the log line.
                        if (flag == 0) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("inAppMessage", inAppMessage);
                            extCallBackAction("FirebaseInAppMessaging", params);
                        }
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "FIREBASE", e);
                LogUtil.e(TAG, "init Firebase error = " + e.getMessage());
            }
        }

        // The set listener is registered through a static setter, while the check listener below
        // goes through the manager instance. Both forward to the host through extCallBackAction.
        ZLNotificationCheckManager.setZLNotificationSetListener(new ZLNotificationSetListener() {
            @Override
            public void onListener(int notificationSetState) {
                LogUtil.i(TAG, "sdk ZLNotificationSetListener notificationSetState: " + notificationSetState);
                HashMap<String, String> params = new HashMap<String, String>();
                // The state codes map as follows: 1001 gives isAllowed "false" and 1002 gives
                // "true" under ZLLocalNotificationSet, while 1003 gives flag "1" and 1004 gives
                // flag "0" under ZLNotificationAlarmPermission. Any other state sends nothing.
                if (notificationSetState == 1001) {
                    params.put("isAllowed", "false");
                    extCallBackAction("ZLLocalNotificationSet", params);
                } else if (notificationSetState == 1002) {
                    params.put("isAllowed", "true");
                    extCallBackAction("ZLLocalNotificationSet", params);
                } else if (notificationSetState == 1003) {
                    params.put("flag", "1");
                    extCallBackAction("ZLNotificationAlarmPermission", params);
                } else if (notificationSetState == 1004) {
                    params.put("flag", "0");
                    extCallBackAction("ZLNotificationAlarmPermission", params);
                }
            }
        });

        ZLNotificationCheckManager.getInstance(getActivity()).setZLNotificationCheckListener(new ZLNotificationCheckListener() {
            @Override
            public void onListener(int notificationCheckState, Map<String, String> params) {
                LogUtil.i(TAG, "sdk ZLNotificationCheckManager onListener " + notificationCheckState + " " + params.toString());
                // The incoming params are copied, then notificationType is added from the state
                // code, so 1000 gives addNotification and 1002 gives updateNotification. These are
                // the same two codes that CHECK_ADN_SHOW_NOTIFICATION passes to
                // checkAndShowNotification.
                HashMap<String, String> retMap = new HashMap<String, String>(params);
                switch (notificationCheckState) {
                    case 1000:
                        retMap.put("notificationType", "addNotification");
                        break;
                    case 1001:
                        retMap.put("notificationType", "sqlNotification");
                        break;
                    case 1002:
                        retMap.put("notificationType", "updateNotification");
                        break;
                    case 1003:
                        retMap.put("notificationType", "clickNotification");
                        break;
                    case 1004:
                        retMap.put("notificationType", "deleteNotification");
                        break;
                    default:
                        retMap.put("notificationType", "unknown");
                        break;
                }

                extCallBackAction("ZLLocalNotification", retMap);
            }
        });

        // AppsFlyer debug follows the same debug resource as the loggers. The deep link listener
        // is set again here, with the same instance that initAppsFlyer registers.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
            AppsFlyerManager.setDebug("true".equals(debugString));
            AppsFlyerManager.getInstance().setDeepLinkListener(mAppsFlyerListener);
        }

    }

    /**
     * Shows the consent banner's first layer and feeds the user's answer into applyConsent. The
     * platform check is repeated here because this method is reached from two places, the init
     * status switch and the USERCENTRICS_INIT action.
     */
    private void showUsercentricsFirstLayer() {
        if (!FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("UserCentrics")) {
            return;
        }

        // The banner is built with the current activity and null as its second argument. The
        // response callback passes the consent list straight to applyConsent.
        UsercentricsBanner banner = new UsercentricsBanner(getActivity(), null);
        banner.showFirstLayer(new Function1<UsercentricsConsentUserResponse, Unit>() {
            @Override
            public Unit invoke(UsercentricsConsentUserResponse usercentricsConsentUserResponse) {
                ZLLog.getInstance().d(TAG + ", Usercentrics banner.showFirstLayer usercentricsConsentUserResponse : " + usercentricsConsentUserResponse);
                applyConsent(usercentricsConsentUserResponse.getConsents());
                return null;
            }
        });
    }

    /**
     * Finds the consent whose template id matches the configured analytics template and sends its
     * status to Firebase Analytics. Consents for other templates are ignored, and nothing happens
     * unless both UserCentrics and Firebase are enabled.
     */
    private void applyConsent(List<UsercentricsServiceConsent> consents) {
        if (!FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("UserCentrics")) {
            return;
        }

        // The template id comes from a resource read through getResourceValues. Each consent's
        // getTemplateId is compared with it by exact string equality.
        String ANALYTICS_STORAGE = FennolorUtils.getResourceValues(getActivity(), FennolorParametersKey.CONFIG_KEY_USERCENTRICS_GOOGLE_ANALYTICS_TEMPLATEID, "string");
        for (UsercentricsServiceConsent usercentricsServiceConsent : consents) {
            if (ANALYTICS_STORAGE.equals(usercentricsServiceConsent.getTemplateId())) {
                if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
                    Map<FirebaseAnalyticsManager.ConsentType, FirebaseAnalyticsManager.ConsentStatus> consentSettings = new HashMap<FirebaseAnalyticsManager.ConsentType, FirebaseAnalyticsManager.ConsentStatus>();
                    ZLLog.getInstance().i("70000044", "google analytics set consent status : " + usercentricsServiceConsent.getStatus());
                    // Granting consent also pushes the Firebase id to DaiZong through
                    // syncFirebaseIdToDaizong. Denying it sends nothing there.
                    if (usercentricsServiceConsent.getStatus())
                        syncFirebaseIdToDaizong();
                    // All four consent types get the same value from a single status. For example,
                    // status true sets AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA and
                    // AD_PERSONALIZATION all to GRANTED.
                    consentSettings.put(FirebaseAnalyticsManager.ConsentType.AD_STORAGE, usercentricsServiceConsent.getStatus() ? FirebaseAnalyticsManager.ConsentStatus.GRANTED : FirebaseAnalyticsManager.ConsentStatus.DENIED);
                    consentSettings.put(FirebaseAnalyticsManager.ConsentType.ANALYTICS_STORAGE, usercentricsServiceConsent.getStatus() ? FirebaseAnalyticsManager.ConsentStatus.GRANTED : FirebaseAnalyticsManager.ConsentStatus.DENIED);
                    consentSettings.put(FirebaseAnalyticsManager.ConsentType.AD_USER_DATA, usercentricsServiceConsent.getStatus() ? FirebaseAnalyticsManager.ConsentStatus.GRANTED : FirebaseAnalyticsManager.ConsentStatus.DENIED);
                    consentSettings.put(FirebaseAnalyticsManager.ConsentType.AD_PERSONALIZATION, usercentricsServiceConsent.getStatus() ? FirebaseAnalyticsManager.ConsentStatus.GRANTED : FirebaseAnalyticsManager.ConsentStatus.DENIED);
                    FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).setConsent(consentSettings);
                }
            }
        }
    }

    /**
     * Builds a Gson JSON object of plugin name to version for the one-time init log. Optional
     * plugins are included only when enabled. An exception ends the filling early, and the
     * properties added so far are still returned.
     */
    private String getThirdVersions() {
        JsonObject jsonObject = new JsonObject();
        try {
            if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer"))
                jsonObject.addProperty("AppsFlyer", AppsFlyerManager.getVersion());
            if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).isCrashSightEnable())
                jsonObject.addProperty("CrashSight", CrashSightManager.getVersion(getActivity()));
            // The entries for the bundled third-party modules are looked up from ZLThirdParty by a
            // numeric id each, whatever platform config is set.
            jsonObject.addProperty("Facebook", ZLThirdParty.getVersion(getActivity(), 1004));
            if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
                jsonObject.addProperty("FirebaseAnalytics", FirebaseInfo.getAnalyticsVersion());
                // FirebaseCrashlytics is listed only when CrashSight is disabled. With CrashSight
                // enabled, the object has a CrashSight entry in its place.
                if (!FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).isCrashSightEnable())
                    jsonObject.addProperty("FirebaseCrashlytics", FirebaseInfo.getCrashlyticsVersion());
                jsonObject.addProperty("FirebaseMessaging", FirebaseInfo.getMessagingVersion());
            }
            jsonObject.addProperty("Google", ZLThirdParty.getVersion(getActivity(), 1005));
            jsonObject.addProperty("GooglePay", GooglePayManager.getVersion());
            if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource"))
                jsonObject.addProperty("IronSource", ZLIronSourceAdsManager.getVersion());
            jsonObject.addProperty("GooglePlayGames", ZLThirdParty.getVersion(getActivity(), 1018));
            jsonObject.addProperty("Line", ZLThirdParty.getVersion(getActivity(), 1012));
            jsonObject.addProperty("Twitter", ZLThirdParty.getVersion(getActivity(), 1014));
            jsonObject.addProperty("VK", ZLThirdParty.getVersion(getActivity(), 1006));
        } catch (Exception e) {
            Log.w(TAG, "getThirdVersions", e);
        }
        return jsonObject.toString();
    }

    @Override
    protected void doLoginImpl() {
        // Login is handed to FennoLorSDK.start. Its result comes back later through the
        // ZLCallbackListener in initImpl, as LOGIN_SUCCESS, LOGIN_FAIL or LOGIN_CANCEL.
        LogUtil.i(TAG, "user login");

        FennoLorSDK.start(getActivity());
    }

    @Override
    protected void doLogoutImpl() {
        // Logout is reported as successful (flag "0") right away, from this class alone. No core
        // SDK call is made here.
        LogUtil.i(TAG, "user logout");
        ZLLog.getInstance().i("40000004", "{platform=fennolor}");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("flag", "0");
        onLogout(params);
    }

    @Override
    protected void doPayImpl(OrderParams order) {
        // The order ext field must be a JSON object containing NotifyUrl. Its raw text is also
        // passed through to the core pay call unchanged.
        LogUtil.i(TAG, "doPayImpl begin");
        try {
            String extStr = order.getExt();
            JSONObject dubJson = new JSONObject(extStr);

            String NotifyUrl = dubJson.getString("NotifyUrl");

            String oldProductId = order.getOldProductId();
            if (oldProductId == null || TextUtils.isEmpty(oldProductId)) {
                oldProductId = "";
            }
            // A null or empty old purchase token is replaced with an empty string, so the core pay
            // call never receives null for it.
            String oldPurchaseToken = order.getOldPurchaseToken();
            if (oldPurchaseToken == null || TextUtils.isEmpty(oldPurchaseToken)) {
                oldPurchaseToken = "";
            }
            // 支持海外pay
            FennoLorSDK.pay(getActivity(), order.getProductId(), order.getOrderNum(), Integer.toString(order.getPrice()), "1",
                    Integer.toString(order.getServerId()), NotifyUrl,
                    order.getRoleId(), order.getExt(), oldPurchaseToken, pay_listener);
        } catch (Exception e) {
            // Any failure here, including ext that is not JSON or has no NotifyUrl, reports flag
            // "3" and errorCode "3" through onPay. The early return means the end log line is
            // skipped.
            Log.w(TAG, "doPayImpl", e);
            LogUtil.e(TAG, "doPayImpl error!");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("flag", "3");
            params.put("errorCode", "3");
            onPay(params);
            return;
        }
        LogUtil.i(TAG, "doPayImpl end");
    }

    @Override
    public boolean onKeyDown(int _actionCode, KeyEvent _keyEvent, CompleteCallBack callback) {
        LogUtil.i(TAG, "onKeyDown _actionCode " + _actionCode + " " + KeyEvent.keyCodeToString(_actionCode));
        //不允许点击返回键处理
        if (_actionCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(_actionCode, _keyEvent, callback);
    }

    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data, CompleteCallBack callback) {
        // The base class runs first and is not covered by the try below. Any exception from the
        // notification manager or the core SDK is logged without reaching the host.
        super.onActivityResult(_requestCode, _resultCode, _data, callback);
        try {
            LogUtil.i(TAG, "onActivityResult requestCode " + _requestCode + " resultCode " + _resultCode);
            ZLNotificationCheckManager.getInstance(getActivity()).onActivityResult(_requestCode, _resultCode, _data);
            FennoLorSDK.handleActivityResult(_requestCode, _resultCode, _data);
        } catch (Exception e) {
            Log.w(TAG, "onActivityResult", e);
            LogUtil.e(TAG, "onActivityResult requestCode " + _requestCode + " resultCode " + _resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, CompleteCallBack callback) {
        // The base class runs first. Then the core SDK and the notification manager each receive
        // the same arrays, in that order, with no try around them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
        LogUtil.i(TAG, "onRequestPermissionsResult requestCode " + requestCode + " permissions " + Arrays.toString(permissions) + " grantResults " + Arrays.toString(grantResults));
        FennoLorSDK.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        ZLNotificationCheckManager.getInstance(getActivity()).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Wraps JSONObject.put so one bad field does not stop an achievement record from being built.
     * A failure is only logged, and that key is left out.
     */
    private void setJsonObject(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            ZLLog.getInstance().d(e.getMessage());
        }
    }

    /**
     * Dispatch order matters. Handlers in this class come first, then the enabled plugin managers
     * and a second group of built-in actions, and finally the base class. The return value is the
     * action's synchronous answer, and most actions return "" and report their results later
     * through customActionCallback.
     */
    @Override
    public String customAction(String functionName, final HashMap<String, String> params, final CustomActionCallBack customActionCallback) {
        // Calls to the two CrashSight logging actions are not echoed to the debug log; every other
        // call is logged with its params.
        if (!("crashSightLog".equals(functionName) ||
                "crashSightException".equals(functionName))) {
            ZLLog.getInstance().d(new StringBuilder()
                    .append(TAG).append(" customAction functionName ").append(functionName)
                    .append(" params ").append(params == null ? "null" : params.toString())
                    .toString());
        }
        if (ZLFunctionName.SHOW_USER_CENTER.getFunctionName().equals(functionName)) {
            FennoLorSDK.startUserCenter();
            return "";
        } else if (ZLFunctionName.W_LOGIN.getFunctionName().equals(functionName)) {
            // The scanned code result is passed on as is. params must not be null for this action,
            // because get is called on it directly.
            FennoLorSDK.winLoginStart(params.get("scanCodeRes"));
            return "";
        } else if (ZLFunctionName.SHARE_TO_FACEBOOK.getFunctionName().equals(functionName)) {
            // The four platform shares and the system share need non-null params. With null params
            // they only log an error and return "", and customActionCallback is not called.
            if (params != null) {
                shareFB(params, customActionCallback);
            } else {
                LogUtil.e(TAG, "share2Facebook params is null");
            }
            return "";
        } else if (ZLFunctionName.SHARE_TO_TWITTER.getFunctionName().equals(functionName)) {
            if (params != null) {
                shareTW(params, customActionCallback);
            } else {
                LogUtil.e(TAG, "share2Twitter params is null");
            }
            return "";
        } else if (ZLFunctionName.SHARE_TO_LINE.getFunctionName().equals(functionName)) {
            if (params != null) {
                shareLine(params, customActionCallback);
            } else {
                LogUtil.e(TAG, "share2Line params is null");
            }
            return "";
        } else if (ZLFunctionName.SHARE_TO_VK.getFunctionName().equals(functionName)) {
            if (params != null) {
                shareVK(params, customActionCallback);
            } else {
                LogUtil.e(TAG, "share2VK params is null");
            }
            return "";
        } else if (ZLFunctionName.SHARE_SYSTEM_SDK.getFunctionName().equals(functionName)) {
            if (params != null) {
                ZLSystemShareManager.share(getActivity(), params);
            } else {
                LogUtil.e(TAG, "shareSystemSDK params is null");
            }
            return "";
        } else if (ZLFunctionName.SUBMIT_ADS_INFO.getFunctionName().equals(functionName)) {
            submitAdsInfo(params);
            return "";
        } else if (ZLFunctionName.SHARE_PICTURE.getFunctionName().equals(functionName)) {
            sharePicture(params, customActionCallback);
            return "";
        } else if (ZLFunctionName.GET_CHANNEL_TYPE.getFunctionName().equals(functionName)) {
            // channelType comes from the init config as a Param; a channel without one answers "".
            Param channelType = getInitConfig().get("channelType");
            // A missing channelType answers "", as the comment above says, and no callback is
            // made.
            return channelType != null ? channelType.getStringValue() : "";
        } else if (ZLFunctionName.SEND_FACEBOOK_EVENT.getFunctionName().equals(functionName)) {
            String eventName = params.get("eventName");
            // eventName is required. The whole params map, including the eventName entry itself,
            // is passed on as the event's parameters.
            if (eventName == null || TextUtils.isEmpty(eventName)) {
                LogUtil.e(TAG, "sendFacebookEvent error! params error!");
                return "";
            }
            LogUtil.i(TAG, "sendFacebookEvent - eventName: " + eventName + ", params: " + params.toString());
            FennoLorSDK.sendFacebookEvent(eventName, params);
            return "";
        } else if (ZLFunctionName.SET_FACEBOOK_LOGGER_DEBUG.getFunctionName().equals(functionName)) {
            String debug = params.get("debug");
            boolean isDebug = false;
            try {
                // Boolean.parseBoolean gives true only for "true" in any letter case. A missing
                // key or other text gives false, so the catch is never reached by bad input.
                isDebug = Boolean.parseBoolean(debug);
            } catch (Exception e) {
                LogUtil.e(TAG, "setFacebookLoggerDebug - debug - not convert boolean");
            }
            LogUtil.d(TAG, "setFacebookLoggerDebug is called");
            FennoLorSDK.setFacebookLoggerDebug(isDebug);
            return "";
        } else if (ZLFunctionName.SET_FACEBOOK_AUTO_LOGGER.getFunctionName().equals(functionName)) {
            String enabled = params.get("enabled");
            boolean isEnabled = false;
            try {
                isEnabled = Boolean.parseBoolean(enabled);
            } catch (Exception e) {
                LogUtil.e(TAG, "setFacebookAutoLogger - enabled - not convert boolean");
            }
            LogUtil.d(TAG, "setFacebookAutoLogger is called");
            FennoLorSDK.setFacebookAutoLogger(isEnabled);
            return "";
        } else if (ZLFunctionName.GET_APPID.getFunctionName().equals(functionName)) {
            String appId = getAppid();
            // The id is both returned and, when a callback exists, sent as "onGetAppId".
            // String.valueOf turns a null id into the text "null" in the callback map.
            if (customActionCallback != null) {
                HashMap<String, String> resultMap = new HashMap<String, String>();
                resultMap.put("appId", String.valueOf(appId));
                customActionCallback.onAction("onGetAppId", resultMap);
            }
            return appId;
        } else if (ZLFunctionName.BIND.getFunctionName().equals(functionName)) {
            FennoLorSDK.bind(getActivity());
            return "";
        } else if (ZLFunctionName.GET_USER_COUNTRY_CODE.getFunctionName().equals(functionName)) {
            FennoLorSDK.getUserRegisterAndRequestIpInfo(params, new CommonCallBack() {
                @Override
                public void onCallBack(Map<String, String> result) {
                    // The cast requires the core SDK to hand back a HashMap. customActionCallback
                    // must be non-null for this action and the store-country action below.
                    customActionCallback.onAction("onGetUserCountryCode", (HashMap<String, String>) result);
                }
            });
            return "";
        } else if (ZLFunctionName.GET_STORE_COUNTRY_CODE.getFunctionName().equals(functionName)) {
            FennoLorSDK.getGoogleStoreCountryCode(new CommonCallBack() {
                @Override
                public void onCallBack(Map<String, String> result) {
                    customActionCallback.onAction("onGetStoreCountryCode", (HashMap<String, String>) result);
                }
            });
            return "";
        }
        // When AppsFlyer is enabled, whatever its manager's action returns is returned to the
        // caller. Only a Throwable from it lets dispatch go on to the checks below; the error is
        // dropped without logging.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
            try {
                return AppsFlyerManager.getInstance().action(getActivity(), functionName, params, customActionCallback);
            } catch (Throwable e) {
            }
        }
        if (ZLFunctionName.AUTO_LOGIN.getFunctionName().equals(functionName)) {
            FennoLorSDK.autoLogin();
            // Unlike most actions, auto login returns "success" at once. The login result still
            // comes through the init listener.
            return "success";
        } else if (ZLFunctionName.GET_PRODUCT_PRICE.getFunctionName().equals(functionName)) {
            // Product ids are the keys of params, and their values are ignored. The list follows
            // HashMap order, so {"p1": "", "p2": ""} asks for p1 and p2 in no fixed order.
            java.util.List<String> poductList = new ArrayList<String>(params.keySet());
            FennoLorSDK.getProductPrice(getActivity(), poductList, new ZLPayGetPriceCallbackListener() {
                @Override
                public void onGetPriceCallBack(Map<String, String> response) {
                    HashMap<String, String> retMap = new HashMap<String, String>(response);
                    customActionCallback.onAction("onGetProductPrice", retMap);
                }
            });
            return "";
        } else if (ZLFunctionName.GET_SUBS_PRODUCT_PRICE.getFunctionName().equals(functionName)) {
            java.util.List<String> poductList = new ArrayList<String>(params.keySet());
            FennoLorSDK.getSUBSProductPrice(getActivity(), poductList, new ZLPayGetPriceCallbackListener() {
                @Override
                public void onGetPriceCallBack(Map<String, String> response) {
                    HashMap<String, String> retMap = new HashMap<String, String>(response);
                    customActionCallback.onAction("onGetSUBSProductPrice", retMap);
                }
            });
            return "";
        } else if (ZLFunctionName.AIR_WALLEX_PAY.getFunctionName().equals(functionName)) {
            FennoLorSDK.airwallexPay(params, new ZLPayCallbackListener() {
                @Override
                public void onResponse(ZLSDKStatusCode code, final HashMap<String, String> map) {
                    // The result is moved to the UI thread before customActionCallback runs. The
                    // host's onPay for this action therefore always arrives on the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> retMap = new HashMap<String, String>(map);
                            // orderId is set from the request params, replacing any orderId in the
                            // result. msg, by contrast, is built from the result map's own orderId
                            // and billId.
                            retMap.put("orderId", params.get("orderId"));
                            retMap.put("flag", String.valueOf(code.getCode()));
                            String orderId = map.get("orderId");
                            String billId = map.get("billId");
                            try {
                                JSONObject data = new JSONObject();
                                data.put("billid", billId);
                                data.put("orderid", orderId);
                                retMap.put("msg", data.toString());
                            } catch (JSONException e) {
                                ZLLog.getInstance().d(e.getMessage());
                            }
                            ZLLog.getInstance().d("onPay " + retMap);
                            customActionCallback.onAction("onPay", retMap);
                        }
                    });
                }
            });
            return "";
        } else if (ZLFunctionName.MULTI_PAY.getFunctionName().equals(functionName)) {
            FennoLorSDK.multiPay(params, new ZLPayCallbackListener() {
                @Override
                public void onResponse(ZLSDKStatusCode code, final HashMap<String, String> map) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> retMap = new HashMap<String, String>(map);
                            // This handler is the same as the Airwallex one above. The flag is the
                            // status code, orderId comes from the request, and msg holds the
                            // result's billid and orderid.
                            retMap.put("orderId", params.get("orderId"));
                            retMap.put("flag", String.valueOf(code.getCode()));
                            String orderId = map.get("orderId");
                            String billId = map.get("billId");
                            try {
                                JSONObject data = new JSONObject();
                                data.put("billid", billId);
                                data.put("orderid", orderId);
                                retMap.put("msg", data.toString());
                            } catch (JSONException e) {
                                ZLLog.getInstance().d(e.getMessage());
                            }
                            ZLLog.getInstance().d("onPay " + retMap);
                            customActionCallback.onAction("onPay", retMap);
                        }
                    });
                }
            });
            return "";
        } else if (ZLFunctionName.FUNTAP_CHECK_USER.getFunctionName().equals(functionName)) {
            FennoLorSDK.funTapCheckUser(params, new CommonCallBack() {
                @Override
                public void onCallBack(Map<String, String> response) {
                    HashMap<String, String> retMap = new HashMap<String, String>(response);
                    customActionCallback.onAction("onFunTapCheckUser", retMap);
                }
            });
            return "";
        } else if (ZLFunctionName.ACHIEVEMENT_UNLOCK.getFunctionName().equals(functionName)) {
            // An empty or missing achievementId is answered with flag "1" at once, without calling
            // Play Games.
            String id = params.get("achievementId");
            final HashMap<String, String> retMap = new HashMap<String, String>();
            if (TextUtils.isEmpty(id)) {
                retMap.put("flag", "1");
                retMap.put("errorMsg", "achievementId is empty");
                customActionCallback.onAction("onAchievementUnlock", retMap);
                ZLLog.getInstance().i("15000003", "achievementId is empty");
                return "";
            }
            ZLLog.getInstance().i("15000001", "id:" + id);
            final String finalId = id;
            PlayGames.getAchievementsClient(getActivity())
                    .unlockImmediate(id)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The same retMap, captured before the call, is filled in here.
                            // Success gets flag "0", and failure gets flag "1" with the task's
                            // exception message, or "unknown error" when there is no exception.
                            if (task.isSuccessful()) {
                                retMap.put("flag", "0");
                                customActionCallback.onAction("onAchievementUnlock", retMap);
                                ZLLog.getInstance().i("15000002", "id:" + finalId);
                            } else {
                                retMap.put("flag", "1");
                                retMap.put("errorMsg", task.getException() != null ? task.getException().getMessage() : "unknown error");
                                customActionCallback.onAction("onAchievementUnlock", retMap);
                                ZLLog.getInstance().i("15000003", "id:" + finalId + ",exception:" + task.getException());
                            }
                        }
                    });
            return "";
        } else if (ZLFunctionName.ACHIEVEMENT_INCREMENT.getFunctionName().equals(functionName)) {
            String id = params.get("achievementId");
            final HashMap<String, String> retMap = new HashMap<String, String>();
            if (TextUtils.isEmpty(id)) {
                retMap.put("flag", "1");
                retMap.put("errorMsg", "achievementId is empty");
                customActionCallback.onAction("onAchievementIncrement", retMap);
                ZLLog.getInstance().i("15000006", "achievementId is empty");
                return "";
            }
            // numStep must be present and parse as an int. For example, "5" increments by 5, while
            // "abc" produces flag "1" and a message that includes the bad text.
            String numStepStr = params.get("numStep");
            if (TextUtils.isEmpty(numStepStr)) {
                retMap.put("flag", "1");
                retMap.put("errorMsg", "numStep is empty");
                customActionCallback.onAction("onAchievementIncrement", retMap);
                ZLLog.getInstance().i("15000006", "numStep is empty");
                return "";
            }
            int numStep = 0;
            try {
                numStep = Integer.parseInt(numStepStr);
            } catch (NumberFormatException ex) {
                retMap.put("flag", "1");
                retMap.put("errorMsg", "numStep is not a number, numStepStr:" + numStepStr);
                customActionCallback.onAction("onAchievementIncrement", retMap);
                ZLLog.getInstance().i("15000006", "numStep is not a number, numStepStr:" + numStepStr);
                return "";
            }
            final String finalId = id;
            ZLLog.getInstance().i("15000004", "id:" + finalId + ",numStep:" + numStep);
            PlayGames.getAchievementsClient(getActivity())
                    .incrementImmediate(id, numStep)
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // Success means the task completed; the Boolean result of
                            // incrementImmediate is not looked at, so the host gets flag "0"
                            // whatever it holds.
                            if (task.isSuccessful()) {
                                retMap.put("flag", "0");
                                customActionCallback.onAction("onAchievementIncrement", retMap);
                                ZLLog.getInstance().i("15000005", "id:" + finalId);
                            } else {
                                retMap.put("flag", "1");
                                retMap.put("errorMsg", task.getException() != null ? task.getException().getMessage() : "unknown error");
                                customActionCallback.onAction("onAchievementIncrement", retMap);
                                ZLLog.getInstance().i("15000006", "id:" + finalId + ", exception:" + task.getException());
                            }
                        }
                    });
            return "";
        } else if (ZLFunctionName.ACHIEVEMENT_SHOW.getFunctionName().equals(functionName)) {
            ZLLog.getInstance().i("15000007", "");
            // Only a success listener is attached, so the caller gets no callback from this
            // action. The screen opens with RC_ACHIEVEMENT_UI as the request code, and its result
            // returns through onActivityResult.
            PlayGames.getAchievementsClient(getActivity())
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            ZLLog.getInstance().i("15000008", "");
                            getActivity().startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                        }
                    });
            return "";
        } else if (ZLFunctionName.ACHIEVEMENT_LOAD.getFunctionName().equals(functionName)) {
            boolean forceReload = false;
            // forceReload is true only for the exact string "true". A missing key or "TRUE" loads
            // without forcing.
            if (params.get("forceReload") != null && "true".equals(params.get("forceReload"))) {
                forceReload = true;
            }
            ZLLog.getInstance().i("15000009", params.toString());
            PlayGames.getAchievementsClient(getActivity())
                    .load(forceReload)
                    .addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                        @Override
                        public void onSuccess(AnnotatedData<AchievementBuffer> annotatedData) {
                            AchievementBuffer achievements = annotatedData.get();
                            // A null buffer is logged, and no onAchievementLoad callback is sent.
                            if (achievements == null) {
                                ZLLog.getInstance().i("15000010", "");
                                return;
                            }
                            JSONArray arr = new JSONArray();
                            for (Achievement it : achievements) {
                                // Each achievement becomes one JSON object in arr. Null entries
                                // are skipped, and a null image URI is written as an empty string.
                                if (it == null){
                                    continue;
                                }
                                JSONObject jsonObject = new JSONObject();
                                setJsonObject(jsonObject, "achievementId", it.getAchievementId());
                                setJsonObject(jsonObject, "name", it.getName());
                                setJsonObject(jsonObject, "state", it.getState());
                                // Step counts are added only for incremental achievements, so
                                // standard achievements have no currentSteps or totalSteps fields
                                // in the list.
                                if (it.getType() == Achievement.TYPE_INCREMENTAL) {
                                    setJsonObject(jsonObject, "currentSteps", it.getCurrentSteps());
                                    setJsonObject(jsonObject, "totalSteps", it.getTotalSteps());
                                    setJsonObject(jsonObject, "formattedCurrentSteps", it.getFormattedCurrentSteps());
                                    setJsonObject(jsonObject, "formattedTotalSteps", it.getFormattedTotalSteps());
                                }
                                setJsonObject(jsonObject, "description", it.getDescription());
                                setJsonObject(jsonObject, "type", it.getType());
                                if (it.getRevealedImageUri() != null) {
                                    setJsonObject(jsonObject, "revealedImageUri", it.getRevealedImageUri().toString());
                                } else {
                                    setJsonObject(jsonObject, "revealedImageUri", "");
                                }
                                if (it.getUnlockedImageUri() != null) {
                                    setJsonObject(jsonObject, "unlockedImageUri", it.getUnlockedImageUri().toString());
                                } else {
                                    setJsonObject(jsonObject, "unlockedImageUri", "");
                                }
                                setJsonObject(jsonObject, "lastUpdatedTimestamp", it.getLastUpdatedTimestamp());
                                setJsonObject(jsonObject, "xpValue", it.getXpValue());
                                arr.put(jsonObject);
                            }
                            // The buffer is released after the loop. All data needed has already
                            // been copied into arr, which is what gets passed to the host.
                            achievements.release();
                            HashMap<String, String> resultMap = new HashMap<String, String>();
                            resultMap.put("flag", "0");
                            resultMap.put("achievementList", arr.toString());
                            ZLLog.getInstance().i("15000010", "");
                            customActionCallback.onAction("onAchievementLoad", resultMap);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            HashMap<String, String> resultMap = new HashMap<String, String>();
                            resultMap.put("flag", "1");
                            resultMap.put("errorMsg", e.toString());
                            customActionCallback.onAction("onAchievementLoad", resultMap);
                            ZLLog.getInstance().i("15000011", e.toString());
                        }
                    });
            return "";
        }
        // When Firebase is enabled, its manager answers every action name that reaches this point,
        // except when it throws. A Throwable is dropped and dispatch continues.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
            try {
                return FirebaseManager.action(getActivity(), functionName, params, customActionCallback);
            } catch (Throwable e) {
            }
        }

        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).isCrashSightEnable()) {
            // CrashSight differs from the other plugins. Its result is returned only when it is
            // not COMMON_SDK_NO_ACTION, so unhandled names fall through to the checks below.
            String obj = CrashSightManager.getInstance()
                    .action(functionName, params, customActionCallback);
            if (!COMMON_SDK_NO_ACTION.equals(obj)) {
                return obj;
            }
        }

        // 同意协议
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("UserCentrics") &&
                ZLFunctionName.USERCENTRICS_INIT.getFunctionName().equals(functionName)) {
            // Consent handling is set up here only when UserCentrics is enabled. Without it, the
            // name goes on to the later checks and in the end to the base class.
            ZLLog.getInstance().i("70000043", "Usercentrics init");
            UsercentricsOptions usercentricsOptions = new UsercentricsOptions();
            usercentricsOptions.setRuleSetId(FennolorUtils.getResourceValues(getActivity(), FennolorParametersKey.CONFIG_KEY_USERCENTRICS_RULE_SETID, "string"));
            Usercentrics.initialize(getActivity(), usercentricsOptions);

            Usercentrics.isReady(new Function1<UsercentricsReadyStatus, Unit>() {
                @Override
                public Unit invoke(UsercentricsReadyStatus usercentricsReadyStatus) {
                    ZLLog.getInstance().d(TAG + ", Usercentrics Usercentrics.isReady usercentricsReadyStatus : " + usercentricsReadyStatus);
                    // If consent still has to be collected, the banner is shown. Otherwise the
                    // stored consents are applied right away, so Firebase consent matches an
                    // earlier answer on every start.
                    if (usercentricsReadyStatus.getShouldCollectConsent()) {
                        showUsercentricsFirstLayer();
                    } else {
                        applyConsent(usercentricsReadyStatus.getConsents());
                    }
                    return null;
                }
            }, new Function1<UsercentricsError, Unit>() {
                @Override
                public Unit invoke(UsercentricsError usercentricsError) {
                    ZLLog.getInstance().d(TAG + ", Usercentrics Usercentrics.isReady usercentricsError : " + usercentricsError);
                    return null;
                }
            });
            return "";
        }

        if (ZLFunctionName.IS_INIT.getFunctionName().equals(functionName)) {
            // "0" means initialized and "-1" means not. The same string is returned and, when a
            // callback exists, sent as isInit in "onIsInit".
            String isInit = isInit() ? "0" : "-1";
            if (customActionCallback != null) {
                HashMap<String, String> resultMap = new HashMap<String, String>();
                resultMap.put("isInit", isInit);
                customActionCallback.onAction("onIsInit", resultMap);
            }
            return isInit;
        }

        if (ZLFunctionName.SET_USER_AUANY_EXT_INFO.getFunctionName().equals(functionName)) {
            // The extinfo value is passed on as is; a missing key hands null to the core SDK.
            FennoLorSDK.setUserAuanyExtInfo(params.get("extinfo"));
            return "";
        }

        if (ZLFunctionName.TEST_CRASHLYTICS.getFunctionName().equals(functionName)) {
            // The new thread throws an uncaught RuntimeException. On Android this normally ends
            // the process and lets any installed crash reporter record it, so calling this action
            // crashes the app on purpose.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    throw new RuntimeException("This is a Test Exception");
                }
            };
            thread.start();
            return "";
        }

        // When IronSource is enabled, its manager's return value answers every name still
        // unmatched at this point. The actions after this block are reached only when IronSource
        // is disabled or its action throws.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
            try {
                return ZLIronSourceAdsManager.getInstance(getActivity()).action(getActivity(), functionName, params, customActionCallback);
            } catch (Throwable e) {
            }
        }

        if (ZLFunctionName.GOOGLE_REVIEW_IN_APP.getFunctionName().equals(functionName) ||
                ZLFunctionName.GOOGLE_REVIEW_IN_APP_V2.getFunctionName().equals(functionName)) {
            // The review flow has two steps. Only when the request succeeds is the flow launched,
            // with the returned ReviewInfo. Both outcomes are only logged, and the caller gets ""
            // with no callback.
            final ReviewManager manager = ReviewManagerFactory.create(getActivity());
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(getActivity(), reviewInfo);
                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    ZLLog.getInstance().d("google review success");
                                } else {
                                    ZLLog.getInstance().d("google review not success");
                                }
                            }
                        });
                    } else {
                        // There was some problem, log the error.
                        ZLLog.getInstance().d("google review error : " + task.getException().getMessage());
                    }
                }
            });
            return "";
        }

        if (ZLFunctionName.OPEN_GOOGLE_PLAY_STORE.getFunctionName().equals(functionName)) {
            String appPackageName = params.get("packageName");
            // A missing or empty packageName falls back to this app's own package. The action
            // always returns "0".
            if (appPackageName == null || appPackageName.equals("")) {
                appPackageName = getActivity().getApplication().getPackageName();
                LogUtil.e(TAG, "openGooglePlayStore appPackageName param is null! new appPackageName = " + appPackageName);
            }
            FennoLorSDK.openGooglePlayStore(appPackageName);
            return "0";
        }

        if (ZLFunctionName.CHECK_ADN_SHOW_NOTIFICATION.getFunctionName().equals(functionName)) {
            // remove takes notificationType out of the caller's own params map before the rest is
            // passed on. "addNotification" uses code 1000, and any other value, or none, uses
            // 1002.
            String notificationType = params.remove("notificationType"); //隔开通知类型
            if (notificationType != null && notificationType.equals("addNotification")) {//添加通知
                ZLNotificationCheckManager.getInstance(getActivity()).checkAndShowNotification(1000, params);
            } else {//更新通知
                ZLNotificationCheckManager.getInstance(getActivity()).checkAndShowNotification(1002, params);
            }
            return "";
        }

        if (ZLFunctionName.DELETE_ALL_NOTIFICATION_OR_ALARM.getFunctionName().equals(functionName)) {
            ZLNotificationCheckManager.getInstance(getActivity()).deleteAllNotificationOrAlarm();
            return "";
        }

        if (ZLFunctionName.DELETE_NOTIFICATION_OR_ALARM_BY_NOTIFICATION_ID.getFunctionName().equals(functionName)) {
            String notificationId = params.get("notificationId");
            // Failure cases return null instead of "". For example, "12" deletes notification 12,
            // while "" or "12a" is logged and returns null.
            if (notificationId == null || notificationId.equals("")) {
                LogUtil.e(TAG, "删除通知或者定时闹钟的通知 ID 为空");
                return null;
            }
            int intNotificationId;
            try {
                intNotificationId = Integer.parseInt(notificationId);
            } catch (NumberFormatException e) {
                Log.w(TAG, "deleteNotificationOrAlarmByNotificationId NumberFormatException", e);
                LogUtil.e(TAG, "删除通知或者定时闹钟的通知 ID 不为整型数据");
                return null;
            }
            ZLNotificationCheckManager.getInstance(getActivity()).deleteNotificationOrAlarmByNotificationId(intNotificationId);
            return "";
        }

        if (ZLFunctionName.CHECK_OWN_PURCHASES.getFunctionName().equals(functionName)) {
            // Only starts the purchase query and returns "" at once, with no result passed through
            // customActionCallback.
            FennoLorSDK.queryGooglePayPurchases(getActivity());
            return "";
        }

        // The four notification permission actions below return "" at once. No result is passed
        // through customActionCallback here.
        if (ZLFunctionName.OPEN_NOTIFICATIONS_PERMISSION.getFunctionName().equals(functionName)) {//开启通知权限
            ZLNotificationCheckManager.getInstance(getActivity()).openNotificationsPermission(getActivity());
            return "";
        }

        if (ZLFunctionName.ARE_NOTIFICATIONS_ENABLED.getFunctionName().equals(functionName)) {
            ZLNotificationCheckManager.getInstance(getActivity()).areNotificationsEnabled();
            return "";
        }

        if (ZLFunctionName.GET_IS_ALARM_ACCURATE_REMINDER_PERMISSION.getFunctionName().equals(functionName)) {
            ZLNotificationCheckManager.getInstance(getActivity()).getIsAlarmAccurateReminderPermission(getActivity());
            return "";
        }

        if (ZLFunctionName.OPEN_ALARM_SETTING_PAGE.getFunctionName().equals(functionName)) {
            ZLNotificationCheckManager.getInstance(getActivity()).openAlarmSettingPage(getActivity());
            return "";
        }

        //内置浏览器打开URL
        if (ZLFunctionName.OPEN_URL.getFunctionName().equals(functionName)) {
            // The built-in browser is opened on the UI thread. Each browser event reports back as
            // "onOpenUrl", with the browser's extra values and its flag added.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    ZLLog.getInstance().i("40000008", params.toString());
                    ZLBrowser.getInstance(getActivity()).pushBuiltInBrowserWebview(
                            params, new ZLBrowser.ZLBrowserCallback() {
                                @Override
                                public void onListener(int browserClickFlag, Map<String, String> extJson) {
                                    HashMap<String, String> retMap = new HashMap<String, String>();
                                    if (extJson != null) {
                                        retMap.putAll(extJson);
                                    }
                                    retMap.put("flag", browserClickFlag + "");
                                    customActionCallback.onAction("onOpenUrl", retMap);
                                }
                            });
                }
            });
            return "";
        }

        //获取SVN版本
        if (ZLFunctionName.GET_SDK_SVN_VERSION.getFunctionName().equals(functionName)) {
            // The core SDK's numeric version is returned as text and is not sent through the
            // callback.
            return String.valueOf(FennoLorSDK.getSdkSvnVersion(getActivity()));
        }

        //设置全局配置
        if (ZLFunctionName.SET_GLOBAL_CONFIG.getFunctionName().equals(functionName)) {
            // params is stored as the global config on the same platform config instance that all
            // the getSupportThirdPlatform checks read.
            FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).setGlobalConfig(params);
            return "";
        }

        //判断是否支持该方法
        if (ZLFunctionName.ACTION_AVAILABLE.getFunctionName().equals(functionName)) {
            // The answer is "true" or "false", depending on whether ZLFunctionName knows the name
            // given in availableActionName.
            return String.valueOf(ZLFunctionName.containsFunctionName(params.get("availableActionName")));
        }

        //初始化代众+AppsFlyer
        if (ZLFunctionName.INIT_DAIZONG.getFunctionName().equals(functionName)) {
            // Safe to call again. Once daizongInited is true, this returns without doing anything.
            initDaizongAndAppsFlyer();
            return "";
        }

        // Names not matched by any check above, and not taken by an enabled plugin manager, are
        // handled by the base class.
        return super.customAction(functionName, params, customActionCallback);
    }

    /**
     * Runs logSetting, initDaizong and initAppsFlyer once, under the same lock as
     * checkAndCallAdDeviceId. Because daizongInited is set only when initDaizong finishes cleanly,
     * a failed run leaves it false, and the next call from initImpl or INIT_DAIZONG repeats the
     * whole sequence.
     */
    private void initDaizongAndAppsFlyer() {
        synchronized (this) {
            if (daizongInited.get()) {
                return;
            }

            logSetting();
            initDaizong();
            initAppsFlyer();
        }
    }

    private void initDaizong() {
        // The device info listener is registered on SDKBase before DaiZong starts. An async ad id
        // result adds the "1003" step and activation reports, and an async GPU result logs an
        // important event.
        SDKBase.setAsyncDeviceInfoBackListener(new AsyncDeviceInfoBackListener() {
            @Override
            public void onListener(String action, HashMap<String, String> params) {
                if ("onGetGoogleAdIdAsync".equals(action)) {
                    String googleAdId = params.get("googleAdId");
                    DaiZong.dzLogStepLogReport("1003", "", "");
                    DaiZong.dzLogDeviceActive("1003", "", "");
                } else if ("onGetGpuTypeAsync".equals(action)) {
                    ZLLog.getInstance().important("10000027", "");
                }
            }
        });
        try {

            DaiZong.setActivity(getActivity());
            DaiZong.initZLSDK();
            // DaiZong reads its config file path together with the app's external files directory.
            // If that directory is unavailable, the exception lands in the catch below and leaves
            // daizongInited false.
            DaiZong.dzInit("config/daizong_config.xml", getActivity().getExternalFilesDir(null).getPath());

            // The Firebase id is pushed to DaiZong after dzInit, so it is set on an initialized
            // DaiZong.
            syncFirebaseIdToDaizong();

            // On the first launch the preference is missing and defaults to true. Then the "1000"
            // activation is reported and the preference is cleared, so later launches skip this
            // branch.
            if (isInstallApp()) {
                Log.d(TAG, "isInstallApp true,dzLogDeviceActive is call---1000");
                DaiZong.dzLogDeviceActive("1000", "", "");
                setInstalledApp();
            }

            // The activation and step reports after this point run on every successful setup, in
            // this fixed order.
            DaiZong.dzLogDeviceActive("1", "", "");

            DaiZong.dzLogStepLogReport("1001", "", "");
            DaiZong.dzLogDeviceActive("2", "", "");
            DaiZong.dzLogStepLogReport("1002", "", "");

            // The flag is set only after all reports above have returned, so
            // checkAndCallAdDeviceId never reports before DaiZong has finished this sequence.
            daizongInited.set(true);

            Map<String, String> deviceIdResponse = getAIDRequestDeviceIdResponseMap();
            // ZLLog's DaiZong parameters (app id, package, app version and SDK version number) are
            // set only when the base class already holds a device id response, which is then
            // logged.
            if (deviceIdResponse != null) {
                ZLLog.getInstance().setDaizongParameter(FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_APPID, "newsdkandroid"),
                        getActivity().getPackageName(), DeviceUtil.getApplicationVersion(getActivity()), String.valueOf(FennoLorSDK.getSdkSvnVersion(getActivity())));
                ZLLog.getInstance().i("10000031", deviceIdResponse.toString());
            }
        } catch (Exception e) {
            // Any exception only goes to Log.d. The method returns normally, and
            // initDaizongAndAppsFlyer still goes on to initAppsFlyer.
            Log.d(TAG, e.toString());
        }
    }


    private void syncFirebaseIdToDaizong() {
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
            try {
                // The Firebase id is requested through the Firebase manager's action interface
                // with empty params. The answer comes back asynchronously through the callback.
                FirebaseManager.action(getActivity(), com.zalmemex.firebaseplugin.utils.ZLFunctionName.GET_FIREBASE_ID.getFunctionName(), new HashMap<String, String>(), new CustomActionCallBack() {
                    @Override
                    public void onAction(String function, HashMap<String, String> data) {
                        // The id is passed on only when the flag is "0" and the id is non-empty
                        // and not the literal text "null".
                        if ("0".equals(data.get("flag"))) {
                            String firebaseId = data.get("firebaseId");
                            if (firebaseId != null && !firebaseId.isEmpty() && !firebaseId.equals("null")) {
                                DaiZong.dzSetFirebaseId((firebaseId));
                            }
                        }
                    }
                });
            } catch (Exception e) {
                ZLLog.getInstance().d(e.getMessage());
            }
        }
    }

    private void initAppsFlyer() {
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
            // The listener and the user id (this device's id) are set before init, so they are in
            // place when AppsFlyer starts.
            AppsFlyerManager.getInstance().setDeepLinkListener(mAppsFlyerListener);
            AppsFlyerManager.getInstance().setAppsFlyerUserId(ZLDeviceIdUtil.getDeviceId(getActivity()));
            AppsFlyerManager.getInstance().init(getActivity());
        }
    }

    /**
     * Synchronized on the same object as initDaizongAndAppsFlyer. All three conditions must hold
     * at the moment of the call: conversion data received, DaiZong set up, and nothing reported
     * yet. adDeviceIdLogged then blocks any later report.
     */
    private synchronized void checkAndCallAdDeviceId() {

        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
            ZLLog.getInstance().i("60000023", appsflyerConversionDataSuccessRecieved + "," + daizongInited.get() + "," + adDeviceIdLogged);
            if (appsflyerConversionDataSuccessRecieved && daizongInited.get() && !adDeviceIdLogged) {
                adDeviceIdLogged = true;
                DaiZong.dzLogAdDeviceId(AppsFlyerManager.getInstance().getAppsFlyerId(getActivity()), "");
            }
        }
    }

    private boolean isInstallApp() {
        // Mode 0 is MODE_PRIVATE. A missing key returns true, which is how a first launch is
        // detected.
        SharedPreferences sp = getActivity().getSharedPreferences(TAG, 0);
        return sp.getBoolean("isInstallApp", true);
    }

    private void setInstalledApp() {
        SharedPreferences sp = getActivity().getSharedPreferences(TAG, 0);
        SharedPreferences.Editor editor = sp.edit();
        // apply writes the flag in the background. It still takes effect in memory at once, so a
        // later isInstallApp in the same process already sees false.
        editor.putBoolean("isInstallApp", false);
        editor.apply();
    }

    private void logSetting() {
        // Print, upload and save are switched on only by the string "1", and all three default to
        // "1". So when resources are missing, logs are printed, uploaded and saved at debug level.
        String print = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_LOG_PRINT, "1");
        String upload = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_LOG_UPLOAD, "1");
        String save = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_LOG_SAVE, "1");
        String level = FennolorUtils.getResStringByName(getActivity(), FennolorParametersKey.CONFIG_KEY_ARCHOSAUR_LOG_LEVEL, "debug");

        ZLLog.getInstance().setPath(getActivity().getExternalFilesDir("log").getAbsolutePath());
        ZLLog.getInstance().setPrintEnabled("1".equals(print));
        ZLLog.getInstance().setUploadEnabled("1".equals(upload));
        ZLLog.getInstance().setSaveEnabled("1".equals(save));
        LogLevel logLevel = LogLevel.DEBUG;
        // The level maps "info", "warn" and "error" to their levels. "debug" and any unknown text,
        // such as "verbose", keep DEBUG.
        switch (level) {
            case "info":
                logLevel = LogLevel.INFO;
                break;
            case "warn":
                logLevel = LogLevel.WARN;
                break;
            case "debug":
                break;
            case "error":
                logLevel = LogLevel.ERROR;
                break;
        }
        ZLLog.getInstance().setLogLevel(logLevel);
    }

    /**
     * Returns defValue when the text is not an int. For example, "7" gives 7, and "x" or null
     * gives defValue.
     */
    private int strToInt(String strValue, int defValue) {
        int retValue = defValue;
        try {
            retValue = Integer.parseInt(strValue);
        } catch (NumberFormatException e) {
            Log.w(TAG, "strToInt", e);
        }
        return retValue;
    }

    /**
     * VK share type selects the case. Missing or "0" means text and needs description, "1" means
     * image and needs imagePath, "2" means video and needs videoPath, and any other value means
     * image-text and needs both. A failed check reports stateCode "-1" without calling the core
     * SDK.
     */
    private void shareVK(Map<String, String> params, final CustomActionCallBack customActionCallback) {
        ZLLog.getInstance().d(TAG + " shareVK params " + params.toString());
        String shareType = params.get("shareType");
        String text = params.get("description");
        String imgURL = params.get("imagePath");
        String videoURL = params.get("videoPath");

        final HashMap<String, String> resultMap = new HashMap<String, String>();

        if (TextUtils.isEmpty(shareType) || shareType.equals("0")) {
            if (TextUtils.isEmpty(text)) {
                ZLLog.getInstance().d(TAG + " shareVK text share params is wrong");
                if (customActionCallback != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "vk");
                    resultMap.put("message", "vk text share params error");
                    customActionCallback.onAction("onShare2VK", resultMap);
                }
                return;
            }

            ZLLog.getInstance().d(TAG + " shareVK text share params start");
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("description", text);
            // The caller's full params map is what reaches the core SDK. Only the numeric type
            // argument changes from one branch to the next.
            FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_VK, 3005, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String msg) {
                    ZLLog.getInstance().d(TAG + " vk text share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        resultMap.put("platform", "vk");
                        resultMap.put("message", msg);
                        customActionCallback.onAction("onShare2VK", resultMap);
                    }
                }
            });
        } else if (shareType.equals("1")) {
            if (TextUtils.isEmpty(imgURL)) {
                ZLLog.getInstance().d(TAG + " shareVK image share params is wrong");
                if (customActionCallback != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "vk");
                    resultMap.put("message", "vk image share params error");
                    customActionCallback.onAction("onShare2VK", resultMap);
                }
                return;
            }
            ZLLog.getInstance().d(TAG + " shareVK image share params start");
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("imagePath", imgURL);
            FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_VK, 3002, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String msg) {
                    ZLLog.getInstance().d(TAG + " vk image share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        resultMap.put("platform", "vk");
                        resultMap.put("message", msg);
                        customActionCallback.onAction("onShare2VK", resultMap);
                    }
                }
            });
        } else if (shareType.equals("2")) {
            if (TextUtils.isEmpty(videoURL)) {
                ZLLog.getInstance().d(TAG + " shareVK video share params is wrong");
                if (customActionCallback != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "vk");
                    resultMap.put("message", "vk video share params error");
                    customActionCallback.onAction("onShare2VK", resultMap);
                }
                return;
            }
            ZLLog.getInstance().d(TAG + " shareVK video share params start");
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("videoPath", videoURL);
            FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_VK, 3004, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String msg) {
                    ZLLog.getInstance().d(TAG + " vk video share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        resultMap.put("platform", "vk");
                        resultMap.put("message", msg);
                        customActionCallback.onAction("onShare2VK", resultMap);
                    }
                }
            });
        } else {
            // Any other shareType, for example "3", lands here and requires both description and
            // imagePath.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(imgURL)) {
                ZLLog.getInstance().d(TAG + " shareVK image-text share params is wrong");
                if (customActionCallback != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "vk");
                    resultMap.put("message", "vk image-text share params error");
                    customActionCallback.onAction("onShare2VK", resultMap);
                }
                return;
            }

            ZLLog.getInstance().d(TAG + " shareVK image-text share params start");
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("description", text);
            shareParams.put("imagePath", text);
            FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_VK, 3008, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String msg) {
                    ZLLog.getInstance().d(TAG + " vk image-text share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        resultMap.put("platform", "vk");
                        resultMap.put("message", msg);
                        customActionCallback.onAction("onShare2VK", resultMap);
                    }
                }
            });
        }
    }

    /**
     * Unlike VK and Twitter, Line has no image-text case. Any shareType other than "1" or "2",
     * including "0" and "3", is treated as a text share that needs description.
     */
    private void shareLine(Map<String, String> params, final CustomActionCallBack customActionCallback) {
        ZLLog.getInstance().d(TAG + " shareLine params " + params.toString());
        String shareType = params.get("shareType");
        String text = params.get("description");
        String imgURL = params.get("imagePath");
        String videoURL = params.get("videoPath");

        final HashMap<String, String> resultMap = new HashMap<String, String>();

        if (TextUtils.isEmpty(shareType) || !(shareType.equals("1") || shareType.equals("2"))) {
            if (TextUtils.isEmpty(text)) {
                ZLLog.getInstance().d(TAG + " shareLine text share params is wrong");
                if (customActionCallback != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "line");
                    resultMap.put("message", "line text share params error");
                    customActionCallback.onAction("onShare2Line", resultMap);
                }
                return;
            }

            ZLLog.getInstance().d(TAG + " shareLine text share params start");
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("description", text);
            // As with VK, the caller's full params map is sent on, and each result is reported as
            // "onShare2Line" only when a callback exists.
            FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_LINE, 3005, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String msg) {
                    ZLLog.getInstance().d(TAG + " line text share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        resultMap.put("platform", "line");
                        resultMap.put("message", msg);
                        customActionCallback.onAction("onShare2Line", resultMap);
                    }
                }
            });
        } else if (shareType.equals("1")) {
            if (TextUtils.isEmpty(imgURL)) {
                ZLLog.getInstance().d(TAG + " shareLine image share params is wrong");
                if (customActionCallback != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "line");
                    resultMap.put("message", "line image share params error");
                    customActionCallback.onAction("onShare2Line", resultMap);
                }
                return;
            }
            ZLLog.getInstance().d(TAG + " shareLine image share params start");
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("imagePath", imgURL);
            FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_LINE, 3002, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String msg) {
                    ZLLog.getInstance().d(TAG + " line image share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        resultMap.put("platform", "line");
                        resultMap.put("message", msg);
                        customActionCallback.onAction("onShare2Line", resultMap);
                    }
                }
            });
        } else if (shareType.equals("2")) {
            if (TextUtils.isEmpty(videoURL)) {
                ZLLog.getInstance().d(TAG + " shareLine video share params is wrong");
                if (customActionCallback != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "line");
                    resultMap.put("message", "line video share params error");
                    customActionCallback.onAction("onShare2Line", resultMap);
                }
                return;
            }
            ZLLog.getInstance().d(TAG + " shareLine video share params start");
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("videoPath", videoURL);
            FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_LINE, 3004, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String msg) {
                    ZLLog.getInstance().d(TAG + " line video share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        resultMap.put("platform", "line");
                        resultMap.put("message", msg);
                        customActionCallback.onAction("onShare2Line", resultMap);
                    }
                }
            });
        }
    }

    /**
     * Twitter uses the same four-way split as VK. Missing or "0" means text, "1" means image, "2"
     * means video, and anything else means image-text, each with the same required keys.
     */
    private void shareTW(Map<String, String> params, final CustomActionCallBack customActionCallback) {
        ZLLog.getInstance().d(TAG + " shareTW params " + params.toString());
        String shareType = params.get("shareType");
        String text = params.get("description");
        String imgURL = params.get("imagePath");
        String videoURL = params.get("videoPath");

        final HashMap<String, String> resultMap = new HashMap<String, String>();

        if (TextUtils.isEmpty(shareType) || shareType.equals("0")) {
            if (TextUtils.isEmpty(text)) {
                ZLLog.getInstance().d(TAG + " shareTW text share params is wrong");
                if (customActionCallback != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "twitter");
                    resultMap.put("message", "twitter text share params error");
                    customActionCallback.onAction("onShare2Twitter", resultMap);
                }
                return;
            }

            ZLLog.getInstance().d(TAG + " shareTW text share params start");
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("description", text);
            // The caller's full params map is sent to the core SDK, and results come back as
            // "onShare2Twitter" with platform "twitter".
            FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3005, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String msg) {
                    ZLLog.getInstance().d(TAG + " twitter text share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        resultMap.put("platform", "twitter");
                        resultMap.put("message", msg);
                        customActionCallback.onAction("onShare2Twitter", resultMap);
                    }
                }
            });
        } else if (shareType.equals("1")) {
            if (TextUtils.isEmpty(imgURL)) {
                ZLLog.getInstance().d(TAG + " shareTW image share params is wrong");
                if (customActionCallback != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "twitter");
                    resultMap.put("message", "twitter image share params error");
                    customActionCallback.onAction("onShare2Twitter", resultMap);
                }
                return;
            }
            ZLLog.getInstance().d(TAG + " shareTW image share params start");
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("imagePath", imgURL);
            FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3002, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String msg) {
                    ZLLog.getInstance().d(TAG + " twitter image share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        resultMap.put("platform", "twitter");
                        resultMap.put("message", msg);
                        customActionCallback.onAction("onShare2Twitter", resultMap);
                    }
                }
            });
        } else if (shareType.equals("2")) {
            if (TextUtils.isEmpty(videoURL)) {
                ZLLog.getInstance().d(TAG + " shareTW video share params is wrong");
                if (customActionCallback != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "twitter");
                    resultMap.put("message", "twitter video share params error");
                    customActionCallback.onAction("onShare2Twitter", resultMap);
                }
                return;
            }
            ZLLog.getInstance().d(TAG + " shareTW video share params start");
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("videoPath", videoURL);
            FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3004, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String msg) {
                    ZLLog.getInstance().d(TAG + " twitter video share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        resultMap.put("platform", "twitter");
                        resultMap.put("message", msg);
                        customActionCallback.onAction("onShare2Twitter", resultMap);
                    }
                }
            });
        } else {
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(imgURL)) {
                ZLLog.getInstance().d(TAG + " shareTW image-text share params is wrong");
                if (customActionCallback != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "twitter");
                    resultMap.put("message", "twitter image-text share params error");
                    customActionCallback.onAction("onShare2Twitter", resultMap);
                }
                return;
            }

            ZLLog.getInstance().d(TAG + " shareTW image-text share params start");
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("description", text);
            shareParams.put("imagePath", text);
            FennoLorSDK.shareGameAppWithType(params, ThirdSDKUtils.PLATFORM_TWITTER, 3008, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String msg) {
                    ZLLog.getInstance().d(TAG + " twitter image-text share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        resultMap.put("platform", "twitter");
                        resultMap.put("message", msg);
                        customActionCallback.onAction("onShare2Twitter", resultMap);
                    }
                }
            });
        }
    }

    /**
     * The default is used only when the key is absent. A key that is present with a null value
     * returns null, not the default.
     */
    private static String valueOrDefault(Map<String, String> map, String key, String defaultValue) {
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * Facebook sharing differs from the other platforms. It builds a fresh map of five keys, using
     * "" for missing keys and imageUrl rather than imagePath. That map is sent to the core SDK
     * instead of the caller's params.
     */
    private void shareFB(Map<String, String> params, final CustomActionCallBack customActionCallback) {
        ZLLog.getInstance().d(TAG + " shareFB params " + params.toString());
        String imgURL = valueOrDefault(params, "imageUrl", "");
        String videoURL = valueOrDefault(params, "videoPath", "");
        String title = valueOrDefault(params, "title", "");
        String description = valueOrDefault(params, "description", "");
        String targetUrl = valueOrDefault(params, "targetUrl", "");
        String shareType = valueOrDefault(params, "shareType", "0");

        ZLLog.getInstance().d(TAG + " share FB");
        HashMap<String, String> shareParams = new HashMap<String, String>();
        shareParams.put("imageUrl", imgURL);
        shareParams.put("videoPath", videoURL);
        shareParams.put("title", title);
        shareParams.put("description", description);
        shareParams.put("targetUrl", targetUrl);

        final HashMap<String, String> resultMap = new HashMap<String, String>();

        // shareType defaults to "0", a link share that needs targetUrl. "1" needs imageUrl, "2"
        // needs videoPath, and any other value is answered with stateCode "-1" and a type error
        // message.
        switch (shareType) {
            case "0":
                if (targetUrl != null && !targetUrl.equals("")) {
                    FennoLorSDK.shareGameAppWithType(shareParams, ThirdSDKUtils.PLATFORM_FB, 3000, new ZLShareCallbackListener() {
                        @Override
                        public void onResponse(int stateCode, String platform, String msg) {
                            ZLLog.getInstance().d(TAG + " facebook link share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                            if (customActionCallback != null) {
                                resultMap.put("stateCode", String.valueOf(stateCode));
                                resultMap.put("platform", "facebook");
                                resultMap.put("message", msg);
                                customActionCallback.onAction("onShare2Facebook", resultMap);
                            }
                        }
                    });
                } else {
                    ZLLog.getInstance().d(TAG + " share FB params error");
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", "-1");
                        resultMap.put("platform", "facebook");
                        resultMap.put("message", "facebook link share params error");
                        customActionCallback.onAction("onShare2Facebook", resultMap);
                    }
                }
                break;
            case "1":
                if (imgURL != null && !imgURL.equals("")) {
                    FennoLorSDK.shareGameAppWithType(shareParams, ThirdSDKUtils.PLATFORM_FB, 3002, new ZLShareCallbackListener() {
                        @Override
                        public void onResponse(int stateCode, String platform, String msg) {
                            ZLLog.getInstance().d(TAG + " facebook image share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                            if (customActionCallback != null) {
                                resultMap.put("stateCode", String.valueOf(stateCode));
                                resultMap.put("platform", "facebook");
                                resultMap.put("message", msg);
                                customActionCallback.onAction("onShare2Facebook", resultMap);
                            }
                        }
                    });
                } else {
                    ZLLog.getInstance().d(TAG + " share FB params error");
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", "-1");
                        resultMap.put("platform", "facebook");
                        resultMap.put("message", "facebook image share params error");
                        customActionCallback.onAction("onShare2Facebook", resultMap);
                    }
                }
                break;
            case "2":
                if (videoURL != null && !videoURL.equals("")) {
                    FennoLorSDK.shareGameAppWithType(shareParams, ThirdSDKUtils.PLATFORM_FB, 3004, new ZLShareCallbackListener() {
                        @Override
                        public void onResponse(int stateCode, String platform, String msg) {
                            ZLLog.getInstance().d(TAG + " facebook video share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                            if (customActionCallback != null) {
                                resultMap.put("stateCode", String.valueOf(stateCode));
                                resultMap.put("platform", "facebook");
                                resultMap.put("message", msg);
                                customActionCallback.onAction("onShare2Facebook", resultMap);
                            }
                        }
                    });
                } else {
                    ZLLog.getInstance().d(TAG + " share FB params error");
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", "-1");
                        resultMap.put("platform", "facebook");
                        resultMap.put("message", "facebook video share params error");
                        customActionCallback.onAction("onShare2Facebook", resultMap);
                    }
                }
                break;
            default:
                ZLLog.getInstance().d(TAG + " share facebook type error, type:" + shareType);
                if (customActionCallback != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "facebook");
                    resultMap.put("message", "facebook share type is error");
                    customActionCallback.onAction("onShare2Facebook", resultMap);
                }
                break;
        }
    }

    /**
     * Uses its own key names, picture_path, describe and linkUrl, and sends to whatever platform
     * string the caller names. All five values must be non-empty, or stateCode "-1" is reported
     * with platform "none".
     */
    private void sharePicture(Map<String, String> params, final CustomActionCallBack customActionCallback) {
        ZLLog.getInstance().d(TAG + " sharePicture params " + params.toString());
        String platform = params.get("platform");
        String imgURL = params.get("picture_path");

        String title = params.get("title");
        // Only a missing title key falls back to the app label. An empty title is kept, and the
        // check below then rejects it.
        if (title == null) {
            title = getApplicationName();
        }

        String description = params.get("describe");
        String targetUrl = params.get("linkUrl");

        ZLLog.getInstance().d(TAG + " share app");
        final HashMap<String, String> resultMap = new HashMap<String, String>();

        if (platform != null && !platform.equals("") && imgURL != null && !imgURL.equals("") && title != null && !title.equals("") &&
                description != null && !description.equals("") && targetUrl != null && !targetUrl.equals("")) {
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("imageUrl", imgURL);
            // The same path is stored under both imageUrl and imagePath, because different
            // platforms read different keys.
            shareParams.put("imagePath", imgURL);
            shareParams.put("title", title);
            shareParams.put("description", description);
            shareParams.put("targetUrl", targetUrl);
            FennoLorSDK.shareGameAppWithType(shareParams, platform, 3002, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String msg) {
                    ZLLog.getInstance().d(TAG + " share picture share stateCode: " + stateCode + " platform: " + platform + " message: " + msg);
                    if (customActionCallback != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        // Here platform is the listener's own parameter, which hides the outer
                        // local, so the result reports whatever platform string the core SDK
                        // passes back.
                        resultMap.put("platform", platform);
                        resultMap.put("message", msg);
                        customActionCallback.onAction("onSharePicture", resultMap);
                    }
                }
            });
        } else {
            ZLLog.getInstance().d(TAG + " share params error");
            if (customActionCallback != null) {
                resultMap.put("stateCode", "-1");
                resultMap.put("platform", "none");
                resultMap.put("message", "share params is error");
                customActionCallback.onAction("onSharePicture", resultMap);
            }
        }
    }

    /**
     * Reads the label for this app's own package. Returns null when the package lookup fails,
     * which makes sharePicture reject a share that has no title.
     */
    private String getApplicationName() {
        LogUtil.i(TAG, "getApplicationName ");
        try {
            PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
            if (applicationInfo != null) {
                return (String) packageManager.getApplicationLabel(applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getApplicationName NameNotFoundException", e);
        }
        return null;
    }

    /**
     * Needs a non-empty type and does nothing otherwise, without any callback. A non-empty price
     * is sent as the single extra parameter "price", and without one the extra map is null.
     */
    private void submitAdsInfo(Map<String, String> params) {
        LogUtil.i(TAG, "submitAdsInfo params " + params.toString());

        String type = params.get("type");
        String price = params.get("price");

        if (type != null && !type.equals("")) {
            if (price != null && !price.equals("")) {
                Map<String, String> otherParams = new HashMap<String, String>();
                otherParams.put("price", price);

                FennoLorSDK.addLoggerWihtFaceBook(type, otherParams);
            } else {
                FennoLorSDK.addLoggerWihtFaceBook(type, null);
            }
        }
    }

    /**
     * The payload holds accountinfo as a JSON string inside JSON, so it is parsed twice. A missing
     * token, userid or accountinfo throws and is reported as flag "-1" with "login failed!".
     */
    private void onLoginSuccess(int statusCode, String paramStr) {
        ZLLog.getInstance().d("onLoginSuccess code: " + statusCode);
        try {
            JSONObject param = new JSONObject(paramStr);
            JSONObject accountinfo = new JSONObject(param.getString("accountinfo"));
            String token = accountinfo.getString("token");
            String uniUserId = "";
            // uni_userid is preferred, with userid as the fallback. For example, uni_userid "u1"
            // with subject name "focent_focent" gives userId "u1$focent", and no subject name
            // gives "u1$fennolor".
            if (accountinfo.has("uni_userid")) {
                uniUserId = accountinfo.getString("uni_userid");
            } else {
                uniUserId = accountinfo.getString("userid");
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("flag", "0");
            String subjectType = "fennolor";
            String subjectName = FennolorUtils.getResStringByName(getActivity(), "Archosaur_subjectName", "");
            if ("focent_focent".equalsIgnoreCase(subjectName)) {
                subjectType = "focent";
            } else if ("focent_twhk".equalsIgnoreCase(subjectName)) {
                subjectType = "twhk";
            }

            params.put("userId", uniUserId + "$" + subjectType);
            // The token here uses getChannelAppid, which falls back to "newsdkandroid". openId is
            // always the plain userid, even when userId came from uni_userid.
            params.put("token", token + "$sdk$1.0$" + getChannelAppid());
            params.put("openId", accountinfo.getString("userid"));
            onLogin(params);
        } catch (Exception e) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("flag", "-1");
            params.put("errorMsg", "login failed!");
            onLogin(params);
            Log.w(TAG, "onLoginSuccess", e);
        }
    }

    /**
     * Each link is logged under its entrance and stored in mDeepLinkUri, then delivered as
     * "onUniversalLink" only if init has been called. For example, a link in onCreate before init
     * is stored and logged as held; initImpl later calls with "init", and the link is delivered
     * then.
     */
    private void handleDeepLinkIntent(Uri uri, String entrance) {
        if (uri == null) {
            return;
        }
        if ("onCreate".equals(entrance)) {
            ZLLog.getInstance().save(LogLevel.INFO, "41000000", uri.toString());
        } else if ("onNewIntent".equals(entrance)) {
            ZLLog.getInstance().save(LogLevel.INFO, "41000001", uri.toString());
        } else if ("init".equals(entrance)) {
            ZLLog.getInstance().save(LogLevel.INFO, "41000004", uri.toString());
        }

        mDeepLinkUri = uri;

        if (!initCalled) {
            ZLLog.getInstance().save(LogLevel.INFO, "41000003", uri.toString());
            return;
        }

        // Replays from init skip this entry, because their delivery was already logged under the
        // "init" entrance code above.
        if (!"init".equals(entrance)) {
            ZLLog.getInstance().save(LogLevel.INFO, "41000002", uri.toString());
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("webURL", uri.toString());
        extCallBackAction("onUniversalLink", params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, CompleteCallBack callback) {
        super.onCreate(savedInstanceState, callback);
        // The launch intent's data is checked here. Before initImpl has run, the link is only
        // stored, to be replayed after FennoLorSDK.init.
        handleDeepLinkIntent(getActivity().getIntent().getData(), "onCreate");

        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("RuStorePay")) {
            FennoLorSDK.ruStoreProceedIntent(getActivity().getIntent());
        }
    }

    @Override
    public void onPause(CompleteCallBack callback) {
        super.onPause(callback);

        LogUtil.i(TAG, " onPause ");

        // IronSource pauses first, then the core SDK, both after the base class has handled the
        // pause.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
            ZLIronSourceAdsManager.getInstance(getActivity()).onPause(getActivity());
        }

        FennoLorSDK.onPause();
    }

    @Override
    public void onNewIntent(Intent intent, CompleteCallBack callback) {
        super.onNewIntent(intent, callback);

        LogUtil.i(TAG, " onNewIntent ");

        ZLNotificationCheckManager.getInstance(getActivity()).onNewIntent(intent);

        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
            // The activity's intent is replaced only when AppsFlyer is enabled. The RuStorePay
            // step below reads getActivity().getIntent(), so it sees this new intent only in that
            // case.
            getActivity().setIntent(intent);
        }
        // A link arriving after init is delivered at once. One arriving before init replaces any
        // earlier stored link, and only the latest is replayed.
        handleDeepLinkIntent(intent.getData(), "onNewIntent");

        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("RuStorePay")) {
            FennoLorSDK.ruStoreProceedIntent(getActivity().getIntent());
        }

    }

    @Override
    public void onResume(CompleteCallBack callback) {
        super.onResume(callback);

        LogUtil.i(TAG, " onResume ");

        // On resume, IronSource resumes first, then the notification manager gets the activity's
        // current intent, then the core SDK.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
            ZLIronSourceAdsManager.getInstance(getActivity()).onResume(getActivity());
        }

        ZLNotificationCheckManager.getInstance(getActivity()).onResume(getActivity(), getActivity().getIntent());

        FennoLorSDK.onResume();
    }

    @Override
    public void onDestroy(CompleteCallBack callback) {
        super.onDestroy(callback);

        LogUtil.i(TAG, " onDestroy ");

        // The IronSource banner is destroyed and detached first, then the notification manager's
        // resources are shut down, then the core SDK is told.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
            ZLIronSourceAdsManager.getInstance(getActivity()).destroyAndDetachBanner();
        }

        ZLNotificationCheckManager.getInstance(getActivity()).shutdownResource();
        FennoLorSDK.onDestroy();
    }

    /**
     * Request code used to open the Play Games achievement screen. Its result comes back through
     * onActivityResult, which hands the code to the notification manager and the core SDK.
     */
    private static final int RC_ACHIEVEMENT_UI = 9871;
}
