/*
 * Bridges the game-facing SDKBase to the FennoLorSDK account and payment layer and to optional
 * Firebase, Adjust, AppsFlyer, IronSource, social-share and local-notification modules. initImpl
 * reads the init config and registers one status listener that turns FennoLorSDK events into base
 * callbacks such as onInit, login results and extCallBackAction; it also wires the notification
 * and Firebase listeners. pay_listener does the same job for purchase results. customAction is a
 * long string dispatcher whose groups are tried in order, some gated on platform support, before
 * unclaimed actions go to UnisdkInterfacePlugin and then the parent. Lifecycle overrides forward
 * activity events to the same modules, and static fields keep the last token, open id and user id
 * seen.
 */
package com.fennolor.unisdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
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
import com.zalmemex.firebaseplugin.FirebaseInfo;
import com.zalmemex.firebaseplugin.FirebaseMessageManager;
import com.zalmemex.firebaseplugin.FirebaseRemoteManager;
import com.zalmemex.firebaseplugin.listeners.FirebaseInAppMessageListener;
import com.zalmemex.firebaseplugin.listeners.FirebaseMessageListener;
import com.zalmemex.firebaseplugin.listeners.FirebaseRemoteListener;
import com.zalmemex.firebaseplugin.services.ZLFirebase;
import com.zalmemex.firebaseplugin.services.ZLFirebaseInterface;
import com.zalmemex.googlepay.GooglePayManager;
import com.fennolor.browser.ZLBrowser;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.callback.ZLBindThirdPlatformWithTokenExtCallBack;
import com.fennolor.sdk.callback.ZLGetDeviceIdCallBack;
import com.fennolor.sdk.callback.ZLGetGuestUserIdCallBack;
import com.fennolor.sdk.callback.ZLLoginWithTokenExtCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginWithTokenExtCallBack;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.http.ZLShareCallbackListener;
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

/**
 * Lint's NewApi warning is silenced for the whole class, so calls to newer platform APIs in these
 * methods are not flagged; onPause and onResume compare SDK_INT themselves.
 */
@SuppressLint("NewApi")
public final class FennolorAboardSDK extends SDKBase {

    /**
     * Returned by getVersion. It is a fixed constant and is separate from the module versions
     * collected in getThirdVersions.
     */
    private static final String VERSION = "4.0.0";
    private static final String TAG = FennolorAboardSDK.class.getName();
    /**
     * Polling period in seconds for getAdjustIdRepeat; it is multiplied by 1000 to give a Timer
     * period of 5000 ms.
     */
    private static final int GET_ADJUSTID_TIME = 5;//每几秒钟尝试获取一次adjustid
    /**
     * Highest attempt number getAdjustIdRepeat checks. If the check at attempt 10 still finds no
     * id, polling stops and DaiZong is told time 11.
     */
    private static final int GET_ADJUSTID_TIME_MAX = 10;//尝试获取adjustid的最大次数

    /**
     * Filled from getInitConfig in initImpl. onLoginSuccess reads appId from it, so a login result
     * that arrives before initImpl hits a null map, and the catch there reports loginFailed.
     */
    Map<String, Param> initParams = null;

    /**
     * These are static, so their values are shared by every instance of this class. They are
     * written by the REFRESH_ACCOUNTINFO and GUEST_BIND_ACCOUNT cases and by onLoginSuccess, and
     * are read back for logging and the guest map.
     */
    private static String save_curToken = "";
    private static String save_curOpenId = "";
    private static String save_curUserId = "";

    /**
     * Each getAdjustIdRepeat call creates a new timer and task. The task cancels the timer held in
     * this field when polling ends.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set true by the ironSourceInit action. ironSourceAdsShow and ironSourceCustomAction return
     * null while it is false, and onDestroy detaches the banner only when it is true.
     */
    private boolean isIronSourceInit = false;
    /**
     * Retry counter for the Adjust id poll: the attempt number whose check is pending. It starts
     * at 1 and is reset to 0 when polling ends.
     */
    private int curTime = 0;
    /**
     * Counts 5-second ticks since the last check. A check runs when perTime catches up with
     * curTime, so the wait between checks grows by one tick after each failed attempt.
     */
    private int perTime = 0;

    /**
     * Parses the channelId entry of the init config as an int. A missing entry or non-numeric text
     * is logged and gives 0: "12" gives 12, while "abc" gives 0.
     */
    public int getChannelId() {
        int mChannelId = 0;
        try {
            String share_channelId = ((Param) getInitConfig().get("channelId")).getStringValue();
            mChannelId = Integer.parseInt(share_channelId);
        } catch (Exception e) {
            Log.e(TAG,"",e);
        }
        return mChannelId;
    }

    /**
     * Comes from the static FennolorConfigReader setting, not from the init config map that
     * getChannelAppid reads.
     */
    public String getChannelName() {
        return FennolorConfigReader.CHANNEL_NAME;
    }

    protected String getVersion() {
        return VERSION;
    }

    /**
     * Reads appId from the init config. Unlike getChannelId it has no fallback, so the entry must
     * be present.
     */
    public String getChannelAppid() {
        return ((Param) getInitConfig().get("appId")).getStringValue();
    }

    /**
     * Returns an empty string whatever extraInfo holds.
     */
    public String getPayInfo(String extraInfo) {
        return "";
    }

    /**
     * A new reader bound to the current activity is created on each call.
     */
    protected ConfigReader getConfigReader() {
        return new FennolorConfigReader(getActivity());
    }

    /**
     *调用第三方的init接口
     */
    protected void initImpl() {
        // The debug switches of three log facilities are set from the same config flag first, so
        // log output from the rest of init already follows that flag.
        LogUtil.setLOG(FennolorConfigReader.CHANNEL_DEBUG_MODE);
        ZLThirdLogUtil.setIsDebug(FennolorConfigReader.CHANNEL_DEBUG_MODE);
        ZLLog.getInstance().setDebug(FennolorConfigReader.CHANNEL_DEBUG_MODE);
        //开启带宗日志的功能
        ZLLog.getInstance().setDaizongEnabled(FennolorConfigReader.CHANNEL_DAIZONG_ENABLED);
        LogUtil.i(TAG, "sdk init");
        // Cached for onLoginSuccess. The get calls below assume that appId, appKey and the four
        // server URL entries exist; a missing entry throws before FennoLorSDK is initialised.
        initParams = getInitConfig();
        String APP_ID = initParams.get("appId").getStringValue();//key
        String APP_KEY = initParams.get("appKey").getStringValue();//私钥
        String sdkserver_address = initParams.get("server_oauth_url").getStringValue();//第一个登陆服务器地址
        String sdkserver_back_address = initParams.get("server_back_url").getStringValue();//第二个登陆服务器地址

        String strHostUrl = initParams.get("server_host_url").getStringValue();//第一个登陆服务器地址
        String strHostBackUrl = initParams.get("server_host_back_url").getStringValue();//第二个登陆服务器地址
        //支持多个url地址访问
        ArrayList<String> urlArr = new ArrayList<>();
        // Order matters: the primary address goes first and the backup second, both in this list
        // and in the host list built next.
        urlArr.add(sdkserver_address);
        urlArr.add(sdkserver_back_address);

        ArrayList<String> hostArr = new ArrayList<>();
        hostArr.add(strHostUrl);
        hostArr.add(strHostBackUrl);

        // One listener handles init, login, bind and account events from FennoLorSDK. States not
        // named in the switch are ignored.
        final ZLCallbackListener listener = new ZLCallbackListener() {

            @Override
            public void onResponse(ZLSDKStatusCode state, String msg) {
                ZLLog.getInstance().d("init result. code=" + state.getCode() + ", msg=" + msg);
                switch (state) {
                    // On success, module versions are logged once. There is no break, so control
                    // falls through to the shared onInit report below, and success and init
                    // failures take the same path.
                    case INIT_SUCCESS: {// 初始化成功
                        if (!isInit()) {
                            ZLLog.getInstance().i("10000026", getThirdVersions());
                        }
                    }
                    case INIT_PARAMETER_ERROR: // 参数错误
                    case INIT_NO_NETWORK: // 没有网路
                    case INIT_GET_SIG_ERROR: // 获取授权码失败
                    case INIT_GET_THIRD_PLATFORM_ERROR: // 获取第三方渠道失败
                    case INIT_INITING: // 正在初始化
                    case INIT_UNINIT: // 没有初始化
                    case INIT_PERMISSION_ERROR://申请权限失败
                    {
                        // The isInit() guard drops later init-family states once init has been
                        // reported, so onInit is not called again. The flag is the numeric status
                        // code: a state whose getCode() is 1 gives {"flag":"1"}.
                        if (!isInit()) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("flag", "" + state.getCode());
                            onInit(map);
                        }
                        break;
                    }
                    // A written-off account is reported through extCallBackAction as onWriteOff,
                    // with an empty map.
                    case ACCOUNT_WRITE_OFF://紫龙账号已注销
                    {
                        String backType = "onWriteOff";
                        HashMap<String, String> params = new HashMap<String, String>();
                        extCallBackAction(backType, params);
                    } break;
                    // A connection error fails init through initFailed with the raw message, but
                    // only before init has been reported; after that it is only logged.
                    case CONNECT_ERROR: {

                        ZLLog.getInstance().d("FennolorAboardSDK init failed!");

                        if (!isInit()) {
                            initFailed(msg);
                        }
                        break;
                    }
                    // The status code and the JSON message go to onLoginSuccess, which builds the
                    // account and calls loginSucceed.
                    case LOGIN_SUCCESS: // 登录成功
                        onLoginSuccess(state.getCode(), msg);
                        break;
                    case LOGIN_FAIL: // 登录失败
                        loginFailed(msg);
                        break;
                    case LOGIN_CANCEL: // 登录取消
                        loginCancelled();
                        break;
                    // The flag holds String.valueOf of the enum constant, not getCode() as in the
                    // init cases.
                    case CLOSE_BIND_PAGE://关闭绑定界面回调
                    {
                        String backType = "onBind";
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("flag", "" + String.valueOf(ZLSDKStatusCode.CLOSE_BIND_PAGE));
                        extCallBackAction(backType, params);
                    } break;
                    // Forwards refreshed account data as onRefreshAccountInfo. A null or empty msg
                    // is skipped without any callback.
                    case REFRESH_ACCOUNTINFO://刷新accinfo的回调
                    {
                        LogUtil.i(TAG, "sdk REFRESH_ACCOUNTINFO");
                        String backType = "onRefreshAccountInfo";

                        if (msg != null && !TextUtils.isEmpty(msg)) {
                            try {
                                // token, userid, usertype, showname and showtype are all required.
                                // If one is missing, getString throws, the catch logs it and no
                                // callback is sent. uni_userid and userData are optional.
                                JSONObject mJson = new JSONObject(msg);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("token", StringUtil.formatString(mJson.getString("token")));
                                map.put("userid", StringUtil.formatString(mJson.getString("userid")));
                                map.put("usertype", StringUtil.formatString(mJson.getString("usertype")));
                                map.put("showname", StringUtil.formatString(mJson.getString("showname")));
                                map.put("showtype", StringUtil.formatString(mJson.getString("showtype")));

                                // save_curOpenId changes only when uni_userid is present.
                                // Otherwise it keeps the value from the previous login or refresh.
                                if (mJson.has("uni_userid")) {
                                    String uni_userid = mJson.getString("uni_userid");
                                    map.put("uni_userid", StringUtil.formatString(uni_userid));
                                    save_curOpenId = uni_userid;
                                }

                                if (mJson.has("userData"))
                                {
                                    map.put("userData", StringUtil.formatString(mJson.getString("userData")));
                                }

                                // token and userid are saved raw, without the formatString
                                // treatment given to the values sent in the callback.
                                save_curToken = mJson.getString("token");
                                save_curUserId = mJson.getString("userid");
                                LogUtil.e(TAG, "save_curOpenId+save_curUserId= " + save_curOpenId + save_curUserId);
                                extCallBackAction(backType, map);
                            } catch (Exception e) {
                                Log.e(TAG,msg,e);
                                LogUtil.e(TAG, "REFRESH_ACCOUNTINFO data error!");
                            }

                        }

                    } break;
                    // Guest-to-account binding. token and openid are stored in the saved fields as
                    // soon as they are read, so a message lacking guestOpenid or guestToken still
                    // updates them before the catch logs the error.
                    case GUEST_BIND_ACCOUNT://guest绑定账号的回调
                    {
                        LogUtil.i(TAG, "sdk GUEST_BIND_ACCOUNT");
                        if (msg != null && !TextUtils.isEmpty(msg)) {
                            try {
                                JSONObject mJson = new JSONObject(msg);
                                save_curToken = mJson.getString("token");
                                save_curOpenId = mJson.getString("openid");
                                String guestOpenid = mJson.getString("guestOpenid");
                                String guestToken = mJson.getString("guestToken");
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("token", save_curToken != null ? save_curToken : "");
                                params.put("openid", save_curOpenId != null ? save_curOpenId : "");
                                params.put("guestOpenid", guestOpenid != null ? guestOpenid : "");
                                params.put("guestToken", guestToken != null ? guestToken : "");
                                LogUtil.e(TAG, "extCallBackAction onGuestBindAccount save_curOpenId+save_curUserId= " + save_curOpenId + save_curUserId + " guestOpenid = " + guestOpenid);
                            } catch (Exception e) {
                                Log.e(TAG,msg,e);
                                LogUtil.e(TAG, "GUEST_BIND_ACCOUNT data error!");
                            }
                        }
                    } break;
                    case BIND_FAIL:
                    {
                        LogUtil.i(TAG, "sdk BIND_FAIL");
                    } break;
                    case HTTP_CONNECT_STATE://http连接状态回调

                    {
                        LogUtil.i(TAG, "sdk HTTP_CONNECT_STATE");
                        // Parses url and state from msg. An empty msg is skipped, and malformed
                        // JSON or a missing key is logged by the catch.
                        if (msg != null) {
                            try {
                                if (!TextUtils.isEmpty(msg)) {
                                    JSONObject mJson = new JSONObject(msg);
                                    String curUrl = mJson.getString("url");
                                    String state1 = mJson.getString("state");
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("url", curUrl != null ? curUrl : "");
                                    params.put("state", state1 != null ? state1 : "");
                                    LogUtil.i(TAG, "extCallBackAction onHttpConnectState!");
                                }
                            } catch (Exception e) {
                                Log.e(TAG,msg,e);
                                LogUtil.e(TAG, "HTTP_CONNECT_STATE data error!");
                            }
                        }

                    } break;
                    // msg carries cacheDeviceId and curDeviceId as JSON; changeDeviceIdNotice
                    // passes both on to a reflective DaiZong call.
                    case CHANGE_DEVICEID_NOTICE://deviceid发生变化的回调
                    {
                        LogUtil.i(TAG, "sdk CHANGE_DEVICEID_NOTICE");//backinfo={"cacheDeviceId","curDeviceId"}
                        changeDeviceIdNotice(msg);
                    } break;
                }
            }
        };

        //设置用户协议和隐私协议地址
        String strAgreementurl = initParams.get("agreementurl").getStringValue();
        // The agreement URL is set before FennoLorSDK is initialised below. A missing or empty
        // value is only logged, and init continues.
        if(strAgreementurl != null && !strAgreementurl.equals(""))
        {
            FennoLorSDK.setAgreementUrl(strAgreementurl);
        }else{
            LogUtil.e(TAG, "strAgreementurl param config error");
        }

        // There are two init modes. Stand-alone mode loads the app id, key and URL lists into
        // HttpConstant and passes pay_listener at init. Otherwise they go straight to
        // FennoLorSDK.init, and pay_listener is supplied per purchase in doPayImpl.
        if (FennoLorSDK.isSdkStandAlone()) {
            Hashtable<String,String> cpInfo = new Hashtable<>();
            cpInfo.put("zl_appId",APP_ID);
            cpInfo.put("app_key",APP_KEY);
            HttpConstant.init(cpInfo,urlArr,hostArr);
            // pay_listener is an instance field initialised during construction, so it is already
            // set here even though it is declared further down.
            FennoLorSDK.initSDKsa(getActivity(),listener,pay_listener);
        }
        else {
            FennoLorSDK.init(getActivity(), listener,APP_ID, APP_KEY, urlArr, hostArr);

            // Only the exact string landscape selects landscape; any other value, null included,
            // gives portrait. Stand-alone mode sets no orientation at all.
            if ("landscape".equals(FennolorConfigReader.CHANNEL_ORIENTATION)) {
                FennoLorSDK.setScreenOrientation("landscape");
            }
            else {
                FennoLorSDK.setScreenOrientation("portrait");
            }
        }

        // Firebase hooks are installed only when the platform config lists Firebase. The try keeps
        // a Firebase failure from stopping the notification, Adjust and AppsFlyer setup that
        // follows.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
            try {
                // 用于Firebase service 获取activity
                ZLFirebase.setActivity(getActivity());

                //Firebase token 刷新回调
                ZLFirebase.setFirebaseTokenRefreshListener(new ZLFirebaseInterface.TokenRefresh() {
                    // Only a non-empty token is logged as a refresh; a null or empty token is
                    // logged as an error.
                    @Override
                    public void onTokenRefresh(String token) {
                        if (token != null && !TextUtils.isEmpty(token)) {
                            LogUtil.i(TAG, "onRefreshFirebaseToken!" + " token : " + token);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("token", token != null ? token : "");
                        } else {
                            LogUtil.e(TAG, "onRefreshFirebaseToken! token error!");
                        }
                    }
                });

                // Non-empty notification data is copied and logged; null or empty data is logged
                // as an error.
                ZLFirebase.setFirebaseNotificationListener(new ZLFirebaseInterface.Notification() {
                    @Override
                    public void onNotification(Map<String, String> msg) {
                        HashMap<String, String> params = new HashMap<>();
                        if (msg != null && !msg.isEmpty()) {
                            params.putAll(msg);
                            LogUtil.i(TAG, "onFirebaseNotification!" + " msg = " + msg.toString());
                        } else {
                            LogUtil.e(TAG, "onFirebaseNotification! params error!");
                        }
                    }
                });

                // In-app message results reach the game as FirebaseInAppMessaging only when
                // functionCode is 0; other codes are dropped.
                FirebaseInAppMessageManager.getInstance().setFirebaseInAppMessageListener(new FirebaseInAppMessageListener() {
                    @Override
                    public void onListener(int functionCode, String result) {
                        LogUtil.i(TAG, "sdk FirebaseInAppMessageManager onListener");
                        String backType = "FirebaseInAppMessaging";
                        if (functionCode == 0) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("inAppMessage", result);
                            extCallBackAction(backType, params);
                        }
                    }
                });

            }
            catch (Exception e) {
                Log.e(TAG,"",e);
                LogUtil.e(TAG, "init Firebase error = " + e.getMessage());
            }
        }

        // Registered whether or not any platform is supported. State 1001 reports isAllowed false
        // and every other state reports true, so 1000 gives true.
        ZLNotificationCheckManager.setZLNotificationSetListener(new ZLNotificationSetListener() {
            @Override
            public void onListener(int notificationSetState) {
                LogUtil.i(TAG, "sdk ZLNotificationSetListener notificationSetState: " +  notificationSetState);
                String backType = "ZLLocalNotificationSet";
                HashMap<String, String> params = new HashMap<>();
                if (notificationSetState == 1001) {
                    params.put("isAllowed","false" );
                }
                else {
                    params.put("isAllowed", "true");
                }
                extCallBackAction(backType, params);
            }
        });
        // Relays local-notification events as ZLLocalNotification. It copies the result map and
        // adds a notificationType label: codes 1000 to 1004 become add, sql, update, click and
        // delete, and any other code becomes unknown. result must be non-null, because it is
        // logged and copied before any check.
        ZLNotificationCheckManager.getInstance(getActivity()).setZLNotificationCheckListener(new ZLNotificationCheckListener() {
            @Override
            public void onListener(int notificationType, Map<String, String> result) {
                LogUtil.i(TAG, "sdk ZLNotificationCheckManager onListener " + notificationType + " " + result.toString());

                String backType = "ZLLocalNotification";
                HashMap<String, String> params = new HashMap<>(result);
                switch (notificationType) {
                    case 1000:
                    {
                        //添加的事件
                        params.put("notificationType", "addNotification");
                    } break;
                    case 1001:
                    {
                        //查询本地缓存的事件
                        params.put("notificationType", "sqlNotification");
                    } break;
                    case 1002:
                    {
                        //更新事件
                        params.put("notificationType", "updateNotification");
                    } break;
                    case 1003:
                    {
                        //点击的事件
                        params.put("notificationType", "clickNotification");
                    } break;
                    case 1004:
                    {
                        //删除的事件
                        params.put("notificationType", "deleteNotification");
                    } break;
                    default:{
                        params.put("notificationType", "unknown");
                    } break;
                }

                extCallBackAction(backType, params);
            }
        });

        // Adjust and AppsFlyer only get their debug flag here. Their other work runs from
        // customAction and the lifecycle overrides.
        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust")) {
            //设置调试模式
            AdjustManager.setDebug(FennolorConfigReader.CHANNEL_DEBUG_MODE);
        }

        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
            AppsFlyerManager.setDebug(FennolorConfigReader.CHANNEL_DEBUG_MODE);
        }
    }

    /**
     * Builds a JSON string of module versions for the first INIT_SUCCESS log. The Adjust,
     * AppsFlyer, Firebase and IronSource keys appear only when those platforms are supported; the
     * rest are added unconditionally. An exception stops further additions but keeps the keys
     * already added, so a failure at GooglePay still returns the keys gathered before it.
     */
    private String getThirdVersions() {
        JsonObject thirdVersionsJsonObject = new JsonObject();
        try {
            if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust")) {
                thirdVersionsJsonObject.addProperty("Adjust", AdjustManager.getVersion());
            }

            if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {
                thirdVersionsJsonObject.addProperty("AppsFlyer", AppsFlyerManager.getVersion());
            }

            // ZLThirdParty.getVersion is called with a fixed number for each entry, and the result
            // is stored under the key written beside it.
            thirdVersionsJsonObject.addProperty("Facebook", ZLThirdParty.getVersion(1004));

            if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
                thirdVersionsJsonObject.addProperty("FirebaseAnalytics", FirebaseInfo.getAnalyticsVersion());
                thirdVersionsJsonObject.addProperty("FirebaseCrashlytics", FirebaseInfo.getCrashlyticsVersion());
                thirdVersionsJsonObject.addProperty("FirebaseMessaging", FirebaseInfo.getMessagingVersion());
            }

            thirdVersionsJsonObject.addProperty("Google", ZLThirdParty.getVersion(1005));

            thirdVersionsJsonObject.addProperty("GooglePay", GooglePayManager.getVersion());

            if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
                thirdVersionsJsonObject.addProperty("IronSource", ZLIronSourceAdsManager.getVersion());
            }

            thirdVersionsJsonObject.addProperty("Line", ZLThirdParty.getVersion(1012));

            thirdVersionsJsonObject.addProperty("Twitter", ZLThirdParty.getVersion(1014));

            thirdVersionsJsonObject.addProperty("VK", ZLThirdParty.getVersion(1006));
        }
        catch (Exception e) {
            Log.e("","",e);
        }

        return thirdVersionsJsonObject.toString();
    }

    /**
     * Starts the FennoLorSDK login flow. The result comes back later through the init listener as
     * LOGIN_SUCCESS, LOGIN_FAIL or LOGIN_CANCEL.
     */
    protected void doLoginImpl() {
        LogUtil.i(TAG, "user login");

        //启动登录
        FennoLorSDK.start(getActivity());
    }

    /**
     * Logout makes no FennoLorSDK call: it writes a ZLLog entry and reports success to the base
     * class at once.
     */
    protected void doLogoutImpl() {
        LogUtil.i(TAG, "user logout");
        ZLLog.getInstance().i("40000004", "{platform=fennolor}");
        logoutSucceed();
    }

    /**
     * Hands a purchase to FennoLorSDK. Any exception while reading the order or starting the
     * purchase is reported through payFailed with a fixed message, and the end log is skipped.
     */
    protected void doPayImpl(OrderParams _orderParams) {

        LogUtil.i(TAG, "doPayImpl begin");

        try {
            // Stand-alone mode passes the product, bill and order ids plus the old product and
            // purchase token through unchanged; they may be null here.
            if (FennoLorSDK.isSdkStandAlone()) {

                String payProductId = _orderParams.getProductId();
                String billInfo = _orderParams.getBillId();
                String orderId = _orderParams.getOrderId();

                String oldPayProductId = _orderParams.getOldProductId();
                String oldPurchaseToken = _orderParams.getOldPurchaseToken();

                FennoLorSDK.paysa(getActivity(), payProductId, billInfo, orderId, oldPayProductId, oldPurchaseToken, pay_listener);
            }
            else {
                //下单
                JSONObject payDetail = new JSONObject(_orderParams.getExt());
                // Server mode needs the order ext to be a JSON object with a NotifyUrl string.
                // Anything else throws and ends in payFailed.
                String notifyUrl = payDetail.getString("NotifyUrl");

                String oldPayProductId = _orderParams.getOldProductId();
                String oldPurchaseToken = _orderParams.getOldPurchaseToken();

                // Null or empty old-purchase values become empty strings, so the server call gets
                // non-null text for both.
                if (oldPayProductId == null || TextUtils.isEmpty(oldPayProductId)) {
                    oldPayProductId = "";
                }
                if (oldPurchaseToken == null || TextUtils.isEmpty(oldPurchaseToken)) {
                    oldPurchaseToken = "";
                }

                // Numbers are sent as decimal strings: price 600 and server id 3 become "600" and
                // "3". The literal "1" is passed as the fifth argument, and the raw ext string
                // travels alongside the NotifyUrl parsed from it.
                FennoLorSDK.pay(getActivity(), _orderParams.getProductId(), _orderParams.getOrderNum(), Integer.toString(_orderParams.getPrice()), "1", Integer.toString(_orderParams.getServerId()),
                        notifyUrl, _orderParams.getRoleId(), _orderParams.getExt(), oldPayProductId, oldPurchaseToken, pay_listener);
            }
        } catch (Exception e) {
            Log.e(TAG,"",e);
            LogUtil.e(TAG, "doPayImpl error!");
            payFailed("pay failed info");
            return;
        }

        LogUtil.i(TAG, "doPayImpl end");
    }

    //支付回调
    final ZLPayCallbackListener pay_listener = new ZLPayCallbackListener() {

        // Turns a purchase status into a base-class callback. billstr and gameuserstr go into a
        // JSON message as billid and orderid. Each listed state sets a flag (success 0, fail -1,
        // cancel -2, consume success -10, consume fail -11, owned purchase -20); other states keep
        // the enum text.
        @Override
        public void onResponse(ZLSDKStatusCode state, String billstr, String gameuserstr) {
            LogUtil.i(TAG, "pay_listener onResponse " + state + " billid " + billstr + " orderid " + gameuserstr);
            try {
                JSONObject payMsg = new JSONObject();
                payMsg.put("billid", billstr);
                payMsg.put("orderid", gameuserstr);
                String onPayFlag = state + "";
                switch (state) {
                    case PAY_SUCCESS: // 支付成功
                        LogUtil.d("fennolor", "pay success orderid = " + gameuserstr);
                        onPayFlag = "0";
                        // With a pay callback registered, the state-specific method receives the
                        // JSON with the flag added as state, and the listener returns. Without
                        // one, control falls through to the onPay path below.
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            paySucceed(payMsg.toString());
                            return;
                        }
                        break;
                    case PAY_FAIL: // 支付失败
                        LogUtil.d("fennolor", "pay fail orderid = " + gameuserstr);
                        onPayFlag = "-1";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            payFailed(payMsg.toString());
                            return;
                        }
                        break;
                    case PAY_CANCEL: // 支付取消
                        onPayFlag = "-2";
                        if (hasPayCallBack()) {
                            payMsg.put("state", onPayFlag);
                            payCancelled(payMsg.toString());
                            return;
                        }
                        LogUtil.d("fennolor", "pay cancel orderid = " + gameuserstr);
                        break;
                    case PAY_CONSUME_SUCCESS:// 消耗成功
                        LogUtil.d("fennolor", "consume success orderid = " + gameuserstr);
                        onPayFlag = "-10";
                        if (hasPayCallBack()) {
                            payMsg.put("state",onPayFlag);
                            payConsumed(payMsg.toString());
                            return;
                        }
                        break;
                    case PAY_CONSUME_FAIL:// 消耗失败
                        LogUtil.d("fennolor", "consume fail orderid = " + gameuserstr);
                        onPayFlag = "-11";
                        if (hasPayCallBack()) {
                            payMsg.put("state",onPayFlag);
                            payConsumeFailed(payMsg.toString());
                            return;
                        }
                        break;

                    case PAY_OWN_PURCHASE:
                        LogUtil.d("fennolor", "has own pruchase consume fail orderid = " + gameuserstr);
                        onPayFlag = "-20";
                        if (hasPayCallBack()) {
                            payMsg.put("state",onPayFlag);
                            payOwnPurchase(payMsg.toString());
                            return;
                        }
                        break;

                    // For an unlisted state with a pay callback registered, nothing is reported,
                    // because the fallback below runs only when no pay callback exists.
                    default:
                        break;
                }
                // Fallback path: the flag, order id and message go to extCallBackAction as onPay.
                // Here the message holds only billid and orderid, with no state field. For
                // example, PAY_CANCEL for order A1 gives flag -2 and orderId A1.
                if (!hasPayCallBack()) {
                    LogUtil.e(TAG, "pay_listener onResponse paycallback is null use extcallback function! orderid = " + gameuserstr);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("flag", onPayFlag);
                    map.put("orderId", gameuserstr);
                    map.put("msg", payMsg.toString());
                    extCallBackAction("onPay", map);
                }
            } catch (Exception e) {
                Log.e(TAG,"",e);
                LogUtil.i(TAG, " ZLPayCallbackListener onResponse data error!");
            }
        }
    };

    @Override
    public boolean onKeyDown(int _actionCode, KeyEvent _action, final CompleteCallBack _callBack) {
        LogUtil.i(TAG, "onKeyDown _actionCode " + _actionCode + " " + KeyEvent.keyCodeToString(_actionCode));

        // 返回键不交给父类处理
        if (_actionCode == KeyEvent.KEYCODE_BACK) {
            // The back key returns false before the parent sees it; other keys go to the parent
            // unchanged.
            return false;
        }

        return super.onKeyDown(_actionCode, _action, _callBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack _callback) {
        // The parent is called first. The result then goes to the notification manager and to
        // FennoLorSDK, and an exception from either is logged without reaching the caller.
        super.onActivityResult(requestCode, resultCode, data, _callback);
        try {
            LogUtil.i(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
            ZLNotificationCheckManager.getInstance(getActivity()).onActivityResult(requestCode, resultCode, data);
            FennoLorSDK.handleActivityResult(requestCode, resultCode, data);
        }
        catch (Exception e) {
            Log.e(TAG,"",e);
            LogUtil.e(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, CompleteCallBack _callBack) {
        // The parent runs first, then FennoLorSDK receives the same request code and arrays.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, _callBack);
        LogUtil.i(TAG, "onRequestPermissionsResult requestCode " + requestCode + " permissions " + Arrays.toString(permissions) + " grantResults " + Arrays.toString(grantResults));
        FennoLorSDK.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Routes a named action. Groups are tried in order: fixed actions, Adjust, AppsFlyer, login
     * and price queries, Firebase, init and crash tests, IronSource, store and notification
     * helpers, then UnisdkInterfacePlugin and finally the parent. A gated group is skipped when
     * its platform is not supported, so its action names fall through to later groups. Results
     * come back either as the returned string or later through customActionCallback.
     */
    @Override
    public String customAction(final String _actionCode, HashMap<String, String> _params, final CustomActionCallBack customActionCallback) {
        LogUtil.i(TAG, "customAction functionName " + _actionCode + " params " + (_params == null ? "null" : _params.toString()) + " customActionCallback " + (customActionCallback == null ? "null" : customActionCallback.toString()));
        // This is the caller's map, not a copy. ironSourceAdvancedSettings, ironSourceCustomAction
        // and checkAndShowNotification remove keys from it, and several branches read it without a
        // null check, so they need a non-null map.
        final HashMap<String, String> params = _params;
        // Stays empty for branches that report only through the callback. Branches that return
        // early bypass it.
        String returnValue = "";
        // Actions in this first chain do not reach the plugin or the parent; they end at the final
        // return with returnValue.
        if (_actionCode.equals("showUserCenter")) {
            FennoLorSDK.startUserCenter();
        } else if (_actionCode.equals("share2Facebook")) {
            if (params != null) {
                this.shareFB(params, customActionCallback);
            } else {
                LogUtil.e(TAG, "share2Facebook params is null");
            }
        } else if (_actionCode.equals("share2Twitter")) {
            if (params != null) {
                this.shareTW(params, customActionCallback);
            } else {
                LogUtil.e(TAG, "share2Twitter params is null");
            }
        } else if (_actionCode.equals("share2Line")) {
            if (params != null) {
                this.shareLine(params, customActionCallback);
            } else {
                LogUtil.e(TAG, "share2Line params is null");
            }
        } else if (_actionCode.equals("submitAdsInfo")) {
            this.submitAdsInfo(params);
        } else if (_actionCode.equals("SharePicture")) {
            this.sharePicture(params, customActionCallback);
        } else if (_actionCode.equals("getChannelType")) {
            // Returns the init config's channelType entry directly, with no callback.
            returnValue = ((Param) getInitConfig().get("channelType")).getStringValue();
        } else if (_actionCode.equals("sendFacebookEvent")) {
            // A missing or empty eventName only logs an error. Otherwise the whole params map,
            // eventName included, is sent as the event parameters.
            String eventName = params.get("eventName");
            if (eventName == null || TextUtils.isEmpty(eventName)) {
                LogUtil.e(TAG, "sendFacebookEvent error! params error!");
            } else {
                LogUtil.i(TAG, "sendFacebookEvent - eventName: " + eventName + ", params: " + params.toString());
                FennoLorSDK.sendFacebookEvent(eventName, params);
            }
        } else if (_actionCode.equals("setFacebookLoggerDebug")) {
            String debug = params.get("debug");
            boolean isDebug = false;
            try {
                // Boolean.parseBoolean does not throw. It returns true only for "true" in any
                // letter case, so null, "1" or "yes" all give false.
                isDebug = Boolean.parseBoolean(debug);
            }
            catch (Exception e) {
                LogUtil.e(TAG, "setFacebookLoggerDebug - debug - not convert boolean");
            }
            LogUtil.d(TAG, "setFacebookLoggerDebug is called");
            FennoLorSDK.setFacebookLoggerDebug(isDebug);
        } else if (_actionCode.equals("setFacebookAutoLogger")) {
            String enabled = params.get("enabled");
            boolean isEnabled = false;
            try {
                // Parsed the same way as setFacebookLoggerDebug: anything other than "true", in
                // any case, disables it.
                isEnabled = Boolean.parseBoolean(enabled);
            }
            catch (Exception e) {
                LogUtil.e(TAG, "setFacebookAutoLogger - enabled - not convert boolean");
            }
            LogUtil.d(TAG, "setFacebookAutoLogger is called");
            FennoLorSDK.setFacebookAutoLogger(isEnabled);
        } else if (_actionCode.equals("getChannelId")) {
            // Reports the channel id twice: through onGetChannelId when a callback is given, and
            // as the return value. A value of 0 stands for a missing or unparsable config entry.
            int channelId = this.getChannelId();
            if (customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<>();
                newParams.put("channelId", String.valueOf(channelId));
                customActionCallback.onAction("onGetChannelId", newParams);
            }
            returnValue = String.valueOf(channelId);
        } else if (_actionCode.equals("getAppId")) {
            // getAppid comes from the parent class. The value is returned and, when a callback
            // exists, also sent as onGetAppId.
            returnValue = this.getAppid();
            if (customActionCallback != null) {
                HashMap<String, String> newParams = new HashMap<>();
                newParams.put("appId", String.valueOf(returnValue));
                customActionCallback.onAction("onGetAppId", newParams);
            }
        }
        //绑定接口
        else if (_actionCode.equals("bind")) {
            // Opens the bind flow. Closing the bind page is reported by the init listener as
            // CLOSE_BIND_PAGE.
            FennoLorSDK.bind(this.getActivity());
        }
        else {

            // Matched Adjust actions return early, so they do not continue to the groups below;
            // unmatched names fall through.
            if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust")) {

                if (_actionCode.equals("sendAdjustEvent")) {
                    AdjustManager.getInstance(getActivity().getApplication()).sendAdjustEvent(params);
                    return "";
                }
                else if (_actionCode.equals("setAdjustOffLine")) {
                    // The key is spelled offLineModle, and its value is passed to AdjustManager as
                    // text.
                    String offLineModle = params.get("offLineModle");
                    AdjustManager.getInstance(getActivity().getApplication()).setAdjustOffLine(offLineModle);
                    return "";
                }
                else if (_actionCode.equals("setAdjustEnable")) {
                    String adjustEnable = params.get("adjustEnable");
                    AdjustManager.getInstance(getActivity().getApplication()).setAdjustEnable(adjustEnable);
                    return "";
                }
                else if (_actionCode.equals("setAdjustGdprForgetMe")) {
                    AdjustManager.getInstance(getActivity().getApplication()).setAdjustGdprForgetMe(getActivity());
                    return "";
                }
                else if (_actionCode.equals("getAdjustId")) {
                    // Immediate path. A non-null id, even an empty one, is delivered at once and
                    // logged to DaiZong with time 0. A null id returns an empty string now and
                    // starts getAdjustIdRepeat, which delivers onGetAdjustId later from a timer
                    // thread.
                    LogUtil.e(TAG, "customAction getAdjustId start!");
                    String adjustId = AdjustManager.getInstance(getActivity().getApplication()).getAdjustId();
                    if (adjustId == null) {
                        LogUtil.e(TAG, "customAction getAdjustId adjustId is error!");
                        returnValue = "";
                        getAdjustIdRepeat(customActionCallback);
                    }
                    else {
                        if (customActionCallback != null) {
                            HashMap<String, String> newParams = new HashMap<>();
                            newParams.put("adjustId", adjustId);
                            customActionCallback.onAction("onGetAdjustId", newParams);
                            LogUtil.e(TAG, "customAction onGetAdjustId callback!");
                        }

                        HashMap<String, String> sendParams = new HashMap<>();
                        sendParams.put("time", "0");
                        sendParams.put("adjustid", adjustId);
                        sendDaizongLog("reSetAdjustId", sendParams);
                        returnValue = adjustId;
                    }
                    LogUtil.e(TAG, "customAction getAdjustId end!");
                    return returnValue;
                }
                else if (_actionCode.equals("getGoogleAdId")) {
                    // Returns at once; the result map from AdjustManager is passed to
                    // onGetGoogleAdId unchanged.
                    AdjustManager.getInstance(getActivity().getApplication()).getGoogleAdId(getActivity(), new AdjustListener() {
                        @Override
                        public void onListener(HashMap<String, String> result) {
                            if (customActionCallback != null) {
                                customActionCallback.onAction("onGetGoogleAdId", result);
                            }
                        }
                    });
                    return "";
                }
            }

            // Matched AppsFlyer actions return early; names not matched here go on to the next
            // group.
            if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("AppsFlyer")) {

                if (_actionCode.equals("setAppsFlyerUserId")) {
                    LogUtil.d(TAG, "setAppsFlyerUserId is called");
                    // A null params map does nothing; a missing or empty id is logged and ignored.
                    if (params != null) {
                        String appsFlyerUserId = params.get("appsFlyerUserId");
                        if (!TextUtils.isEmpty(appsFlyerUserId)) {
                            AppsFlyerManager.getInstance(getActivity().getApplication()).setAppsFlyerUserId(appsFlyerUserId);
                        } else {
                            LogUtil.d(TAG, "setAppsFlyerUserId params error!");
                        }
                    }
                    return "";
                }
                else if (_actionCode.equals("getAppsFlyerId")) {
                    LogUtil.d(TAG, "getAppsFlyerId is called");
                    // The AppsFlyer id is both returned and sent as onGetAppsFlyerId.
                    String appsFlyerId = AppsFlyerManager.getInstance(getActivity().getApplication()).getAppsFlyerId(getActivity());
                    if (customActionCallback != null) {
                        HashMap<String, String> newParams = new HashMap<>();
                        newParams.put("appsFlyerId", appsFlyerId);
                        customActionCallback.onAction("onGetAppsFlyerId", newParams);
                    }
                    return appsFlyerId;
                }
                else if (_actionCode.equals("setAppsFlyerBetweenSession")) {
                    LogUtil.d(TAG, "setAppsFlyerBetweenSession is called");
                    if (params != null) {
                        String seconds = params.get("seconds");
                        // strToInt falls back to 5 when seconds is missing or not an integer: "30"
                        // gives 30, while null or "abc" gives 5.
                        AppsFlyerManager.getInstance(getActivity().getApplication()).setAppsFlyerBetweenSession(strToInt(seconds, 5));
                    }
                    return "";
                }
                else if (_actionCode.equals("setAppsCurrencyCode")) {
                    LogUtil.d(TAG, "setAppsCurrencyCode is called");
                    if (params != null) {
                        String currency = params.get("currency");
                        // A missing or empty currency is replaced by USD rather than rejected.
                        if (!TextUtils.isEmpty(currency)) {
                            AppsFlyerManager.getInstance(getActivity().getApplication()).setAppsCurrencyCode(currency);
                        } else {
                            AppsFlyerManager.getInstance(getActivity().getApplication()).setAppsCurrencyCode("USD");
                            LogUtil.d(TAG, "setAppsCurrencyCode params error!");
                        }
                    }
                    return "";
                }
                else if (_actionCode.equals("sendAppsFlyerEvent")) {
                    LogUtil.d(TAG, "sendAppsFlyerEvent is called start");

                    // The event is sent from the UI thread, and its result is posted back to the
                    // UI thread before onSendAppsFlyerEvent fires. The action returns before
                    // either happens. params must be non-null, because run reads from it.
                    final HashMap<String, String> saveParams = params;
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            String eventName = saveParams.get("eventName");
                            String eventValue = saveParams.get("eventValue");
                            AppsFlyerManager.getInstance(SDKBase.getActivity().getApplication()).sendAppsFlyerEvent(SDKBase.getActivity(), eventName, eventValue, new AppsFlyerListener() {
                                @Override
                                public void onListener(final HashMap<String, String> hashMap) {
                                    SDKBase.getActivity().runOnUiThread(new Runnable() {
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
                    return "";
                }
                else if (_actionCode.equals("setAppsFlyerOutOfStore")) {
                    if (params != null) {
                        String storeName = params.get("storeName");
                        if (TextUtils.isEmpty(storeName)) {
                            // An empty store name falls back to "Zalmemex".
                            storeName = "Zalmemex";
                        }
                        AppsFlyerManager.getInstance(getActivity().getApplication()).setAppsFlyerOutOfStore(storeName);
                    }
                    return "";
                }
                else if (_actionCode.equals("generateAppsFlyerInviteLink")) {
                    // The invite-link result arrives asynchronously and is posted to the UI thread
                    // as onGenerateAppsFlyerInviteLink.
                    AppsFlyerManager.getInstance(getActivity().getApplication()).generateAppsFlyerInviteLink(getActivity(), params, new AppsFlyerListener() {
                        @Override
                        public void onListener(final HashMap<String, String> hashMap) {
                            SDKBase.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (customActionCallback != null) {
                                        customActionCallback.onAction("onGenerateAppsFlyerInviteLink", hashMap);
                                    }
                                }
                            });
                        }
                    });
                    return "";
                }
            }

            // Quick guest login and auto login report success at once; the real outcome comes
            // through the init listener.
            if (_actionCode.equals("guestQuickLogin")) {//快速登录
                FennoLorSDK.quickStart(this.getActivity());
                returnValue = "success";
            }
            else if (_actionCode.equals("autoLogin")) {//自动登录
                FennoLorSDK.autoLogin();
                returnValue = "success";
            }
            else if (_actionCode.equals("getProductPrice")) {
                // Product ids are the keys of params, and the values are ignored:
                // {"gem_100":"x","gem_500":""} queries gem_100 and gem_500 in HashMap order.
                // customActionCallback must be non-null, because the price callback calls it
                // without a check.
                List<String> productIds = new ArrayList<>(params.keySet());

                FennoLorSDK.getProductPrice(this.getActivity(), productIds, new ZLPayGetPriceCallbackListener() {
                    @Override
                    public void onGetPriceCallBack(Map<String, String> map) {
                        HashMap<String, String> newParams = new HashMap<>(map);
                        customActionCallback.onAction("onGetProductPrice", newParams);
                    }
                });
            }
            else if (_actionCode.equals("getSUBSProductPrice")) {
                // Works like getProductPrice but for subscription products, reported as
                // onGetSUBSProductPrice.
                List<String> productIds = new ArrayList<>(params.keySet());

                FennoLorSDK.getSUBSProductPrice(this.getActivity(), productIds, new ZLPayGetPriceCallbackListener() {
                    @Override
                    public void onGetPriceCallBack(Map<String, String> map) {
                        HashMap<String, String> newParams = new HashMap<>(map);
                        customActionCallback.onAction("onGetSUBSProductPrice", newParams);
                    }
                });
            }
            else {
                // Matched Firebase actions return early. When Firebase is unsupported, these names
                // continue to the init and IronSource groups and then to the plugin.
                if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Firebase")) {
                    if (_actionCode.equals("sendFirebaseEvent")) {
                        FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).logEventToFirebase(params);
                        return "";
                    }
                    else if (_actionCode.equals("firebaseSetUserProperty")) {
                        FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).setUserPropertyToFirebase(params);
                        return "";
                    }
                    else if (_actionCode.equals("firebaseSetUserId")) {
                        FirebaseAnalyticsManager.getInstance(getActivity().getApplication()).setUserIDToFirebase(params);
                        return "";
                    }
                    else if (_actionCode.equals("firebaseSubscribeToTopic")) {
                        // Subscription results reach onFirebaseSubscribeToTopic only for
                        // functionCode 1. Unsubscribing sends no callback.
                        FirebaseMessageManager.getInstance().subscribeToTopic(params, new FirebaseMessageListener() {
                            @Override
                            public void onListener(int functionCode, String result) {
                                if (customActionCallback != null && functionCode == 1) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("result", result);
                                    customActionCallback.onAction("onFirebaseSubscribeToTopic", map);
                                }
                            }
                        });
                        return "";
                    }
                    else if (_actionCode.equals("firebaseUnsubscribeFromTopic")) {
                        FirebaseMessageManager.getInstance().unsubscribeFromTopic(params);
                        return "";
                    }
                    else if (_actionCode.equals("refreshFirebaseToken")) {
                        // The token is pulled from the result JSON with optString, so a missing
                        // key or bad JSON gives an empty token while the raw result is still
                        // passed on. Only functionCode 0 produces a callback.
                        FirebaseMessageManager.getInstance().getFirebaseMessageToken(new FirebaseMessageListener() {
                            @Override
                            public void onListener(int functionCode, String result) {
                                LogUtil.e(TAG, "onRefreshFirebaseToken functionCode:" + functionCode + " result: " + result);
                                if (customActionCallback != null && functionCode == 0) {
                                    HashMap<String, String> map = new HashMap<>();
                                    String token = "";
                                    try {
                                        JSONObject resultObject = new JSONObject(result);
                                        token = resultObject.optString("token", "");
                                    } catch (JSONException e) {
                                        Log.e(TAG,result,e);
                                    }
                                    map.put("token", token);
                                    map.put("result", result);
                                    customActionCallback.onAction("onRefreshFirebaseToken", map);
                                }
                            }
                        });
                        return "";
                    }
                    else if (_actionCode.equals("setUserIdentifier")) {//设置用户名
                        // Each of the three crash-report setters returns String.valueOf of
                        // whatever FirebaseCrashManager returns.
                        return String.valueOf(FirebaseCrashManager.getInstance().setUserId(params));
                    }
                    else if (_actionCode.equals("setCrashObjectValue")) {//设置崩溃自定义key
                        return String.valueOf(FirebaseCrashManager.getInstance().setCustomCrashKey(params));
                    }
                    else if (_actionCode.equals("setCustomCrashLog")) {//设置崩溃自定义log
                        return String.valueOf(FirebaseCrashManager.getInstance().setCustomCrashLog(params));
                    }
                    else if (_actionCode.equals("checkPrediction")) {//监测预测用户
                        // Returns "1" when checkPredictionName or sendEventName is missing or
                        // empty, and "0" otherwise, including when an exception is caught. The
                        // outcome of the remote check is only logged or acted on later, in the
                        // listener.
                        try {
                            String checkPredictionName = params.get("checkPredictionName");
                            String sendEventName = params.get("sendEventName");
                            if (checkPredictionName != null && !checkPredictionName.equals("") && sendEventName != null && !sendEventName.equals("")) {
                                // Looks up a resource named remote_config_defaults of type id;
                                // getIdentifier returns 0 when no such resource exists.
                                int remote_config_defaults_id = getActivity().getResources().getIdentifier("remote_config_defaults", "id", getActivity().getPackageName());
                                FirebaseRemoteManager.getInstance().setDefaultsAsync(remote_config_defaults_id);

                                FirebaseRemoteManager.getInstance().fetchAndActive(getActivity(), new FirebaseRemoteListener() {
                                    @Override
                                    public void onListener(int functionCode, String result) {
                                        // Runs for functionCode 0 whether or not the fetch itself
                                        // succeeded; isSuccess only changes which line is logged.
                                        if (functionCode == 0) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                boolean isSuccess = jsonObject.getBoolean("isSuccess");
                                                if (isSuccess) {
                                                    LogUtil.e(TAG, "checkPrediction get remote config fetch succeeded!");
                                                } else {
                                                    LogUtil.e(TAG, "checkPrediction get remote config fetch failed!");
                                                }
                                            } catch (JSONException e) {
                                                Log.e(TAG, "",e);
                                                LogUtil.e(TAG, "checkPrediction get remote config fetch exists json exception!");
                                            }

                                            Map<String, String> map = new HashMap<>();
                                            map.put("paramType", "0");
                                            map.put("paramKey", checkPredictionName);
                                            String value = FirebaseRemoteManager.getInstance().getParam(map);
                                            // Anything other than the exact text false counts as
                                            // true. Null, "true" or "yes" lead to sendEventName
                                            // being logged to Firebase, while "false" logs a
                                            // failure and sends nothing.
                                            if (value == null || !value.equals("false")) {
                                                value = "true";
                                            }

                                            boolean flag = Boolean.parseBoolean(value);
                                            if (flag) {
                                                LogUtil.e(TAG, "checkPrediction checkPredictionName succeeded!");
                                                Map<String, String> maps = new HashMap<>();
                                                maps.put("eventName", sendEventName);
                                                FirebaseAnalyticsManager.getInstance(SDKBase.getActivity().getApplication()).logEventToFirebase(maps);
                                            } else {
                                                LogUtil.e(TAG, "checkPrediction checkPredictionName failed!");
                                            }
                                        }

                                    }
                                });
                            }
                            else {
                                LogUtil.e(TAG, "checkPrediction params error!");
                                return "1";
                            }
                        }
                        catch (Exception e) {
                            LogUtil.e(TAG, "checkPrediction error!");
                            Log.e(TAG, "",e);
                        }
                        return "0";
                    }
                }

                // Returns "0" when the base reports init done and "-1" otherwise, and also sends
                // the value as onIsInit.
                if (_actionCode.equals("isInit")) {
                    String init = "-1";//default return isnot init

                    if (isInit()) {
                        init = "0";
                    }

                    returnValue = init;
                    if (customActionCallback != null) {
                        HashMap<String, String> newParams = new HashMap<>();
                        newParams.put("isInit", returnValue);
                        customActionCallback.onAction("onIsInit", newParams);
                    }
                }
                else if (_actionCode.equals("setUserAuanyExtInfo")) {
                    // Reads extinfo with no null check on params.
                    String extinfo = params.get("extinfo");
                    FennoLorSDK.setUserAuanyExtInfo(extinfo);
                }
                else if (_actionCode.equals("testCrashlytics")) {
                    // Throws an uncaught RuntimeException on a new thread, away from the caller's
                    // thread. The action itself returns at once with an empty value.
                    new Thread()
                    {
                        @Override
                        public void run() {
                            super.run();
                            throw new RuntimeException("This is a Test Exception");
                        }
                    }.start();
                }
                else {

                    // For IronSource, ironSourceInit must run first, because the show and custom
                    // calls return null until isIronSourceInit is set. Unmatched names, and all of
                    // these names when IronSource is unsupported, fall through to the helpers
                    // below.
                    if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
                        if (_actionCode.equals("ironSourceAdvancedSettings")) {
                            // methodName is removed from the caller's map, so only the remaining
                            // entries are passed as settings. Only result code 1001 reaches the
                            // game, tagged with methodBackName onSetSegment; other codes are
                            // logged.
                            String methodName = params.remove("methodName");
                            ZLIronSourceAdsManager.getInstance(getActivity()).advancedSettings(methodName, params, new ZLIronSourceAdvanceSettingsListener() {
                                @Override
                                public void onAdvanceSettingsListener(int functionCode, Map<String, String> result) {
                                    if (functionCode == 1001) {
                                        if (customActionCallback != null) {
                                            HashMap<String, String> map = new HashMap<>(result);
                                            map.put("methodBackName", "onSetSegment");//自定义的回调方法名
                                            customActionCallback.onAction("onIronSourceAdvancedSettings", map);
                                        }
                                    }
                                    else {
                                        LogUtil.i(TAG, "其它接口没有回调逻辑");
                                    }
                                }
                            });
                            return "";
                        }
                        else if (_actionCode.equals("ironSourceAddImpressionDataListener")) {
                            //Ironsource 增加展示回调监听
                            if (customActionCallback == null) {
                                // Without a callback there is nowhere to send impression data, so
                                // the action returns null and registers nothing.
                                LogUtil.e(TAG, "IronSource SDK 没有设置广告类型监听回调接口");
                                return null;
                            }

                            ZLIronSourceAdsManager.getInstance(getActivity()).addImpressionDataListener(new ZLIronSourceImpressionDataListener() {
                                @Override
                                public void onImpressionDataListener(Map<String, String> map) {
                                    Log.e(TAG, "onImpressionDataListener: " + map.toString() );
                                    customActionCallback.onAction("onIronSourceAddImpressionDataListener", new HashMap<>(map));
                                }
                            });

                            return "";
                        }
                        else if (_actionCode.equals("ironSourceInit")) {
                            //Ironsource 初始化
                            if (customActionCallback == null) {
                                LogUtil.e(TAG, "IronSource SDK 初始化没有设置广告回调接口");
                                return null;
                            }

                            // The ad listener is set before init, so events fired during init
                            // already have a target. RewardedVideo, Interstitial and OfferWall get
                            // their own callback names; any other type, such as Banner or an
                            // unknown string, is reported as onIronSourceBanner.
                            ZLIronSourceAdsManager.getInstance(getActivity()).setAdsListener(getActivity(), new ZLIronSourceAdsListener() {
                                @Override
                                public void onAdsListener(String adType, Map<String, String> result) {
                                    HashMap<String, String> map = new HashMap(result);
                                    //通过该回调函数，方便出来不同广告类型回调函数
                                    String functionCallBackName;
                                    switch (adType) {
                                        case "RewardedVideo": {
                                            functionCallBackName = "onIronSourceRewardedVideo";
                                        }  break;
                                        case "Interstitial": {
                                            functionCallBackName = "onIronSourceInterstitial";
                                        }  break;
                                        case "OfferWall": {
                                            functionCallBackName = "onIronSourceOfferWall";
                                        }  break;
                                        default: {
                                            functionCallBackName = "onIronSourceBanner";
                                        }  break;
                                    }
                                    customActionCallback.onAction(functionCallBackName, map);
                                }
                            });

                            ZLIronSourceAdsManager.getInstance(getActivity()).init(getActivity());
                            // Set right after init is called, without waiting for an init result.
                            isIronSourceInit = true;
                            return "";
                        }
                        else if (_actionCode.equals("ironSourceAdsShow")) {
                            //Ironsource 展示广告
                            if (!isIronSourceInit) {
                                LogUtil.e(TAG, "IronSource 平台的广告 SDK 还未初始化");
                                return null;
                            }

                            // Maps game-side names to IronSource types: ironSourceInterstitial
                            // becomes Interstitial, a null adsType becomes RewardedVideo, and an
                            // unrecognised value such as foo becomes Banner. adsId may be null.
                            String adsType = params.get("adsType");
                            String adsId = params.get("adsId");//广告位id，可以不传
                            if (adsType != null) {
                                switch (adsType) {
                                    case "ironSourceRewardedVideo": {
                                        adsType = "RewardedVideo";
                                    } break;
                                    case "ironSourceInterstitial": {
                                        adsType = "Interstitial";
                                    } break;
                                    case "ironSourceOfferWall": {
                                        adsType = "OfferWall";
                                    } break;
                                    default: {
                                        adsType = "Banner";
                                    } break;
                                }
                            }
                            else {
                                adsType = "RewardedVideo";
                            }

                            ZLIronSourceAdsManager.getInstance(getActivity()).showAds(adsType, adsId);
                            return "";
                        }
                        else if (_actionCode.equals("ironSourceCustomAction")) {
                            //Ironsource 调用某个接口，可以自定义接口调用
                            if (!isIronSourceInit) {
                                LogUtil.e(TAG, "IronSource 平台的广告 SDK 还未初始化");
                                return null;
                            }

                            // methodName is taken out of the caller's map and the rest is passed
                            // as arguments. The manager's return value is returned as it is.
                            String methodName = params.remove("methodName");//方法名字
                            return ZLIronSourceAdsManager.getInstance(getActivity()).customAction(methodName, params);//移除methodName后的params作为参数
                        }
                    }

                    // The helpers below run regardless of platform support. A missing or empty
                    // packageName falls back to this app's own package.
                    if (_actionCode.equals("openGooglePlayStore")) {
                        String appPackageName = params.get("packageName");
                        if (appPackageName == null || appPackageName.equals("")) {
                            appPackageName = getActivity().getApplication().getPackageName();
                            LogUtil.e(TAG,"openGooglePlayStore appPackageName param is null! new appPackageName = " + appPackageName);
                        }

                        FennoLorSDK.openGooglePlayStore(appPackageName);
                        return "0";
                    }
                    else if (_actionCode.equals("checkAndShowNotification")) {
                        // notificationType is removed before the map is passed on. addNotification
                        // selects code 1000; anything else, including a missing type, selects
                        // 1002. These are the codes the notification listener reports as
                        // addNotification and updateNotification.
                        String notificationType = params.remove("notificationType");
                        if (notificationType != null && notificationType.equals("addNotification")) {
                            ZLNotificationCheckManager.getInstance(getActivity()).checkAndShowNotification(1000, params);
                        }
                        else {
                            ZLNotificationCheckManager.getInstance(getActivity()).checkAndShowNotification(1002, params);
                        }
                        return "";
                    }
                    else if (_actionCode.equals("deleteAllNotificationOrAlarm")) {
                        ZLNotificationCheckManager.getInstance(getActivity()).deleteAllNotificationOrAlarm();
                        return "";
                    }
                    else if (_actionCode.equals("deleteNotificationOrAlarmByNotificationId")) {
                        // The id must parse as an int: "12" deletes notification 12. An empty,
                        // missing or non-numeric id returns null and deletes nothing.
                        String notificationId = params.get("notificationId");
                        if (notificationId != null && !notificationId.equals("")) {
                            int notificationID;
                            try {
                                notificationID = Integer.parseInt(notificationId);
                            }
                            catch (NumberFormatException e) {
                                Log.e(TAG,"",e);
                                LogUtil.e(TAG, "删除通知或者定时闹钟的通知 ID 不为整型数据");
                                return null;
                            }

                            ZLNotificationCheckManager.getInstance(getActivity()).deleteNotificationOrAlarmByNotificationId(notificationID);
                            return "";
                        }
                        else {
                            LogUtil.e(TAG, "删除通知或者定时闹钟的通知 ID 为空");
                            return null;
                        }
                    }
                    else if (_actionCode.equals("getDeviceId")) {
                        // customActionCallback must be non-null, because the device id result is
                        // passed to it without a check.
                        FennoLorSDK.getDeviceId(getActivity(),new ZLGetDeviceIdCallBack() {
                            @Override
                            public void onGetDeviceIdCallBack(HashMap<String, String> hashMap) {
                                LogUtil.e(TAG,"onGetDeviceIdCallBack get deviceId back!");
                                customActionCallback.onAction("onGetDeviceId",hashMap);
                            }
                        });
                        return "";
                    }
                    else if (_actionCode.equals("consumePurchase")) {
                        // A missing or empty purchaseOrderId returns an empty string without
                        // consuming anything.
                        String consumeOrderId = params.get("purchaseOrderId");
                        if (consumeOrderId == null || TextUtils.isEmpty(consumeOrderId)) {
                            LogUtil.e(TAG,"consumePurchase purchaseOrderId error!");
                            return "";
                        }
                        FennoLorSDK.consumePurchaseStandAlone(getActivity(),consumeOrderId);
                        return "";
                    }
                    else if (_actionCode.equals("checkOwnPurchases")) {
                        FennoLorSDK.queryGooglePayPurchases(getActivity());
                        return "";
                    }
                    else if (_actionCode.equals("openNotificationsPermission")) {
                        ZLNotificationCheckManager.getInstance(getActivity()).openNotificationsPermission(getActivity());
                        return "";
                    }
                    else if (_actionCode.equals("areNotificationsEnabled")) {
                        ZLNotificationCheckManager.getInstance(getActivity()).areNotificationsEnabled();
                        return "";
                    }
                    else if (_actionCode.equals("getGuestUseridBacakgroundFromSDKServer")) {
                        // params is copied before the call. A null or empty map is answered with
                        // state -1 under the same callback name. This branch does not return, so
                        // the action then also goes to the plugin dispatch at the end, whose
                        // result becomes the return value.
                        if (params != null && params.size() > 0) {
                            LogUtil.i(TAG, "getGuestUseridBacakgroundFromSDKServer start!");
                            HashMap<String,String> getGuestUserIdParams = new HashMap<>(params);
                            FennoLorSDK.getGuestUseridBacakgroundFromSDKServer(getGuestUserIdParams, new ZLGetGuestUserIdCallBack() {
                                @Override
                                public void onGetUserIdCallBack(HashMap<String, String> stringStringHashMap) {
                                    LogUtil.i(TAG, "getGuestUseridBacakgroundFromSDKServer back!");
                                    HashMap<String,String> callbackParams = new HashMap<>(stringStringHashMap);
                                    if (customActionCallback != null) {
                                        customActionCallback.onAction("onGetGuestUseridBacakgroundFromSDKServer",callbackParams);
                                    }
                                }
                            });
                        }
                        else {
                            LogUtil.e(TAG, "getGuestUseridBacakgroundFromSDKServer params error!");
                            if (customActionCallback != null) {
                                HashMap<String,String> map = new HashMap<>();
                                map.put("state","-1");
                                map.put("msg","getGuestUseridBacakgroundFromSDKServer params error!");
                                customActionCallback.onAction("onGetGuestUseridBacakgroundFromSDKServer",map);
                            }
                            else {
                                LogUtil.e(TAG, "getGuestUseridBacakgroundFromSDKServer customActionCallback onfail!");
                            }
                        }
                    }
                    else if (_actionCode.equals("loginWithFacebook")) {
                        // Facebook login runs in two steps. On success, the Facebook user info
                        // request is made and its entries are merged into the login map,
                        // overwriting keys with the same name, before onLoginWithFacebook fires.
                        // On failure only the second message argument is sent, as msg.
                        // customActionCallback is used without a null check.
                        LogUtil.d(TAG, "loginThirdPlatform facebook start!");
                        FennoLorSDK.loginThirdPlatform("facebook", new ZLThirdLoginCallBack() {
                            @Override
                            public void onFail(String s, String s1) {
                                LogUtil.d(TAG, "loginThirdPlatform facebook onfail!");
                                HashMap<String,String> map = new HashMap<>();
                                map.put("msg",s1);
                                customActionCallback.onAction("onLoginWithFacebook",map);
                            }

                            @Override
                            public void onSuccess(final HashMap<String, String> hashMap) {
                                LogUtil.d(TAG, "loginThirdPlatform facebook onSuccess and requestUserInfo!");
                                ZLThirdParty.getInstance().customAction(SDKBase.getActivity(), 1004, "requestFacebookUserInfo", new HashMap<>(), new ZLThirdSDKCustomActionCallback() {
                                    @Override
                                    public void onCustomActionCallback(HashMap<String, String> params) {
                                        ZLThirdLogUtil.logI(" platformname=Facebook  customAction fun = requestFacebookUserInfo callbackinfo = " + params.toString());
                                        hashMap.putAll(params);
                                        customActionCallback.onAction("onLoginWithFacebook",hashMap);
                                        LogUtil.d(TAG, "loginThirdPlatform facebook onSuccess!");
                                    }
                                });
                            }
                        });
                        return "";
                    }
                    else if (_actionCode.equals("getUserIdWithFacebookInfo")) {
                        LogUtil.d(TAG, "getUserIdWithFacebookInfo start!");

                        // thirdUserId must be non-null but may be empty, while thirdToken must be
                        // non-empty; any other case falls through to an error map with msg.
                        // Success, failure and bad input are all sent as
                        // onGetUserIdWithFacebookInfo, so the game tells them apart from the map
                        // contents.
                        if (params != null && params.size() > 0)
                        {
                            String thirdUserId = params.get("thirdUserId");
                            String thirdToken = params.get("thirdToken");

                            if (!(thirdUserId == null || thirdToken == null || TextUtils.isEmpty(thirdToken))) {
                                FennoLorSDK.thirdLoginWithTokenExt("facebook",thirdUserId,thirdToken, new ZLThirdLoginWithTokenExtCallBack() {
                                    @Override
                                    public void onFail(HashMap<String, String> hashMap) {
                                        LogUtil.d(TAG,"onGetUserIdWithFacebookInfo fail!");
                                        customActionCallback.onAction("onGetUserIdWithFacebookInfo",hashMap);
                                    }

                                    @Override
                                    public void onSuccess(HashMap<String, String> hashMap) {
                                        LogUtil.d(TAG,"getUserIdWithFacebookInfo Success!");
                                        customActionCallback.onAction("onGetUserIdWithFacebookInfo",hashMap);
                                    }
                                });

                                return "";
                            }
                        }
                        LogUtil.d(TAG,"onGetUserIdWithFacebookInfo fail!");
                        HashMap<String,String> map = new HashMap<>();
                        map.put("msg","onGetUserIdWithFacebookInfo fail params error!");
                        customActionCallback.onAction("onGetUserIdWithFacebookInfo",map);
                        return "";
                    }
                    else if (_actionCode.equals("bindWithFacebookInfo")) {
                        LogUtil.d(TAG, "bindWithFacebookInfo start!");

                        if (params != null && params.size() > 0)
                        {
                            String thirdUserId = params.get("thirdUserId");
                            String thirdToken = params.get("thirdToken");
                            // sdk用户信息
                            String userId = params.get("userId");
                            String token = params.get("token");
                            // userId and token must be non-empty, thirdUserId non-null and
                            // thirdToken non-empty. Otherwise the error map below is sent under
                            // the same callback name used for success and failure.
                            if (!(userId == null || token == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token) ||
                                    thirdUserId == null || thirdToken == null || TextUtils.isEmpty(thirdToken))) {
                                FennoLorSDK.bindThirdPlatformWithTokenExt(userId, token, "facebook",thirdUserId,thirdToken, new ZLBindThirdPlatformWithTokenExtCallBack() {
                                    @Override
                                    public void onFail(HashMap<String,String> hashMap) {
                                        LogUtil.d(TAG,"bindWithFacebookInfo fail!");
                                        customActionCallback.onAction("onBindWithFacebookInfo",hashMap);
                                    }
                                    @Override
                                    public void onSuccess(HashMap<String, String> hashMap) {
                                        LogUtil.d(TAG,"bindWithFacebookInfo Success!");
                                        customActionCallback.onAction("onBindWithFacebookInfo",hashMap);
                                    }
                                });

                                return "";
                            }
                        }

                        LogUtil.d(TAG,"bindWithFacebookInfo fail!");
                        HashMap<String,String>  map = new HashMap<>();
                        map.put("msg","bindWithFacebookInfo fail params error!");
                        customActionCallback.onAction("onBindWithFacebookInfo",map);
                        return "";
                    }
                    else if (_actionCode.equals("loginWithSDKToken")) {
                        LogUtil.d(TAG, "loginWithSDKToken start!");

                        // Requires a non-empty userId and token. Missing values, or a null or
                        // empty map, lead to the msg-only error callback below.
                        if (params != null && params.size() > 0) {
                            String userId = params.get("userId");
                            String token = params.get("token");
                            if (!(userId == null || token == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token))) {
                                FennoLorSDK.loginWithTokenExt(userId, token, new ZLLoginWithTokenExtCallBack() {
                                    @Override
                                    public void onFail(HashMap<String, String> hashMap) {
                                        LogUtil.d(TAG,"loginWithSDKToken fail!");
                                        customActionCallback.onAction("onLoginWithSDKToken",hashMap);
                                    }

                                    @Override
                                    public void onSuccess(HashMap<String, String> hashMap) {

                                        LogUtil.d(TAG,"loginWithSDKToken Success!");
                                        customActionCallback.onAction("onLoginWithSDKToken",hashMap);
                                    }
                                });

                                return "";
                            }
                        }

                        LogUtil.d(TAG,"loginWithSDKToken fail!");
                        HashMap<String,String>  map = new HashMap<>();
                        map.put("msg","loginWithSDKToken fail params error!");
                        customActionCallback.onAction("onLoginWithSDKToken",map);
                        return "";
                    }
                    else if (_actionCode.equals("openUrl")) {
                        // Runs on the UI thread. The browser's state code is sent as flag in
                        // onOpenUrl. params must be non-null, because it is logged first.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ZLLog.getInstance().i("40000008", params.toString());
                                ZLBrowser zlBrowser = new ZLBrowser(SDKBase.getActivity());
                                zlBrowser.pushBuiltInBrowserWebview(params, new ZLBrowser.ZLBrowserCallback() {
                                    @Override
                                    public void onListener(int state) {
                                        HashMap<String,String> param = new HashMap<>();
                                        param.put("flag",state + "");
                                        customActionCallback.onAction("onOpenUrl",param);
                                    }
                                });
                            }
                        });
                        return "";
                    }
                    else if (_actionCode.equals("openLogConsole")) {
                        // The console actions do not return, so they also continue into the plugin
                        // dispatch below.
                        ZLLog.getInstance().openConsole();
                    }
                    else if (_actionCode.equals("closeLogConsole")) {
                        ZLLog.getInstance().closeConsole();
                    }

                    //交给插件处理，插件未处理时交给父类
                    String handleRes = UnisdkInterfacePlugin.onCustomAction(this, getInitConfig(), getLoginConfig(), getPayConfig(), _actionCode, params, customActionCallback);
                    // UnisdkInterfacePlugin returns null to mean the action was not handled. Only
                    // then does the parent's customAction run, and its result is returned.
                    if (handleRes == null) {
                        returnValue = super.customAction(_actionCode, params, customActionCallback);
                    }
                    else {
                        returnValue = handleRes;
                    }
                }
            }
        }

        // Reached by branches that did not return early. The value may be empty, a value set
        // above, or the plugin or parent result.
        return returnValue;
    }

    /**
     * Parses str as an int and returns the given default on NumberFormatException, which
     * Integer.parseInt also throws for null. So strToInt(null, 5) gives 5.
     */
    private int strToInt(String str, int result) {
        int res = result;
        try {
            res = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            Log.e(TAG,"",e);
        }
        return res;
    }

    /**
     * Chooses a Line share by shareType: 1 is image, 2 is video, and an empty, missing or other
     * value is text. Each kind needs its field (description, imagePath or videoPath) to be
     * non-empty, or onShare2Line reports stateCode -1. The full incoming map is passed to
     * FennoLorSDK with share code 3005, 3002 or 3004.
     */
    private void shareLine(Map<String, String> map, final CustomActionCallBack customActionCallBack) {
        LogUtil.i(TAG, "shareLine params " + map.toString());
        String shareType = map.get("shareType");
        String description = map.get("description");
        String imagePath = map.get("imagePath");
        String videoPath = map.get("videoPath");

        // One result map serves both the error path and the async callback, and it is filled just
        // before onShare2Line is called.
        final HashMap<String,String> resultMap = new HashMap<>();

        // For example, shareType "3" or null is treated as text here, unlike shareTW, where "3"
        // selects image-text.
        if (TextUtils.isEmpty(shareType) || !(shareType.equals("1") || shareType.equals("2"))) {
            if (TextUtils.isEmpty(description)) {
                LogUtil.e(TAG, "shareLine text share params is wrong");
                if (customActionCallBack != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "line");
                    resultMap.put("message", "line text share params error");
                    customActionCallBack.onAction("onShare2Line", resultMap);
                }
            } else {
                //文字分享
                LogUtil.i(TAG, "shareLine text share params start");
                HashMap<String, String> shareParams = new HashMap<>();
                shareParams.put("description", description);
                FennoLorSDK.shareGameAppWithType(map, ThirdSDKUtils.PLATFORM_LINE, 3005, new ZLShareCallbackListener() {
                    @Override
                    public void onResponse(int stateCode, String platform, String message) {
                        LogUtil.e(TAG, "line text share stateCode: " + stateCode + " platform: " + platform + " message: " + message);
                        if (customActionCallBack != null) {
                            resultMap.put("stateCode", String.valueOf(stateCode));
                            resultMap.put("platform", "line");
                            resultMap.put("message", message);
                            customActionCallBack.onAction("onShare2Line", resultMap);
                        }
                    }
                });
            }
        } else if (shareType.equals("1")) {
            if (TextUtils.isEmpty(imagePath)) {
                LogUtil.e(TAG, "shareLine image share params is wrong");
                if (customActionCallBack != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "line");
                    resultMap.put("message", "line image share params error");
                    customActionCallBack.onAction("onShare2Line", resultMap);
                }
                return;
            } else {
                LogUtil.i(TAG, "shareLine image share params start");
                HashMap<String, String> shareParams = new HashMap<>();
                shareParams.put("imagePath", imagePath);
                FennoLorSDK.shareGameAppWithType(map, ThirdSDKUtils.PLATFORM_LINE, 3002, new ZLShareCallbackListener() {
                    @Override
                    public void onResponse(int stateCode, String platform, String message) {
                        LogUtil.e(TAG, "line image share stateCode: " + stateCode + " platform: " + platform + " message: " + message);
                        if (customActionCallBack != null) {
                            resultMap.put("stateCode", String.valueOf(stateCode));
                            resultMap.put("platform", "line");
                            resultMap.put("message", message);
                            customActionCallBack.onAction("onShare2Line", resultMap);
                        }
                    }
                });
            }
        } else if (shareType.equals("2")) {
            if (TextUtils.isEmpty(videoPath)) {
                LogUtil.e(TAG, "shareLine video share params is wrong");
                if (customActionCallBack != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "line");
                    resultMap.put("message", "line video share params error");
                    customActionCallBack.onAction("onShare2Line", resultMap);
                }
                return;
            } else {
                LogUtil.i(TAG, "shareLine video share params start");
                HashMap<String, String> shareParams = new HashMap<>();
                shareParams.put("videoPath", videoPath);
                FennoLorSDK.shareGameAppWithType(map, ThirdSDKUtils.PLATFORM_LINE, 3004, new ZLShareCallbackListener() {
                    @Override
                    public void onResponse(int stateCode, String platform, String message) {
                        LogUtil.e(TAG, "line video share stateCode: " + stateCode + " platform: " + platform + " message: " + message);
                        if (customActionCallBack != null) {
                            resultMap.put("stateCode", String.valueOf(stateCode));
                            resultMap.put("platform", "line");
                            resultMap.put("message", message);
                            customActionCallBack.onAction("onShare2Line", resultMap);
                        }
                    }
                });
            }
        }
    }

    /**
     * Chooses a Twitter share by shareType: empty or 0 is text (code 3005), 1 is image (3002), 2
     * is video (3004), and any other value is image-text (3008). A missing required field reports
     * stateCode -1 through onShare2Twitter. The incoming map is passed to FennoLorSDK as it is.
     */
    private void shareTW(Map<String, String> map, final CustomActionCallBack customActionCallBack) {
        LogUtil.i(TAG, "shareTW params " + map.toString());
        String shareType = map.get("shareType");
        String description = map.get("description");
        String imagePath = map.get("imagePath");
        String videoPath = map.get("videoPath");

        final HashMap<String,String> resultMap = new HashMap<>();

        if (TextUtils.isEmpty(shareType) || shareType.equals("0")) {
            if (TextUtils.isEmpty(description)) {
                LogUtil.e(TAG, "shareTW text share params is wrong");
                if (customActionCallBack != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "twitter");
                    resultMap.put("message", "twitter text share params error");
                    customActionCallBack.onAction("onShare2Twitter", resultMap);
                }
            } else {
                //文字分享
                LogUtil.i(TAG, "shareTW text share params start");
                HashMap<String, String> shareParams = new HashMap<>();
                shareParams.put("description", description);
                FennoLorSDK.shareGameAppWithType(map, ThirdSDKUtils.PLATFORM_TWITTER, 3005, new ZLShareCallbackListener() {
                    @Override
                    public void onResponse(int stateCode, String platform, String message) {
                        LogUtil.e(TAG, "twitter text share stateCode: " + stateCode + " platform: " + platform + " message: " + message);
                        if (customActionCallBack != null) {
                            resultMap.put("stateCode", String.valueOf(stateCode));
                            resultMap.put("platform", "twitter");
                            resultMap.put("message", message);
                            customActionCallBack.onAction("onShare2Twitter", resultMap);
                        }
                    }
                });
            }
        } else if (shareType.equals("1")) {
            if (TextUtils.isEmpty(imagePath)) {
                LogUtil.e(TAG, "shareTW image share params is wrong");
                if (customActionCallBack != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "twitter");
                    resultMap.put("message", "twitter image share params error");
                    customActionCallBack.onAction("onShare2Twitter", resultMap);
                }
                return;
            } else {
                LogUtil.i(TAG, "shareTW image share params start");
                HashMap<String, String> shareParams = new HashMap<>();
                shareParams.put("imagePath", imagePath);
                FennoLorSDK.shareGameAppWithType(map, ThirdSDKUtils.PLATFORM_TWITTER, 3002, new ZLShareCallbackListener() {
                    @Override
                    public void onResponse(int stateCode, String platform, String message) {
                        LogUtil.e(TAG, "twitter image share stateCode: " + stateCode + " platform: " + platform + " message: " + message);
                        if (customActionCallBack != null) {
                            resultMap.put("stateCode", String.valueOf(stateCode));
                            resultMap.put("platform", "twitter");
                            resultMap.put("message", message);
                            customActionCallBack.onAction("onShare2Twitter", resultMap);
                        }
                    }
                });
            }
        } else if (shareType.equals("2")) {
            if (TextUtils.isEmpty(videoPath)) {
                LogUtil.e(TAG, "shareTW video share params is wrong");
                if (customActionCallBack != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "twitter");
                    resultMap.put("message", "twitter video share params error");
                    customActionCallBack.onAction("onShare2Twitter", resultMap);
                }
                return;
            } else {
                LogUtil.i(TAG, "shareTW video share params start");
                HashMap<String, String> shareParams = new HashMap<>();
                shareParams.put("videoPath", videoPath);
                FennoLorSDK.shareGameAppWithType(map, ThirdSDKUtils.PLATFORM_TWITTER, 3004, new ZLShareCallbackListener() {
                    @Override
                    public void onResponse(int stateCode, String platform, String message) {
                        LogUtil.e(TAG, "twitter video share stateCode: " + stateCode + " platform: " + platform + " message: " + message);
                        if (customActionCallBack != null) {
                            resultMap.put("stateCode", String.valueOf(stateCode));
                            resultMap.put("platform", "twitter");
                            resultMap.put("message", message);
                            customActionCallBack.onAction("onShare2Twitter", resultMap);
                        }
                    }
                });
            }
        } else {
            // Reached for values such as "3". Both description and imagePath must be non-empty.
            if (TextUtils.isEmpty(description) || TextUtils.isEmpty(imagePath)) {
                LogUtil.e(TAG, "shareTW image-text share params is wrong");
                if (customActionCallBack != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "twitter");
                    resultMap.put("message", "twitter image-text share params error");
                    customActionCallBack.onAction("onShare2Twitter", resultMap);
                }
            } else {
                LogUtil.i(TAG, "shareTW image-text share params start");
                HashMap<String, String> shareParams = new HashMap<>();
                shareParams.put("description", description);
                shareParams.put("imagePath", description);
                FennoLorSDK.shareGameAppWithType(map, ThirdSDKUtils.PLATFORM_TWITTER, 3008, new ZLShareCallbackListener() {
                    @Override
                    public void onResponse(int stateCode, String platform, String message) {
                        LogUtil.e(TAG, "twitter image-text share stateCode: " + stateCode + " platform: " + platform + " message: " + message);
                        if (customActionCallBack != null) {
                            resultMap.put("stateCode", String.valueOf(stateCode));
                            resultMap.put("platform", "twitter");
                            resultMap.put("message", message);
                            customActionCallBack.onAction("onShare2Twitter", resultMap);
                        }
                    }
                });
            }
        }
    }

    /**
     * A map without a shareType key gives the default, such as "0" for shareFB.
     */
    private static String valueOrDefault(Map<String, String> map, String key, String defaultValue) {
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * Chooses a Facebook share by shareType, defaulting to 0 when the key is absent: 0 shares a
     * link (code 3000, needs targetUrl), 1 an image (3002, needs imageUrl) and 2 a video (3004,
     * needs videoPath). Other types, or missing fields, report stateCode -1 through
     * onShare2Facebook.
     */
    private void shareFB(Map<String, String> map, final CustomActionCallBack customActionCallBack) {
        LogUtil.i(TAG, "shareFB params " + map.toString());
        // valueOrDefault gives the default only when a key is absent. A key mapped to null stays
        // null.
        String imageUrl = valueOrDefault(map, "imageUrl", "");
        String videoPath = valueOrDefault(map, "videoPath", "");
        String title = valueOrDefault(map, "title", "");
        String description = valueOrDefault(map, "description", "");
        String targetUrl = valueOrDefault(map, "targetUrl", "");
        String type = valueOrDefault(map, "shareType", "0");

        LogUtil.i("fennolor", "share FB");

        // The share map is rebuilt with five keys only, so other caller keys, shareType included,
        // are not forwarded. Keys absent from the input arrive as empty strings.
        map = new HashMap<>();
        map.put("imageUrl", imageUrl);
        map.put("videoPath",videoPath);
        map.put("title", title);
        map.put("description",description);
        map.put("targetUrl", targetUrl);

        final HashMap<String,String> resultMap = new HashMap<>();

        // Matching is on exact text, so " 1" or "01" goes to the default branch.
        switch (type){
            case "1":
                //图片
                if (imageUrl != null && !imageUrl.equals("")) {
                    FennoLorSDK.shareGameAppWithType(map, ThirdSDKUtils.PLATFORM_FB, 3002, new ZLShareCallbackListener() {
                        @Override
                        public void onResponse(int stateCode, String platform, String message) {
                            LogUtil.e(TAG, "facebook image share stateCode: " + stateCode + " platform: " + platform + " message: " + message);
                            if (customActionCallBack != null) {
                                resultMap.put("stateCode", String.valueOf(stateCode));
                                resultMap.put("platform", "facebook");
                                resultMap.put("message", message);
                                customActionCallBack.onAction("onShare2Facebook",resultMap);
                            }
                        }
                    });
                } else {
                    LogUtil.e("fennolor", "share params error");
                    if (customActionCallBack != null) {
                        resultMap.put("stateCode", "-1");
                        resultMap.put("platform", "facebook");
                        resultMap.put("message", "facebook image share params error");
                        customActionCallBack.onAction("onShare2Facebook",resultMap);
                    }
                }
                break;
            case "2":
                //视频
                if (videoPath != null && !videoPath.equals("")) {
                    FennoLorSDK.shareGameAppWithType(map, ThirdSDKUtils.PLATFORM_FB, 3004, new ZLShareCallbackListener() {
                        @Override
                        public void onResponse(int stateCode, String platform, String message) {
                            LogUtil.e(TAG, "facebook video share stateCode: " + stateCode + " platform: " + platform + " message: " + message);
                            if (customActionCallBack != null) {
                                resultMap.put("stateCode", String.valueOf(stateCode));
                                resultMap.put("platform", "facebook");
                                resultMap.put("message", message);
                                customActionCallBack.onAction("onShare2Facebook",resultMap);
                            }
                        }
                    });
                } else {
                    LogUtil.e("fennolor", "share params error");
                    if (customActionCallBack != null) {
                        resultMap.put("stateCode", "-1");
                        resultMap.put("platform", "facebook");
                        resultMap.put("message", "facebook video share params error");
                        customActionCallBack.onAction("onShare2Facebook",resultMap);
                    }
                }
                break;
            case "0":
                //默认，按照link形式分享
                if (targetUrl != null && !targetUrl.equals("")) {
                    FennoLorSDK.shareGameAppWithType(map, ThirdSDKUtils.PLATFORM_FB, 3000, new ZLShareCallbackListener() {
                        @Override
                        public void onResponse(int stateCode, String platform, String message) {
                            LogUtil.e(TAG, "facebook link share stateCode: " + stateCode + " platform: " + platform + " message: " + message);
                            if (customActionCallBack != null) {
                                resultMap.put("stateCode", String.valueOf(stateCode));
                                resultMap.put("platform", "facebook");
                                resultMap.put("message", message);
                                customActionCallBack.onAction("onShare2Facebook",resultMap);
                            }
                        }
                    });
                } else {
                    LogUtil.e(TAG, "share params error");
                    if (customActionCallBack != null) {
                        resultMap.put("stateCode", "-1");
                        resultMap.put("platform", "facebook");
                        resultMap.put("message", "facebook link share params error");
                        customActionCallBack.onAction("onShare2Facebook",resultMap);
                    }
                }
                break;

            default:
                //其他类型
                LogUtil.e("fennolor", "share facebook type error, type:" + type);
                if (customActionCallBack != null) {
                    resultMap.put("stateCode", "-1");
                    resultMap.put("platform", "facebook");
                    resultMap.put("message", "facebook share type is error");
                    customActionCallBack.onAction("onShare2Facebook",resultMap);
                }
                break;
        }
    }

    /**
     * Shares an image with share code 3002 to the platform the caller names. platform,
     * picture_path, describe, linkUrl and title must all be non-empty, or onSharePicture reports
     * stateCode -1 and platform none. A missing title is first replaced by the app label.
     */
    private void sharePicture(Map<String,String> map, final CustomActionCallBack customActionCallBack) {
        LogUtil.i(TAG, "sharePicture params " + map.toString());
        String platform = map.get("platform");
        String imageUrl = map.get("picture_path");
        String title = map.get("title");
        // Only a null title gets the fallback; an empty title stays empty and fails the check
        // below. getApplicationName can itself return null, which also fails the check.
        if (title == null) {
            title = getApplicationName();
        }
        String description = map.get("describe");
        String targetUrl = map.get("linkUrl");
        LogUtil.i("fennolor", "share app");

        final HashMap<String,String> resultMap = new HashMap<>();

        if (platform != null && !platform.equals("") && imageUrl != null && !imageUrl.equals("") &&
                title != null && !title.equals("") && description != null &&
                !description.equals("") && targetUrl != null && !targetUrl.equals("")) {
            // The request map uses FennoLorSDK key names: picture_path becomes imageUrl, describe
            // becomes description and linkUrl becomes targetUrl. platform is passed as a separate
            // argument.
            map = new HashMap<>();
            map.put("imageUrl", imageUrl);
            map.put("title", title);
            map.put("description",description);
            map.put("targetUrl", targetUrl);

            FennoLorSDK.shareGameAppWithType(map, platform, 3002, new ZLShareCallbackListener() {
                @Override
                public void onResponse(int stateCode, String platform, String message) {
                    LogUtil.e(TAG, "share picture share stateCode: " + stateCode + " platform: " + platform + " message: " + message);
                    if (customActionCallBack != null) {
                        resultMap.put("stateCode", String.valueOf(stateCode));
                        // This platform is the listener's own argument, which shadows the outer
                        // variable, so the reported name is the one the share layer returns.
                        resultMap.put("platform", platform);
                        resultMap.put("message", message);
                        customActionCallBack.onAction("onSharePicture",resultMap);
                    }
                }
            });
        } else {
            LogUtil.e("fennolor", "share params error");
            if (customActionCallBack != null) {
                resultMap.put("stateCode", "-1");
                resultMap.put("platform", "none");
                resultMap.put("message", "share params is error");
                customActionCallBack.onAction("onSharePicture",resultMap);
            }
        }
    }

    /**
     * Reads the app label through the PackageManager. A NameNotFoundException is logged and null
     * is returned.
     */
    private String getApplicationName() {
        LogUtil.i(TAG, "getApplicationName ");
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getActivity().getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
            if (applicationInfo != null) {
                return (String) packageManager.getApplicationLabel(applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "",e);
        }
        return null;
    }

    /**
     * Sends a Facebook log event named by type. A missing or empty type does nothing, and a
     * missing price sends the event with a null parameter map instead of a price entry.
     */
    private void submitAdsInfo(Map<String,String> map) {
        LogUtil.i(TAG, "submitAdsInfo params " + map.toString());
        String type = map.get("type");
        String price = map.get("price");
        if (type != null && !type.equals("")) {
            if (price != null && !price.equals("")) {
                Map<String, String> logparam = new HashMap<>();
                logparam.put("price", price);
                FennoLorSDK.addLoggerWihtFaceBook(type, logparam);
            } else {
                FennoLorSDK.addLoggerWihtFaceBook(type, null);
            }
        }
    }

    /**
     * backinfo={"cacheDeviceId","curDeviceId"}
     */
    private void changeDeviceIdNotice(String deviceIdInfo) {
        // Tells DaiZong about a device-id change by reflection, so this class holds no
        // compile-time reference to it. If the class is absent, Class.forName throws and the catch
        // logs it.
        LogUtil.i(TAG, "changeDeviceIdNotice ");
        if (deviceIdInfo != null && !TextUtils.isEmpty(deviceIdInfo)) {
            try {
                JSONObject mJson = new JSONObject(deviceIdInfo);
                String curDeviceId = mJson.getString("curDeviceId");
                String cacheDeviceId = mJson.getString("cacheDeviceId");

                // An empty curDeviceId is logged but still passed on.
                if (TextUtils.isEmpty(curDeviceId)) {
                    LogUtil.e(TAG, "changeDeviceIdNotice curDeviceId error!");
                }

                Class<?> daizong = Class.forName("com.fennolor.daizong.DaiZong");
                if (daizong != null) {
                    // Matches on Method.toString, which includes the full signature, so any
                    // declared method whose signature contains reSetDeviceId qualifies. The first
                    // match is invoked and the search stops.
                    Method[] methods = daizong.getDeclaredMethods();
                    for (Method me : methods) {
                        String methodName = me.toString();
                        if (methodName.contains("reSetDeviceId")) {
                            // The Class object is passed as the receiver, which Method.invoke
                            // ignores for static methods. The target must therefore be static and
                            // take two string parameters, with the current id first.
                            me.invoke(daizong, curDeviceId, cacheDeviceId);
                            LogUtil.i(TAG, "changeDeviceIdNotice invoke methodName = " + methodName);
                            return;
                        }
                    }
                    LogUtil.i(TAG, "changeDeviceIdNotice method reSetDeviceId not find!");
                }
                else {
                    LogUtil.e(TAG, "changeDeviceIdNotice daizong class not find");
                }
            }
            catch (Exception e) {
                Log.e(TAG,"",e);
                LogUtil.e(TAG, "changeDeviceIdNotice call daizong error!");
            }

        }
        else {
            LogUtil.e(TAG, "changeDeviceIdNotice deviceIdInfo error!");
        }
    }

    /**
     * msg is JSON whose accountinfo field holds another JSON string, so it is parsed twice. A
     * missing accountinfo, token or userid, or a null initParams, throws and is reported as
     * loginFailed.
     */
    private void onLoginSuccess(int state, String msg) {
        LogUtil.i(TAG, "onLoginSuccess code " + state);
        try {
            JSONObject jo = new JSONObject(msg);

            JSONObject accountInfo = new JSONObject(jo.getString("accountinfo"));

            String token = accountInfo.getString("token");
            String USER_NAME;
            // When uni_userid is present, it is used instead of userid for the account user id.
            if(accountInfo.has("uni_userid")){
                USER_NAME = accountInfo.getString("uni_userid");
            }else{
                USER_NAME = accountInfo.getString("userid");
            }


            // The token is built as the raw token, then $sdk$1.0$, then the app id: token abc with
            // appId 123 gives abc$sdk$1.0$123.
            getAccount().setToken(token+"$sdk$1.0$"+initParams.get("appId").getStringValue());

            // The user id is the chosen id plus $ and the channel name: u42 on a channel named gp
            // gives u42$gp.
            getAccount().setUserId(USER_NAME+"$"+FennolorConfigReader.CHANNEL_NAME);

            // The saved user id and token keep the suffixed forms. The saved open id, and the id
            // given to loginSucceed, are the raw userid, not uni_userid.
            save_curUserId = getAccount().getUserId();
            save_curToken = getAccount().getToken();
            save_curOpenId = accountInfo.getString("userid");

            loginSucceed(save_curOpenId);

            String username = "";

            //获取用户信息
            if(accountInfo.has("showname"))
            {
                // showname is used in preference to username. With neither present, username stays
                // empty and the guest check is skipped.
                username = accountInfo.getString("showname");
            }
            else if(accountInfo.has("username"))
            {
                username = accountInfo.getString("username");
            }

            if (username != null && !TextUtils.isEmpty(username)) {
                if (username.startsWith("guest")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("guestToken", save_curToken != null ? save_curToken : "");
                    params.put("guestOpenId", save_curOpenId != null ? save_curOpenId : "");
                    LogUtil.e(TAG, "extCallBackAction onGuestLogin!");
                }
            }

        } catch (Exception e) {
            // A failure anywhere above becomes loginFailed with a fixed message, so the game sees
            // a failure despite the SDK's success status.
            loginFailed("Login failed!");
            Log.e(TAG, "",e);
        }
    }

    /**
     * The parent runs first. The Adjust pause call runs only on API levels below
     * ICE_CREAM_SANDWICH (14). IronSource is paused whenever it is supported, whether or not
     * ironSourceInit has run.
     */
    @Override
    public void onPause(CompleteCallBack _callBack) {
        super.onPause(_callBack);
        LogUtil.i(TAG, " onPause ");

        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust")) {
            if (android.os.Build.VERSION.SDK_INT< android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                AdjustManager.getInstance(getActivity().getApplication()).onPause();
            }
        }

        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
            ZLIronSourceAdsManager.getInstance(getActivity()).onPause(getActivity());
        }
    }

    /**
     * Passes the new intent to the notification manager after the parent has handled it.
     */
    @Override
    public void onNewIntent(Intent intent,CompleteCallBack _callBack) {
        super.onNewIntent(intent,_callBack);
        LogUtil.i(TAG, " onNewIntent ");
        ZLNotificationCheckManager.getInstance(getActivity()).onNewIntent(intent);
    }

    /**
     * Mirrors onPause for Adjust and IronSource, then hands the activity's current intent to the
     * notification manager.
     */
    @Override
    public void onResume(CompleteCallBack _callBack) {
        super.onResume(_callBack);
        LogUtil.i(TAG, " onResume ");

        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("Adjust")) {
            if (android.os.Build.VERSION.SDK_INT< android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                AdjustManager.getInstance(getActivity().getApplication()).onResume();
            }
        }

        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
            ZLIronSourceAdsManager.getInstance(getActivity()).onResume(getActivity());
        }

        ZLNotificationCheckManager.getInstance(getActivity()).onResume(getActivity().getIntent());
    }

    /**
     * The banner is detached only after ironSourceInit has run. Notification manager resources are
     * shut down unconditionally, after the parent's onDestroy.
     */
    @Override
    public void onDestroy(CompleteCallBack _completeCallBack) {
        super.onDestroy(_completeCallBack);
        LogUtil.i(TAG, " onDestroy ");

        if (FennolorAbroadThirdPlatformConfig.getInstance(getActivity()).getSupportThirdPlatform("IronSource")) {
            if (isIronSourceInit) {
                ZLIronSourceAdsManager.getInstance(getActivity()).destroyAndDetachBanner();
            }
        }

        ZLNotificationCheckManager.getInstance(getActivity()).shutdownResource();
    }

    /**
     * Polls AdjustManager for the Adjust id on a Timer thread until the id is found or ten checks
     * fail. A found id goes to onGetAdjustId and to DaiZong, with the attempt number as time;
     * giving up sends time 11 with an empty id. These callbacks therefore run on the timer thread,
     * not the caller's thread.
     */
    private void getAdjustIdRepeat(final CustomActionCallBack customActionCallback) {
        try {
            Log.e(TAG,"getAdjustIdRepeat start !");
            // The counters start so that the first check happens on the second tick, one period
            // after scheduling.
            perTime = 0;//每几秒执行一次的标志位
            curTime = 1;//默认从1开始

            timer = new Timer();
            // Ticks every 5000 ms, starting at once. Trace: the tick at 0 s raises perTime to 1,
            // and the 5 s tick checks attempt 1. On failure curTime becomes 2, so the ticks at 10
            // s and 15 s count up and the 20 s tick checks. Attempt 3 is checked at 40 s, and the
            // tenth and last check comes at 320 s.
            timerTask = new TimerTask(){
                @Override
                public void run() {

                    if (perTime == curTime) {
                        String adid = AdjustManager.getInstance(SDKBase.getActivity().getApplication()).getAdjustId();
                        // Unlike the immediate path in customAction, an empty id counts as a
                        // failure here and is retried.
                        if (adid == null || TextUtils.isEmpty(adid)) {//如果出错了，重试几次

                            // At the tenth failed check polling ends: DaiZong gets time 11 with an
                            // empty id, the counters are cleared and the timer is cancelled. The
                            // game gets no callback.
                            if (curTime >= GET_ADJUSTID_TIME_MAX) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("time", "11");
                                params.put("adjustid", "");
                                sendDaizongLog("reSetAdjustId",params);

                                curTime = 0;
                                perTime = 0;
                                timer.cancel();
                                Log.e(TAG,"getAdjustIdRepeat sendDaizongLog time 10 !");
                                return;
                            } else {
                                // The next attempt waits one tick longer, because perTime restarts
                                // at 0 and must climb to the new curTime.
                                curTime++;
                                perTime = 0;
                            }
                        } else {//成功了，直接读取成功
                            if (customActionCallback != null) {
                                HashMap<String, String> newParams = new HashMap<>();
                                newParams.put("adjustId", adid);
                                customActionCallback.onAction("onGetAdjustId", newParams);
                                LogUtil.e(TAG, "customAction onGetAdjustId callback!");
                            }

                            HashMap<String, String> params = new HashMap<>();
                            // time records which attempt succeeded, such as "3" for an id found at
                            // the 40-second check.
                            params.put("time", String.valueOf(curTime));
                            params.put("adjustid", adid);
                            // 前2个参数是关键字，就是发送的参数名称，只能是定义的这两个数值
                            sendDaizongLog("reSetAdjustId", params);
                            Log.e(TAG, "getAdjustIdRepeat sendDaizongLog time " + curTime);

                            curTime = 0;
                            perTime = 0;
                            timer.cancel(); //退出任务定时器
                        }
                    }
                    else {
                        perTime++;
                    }
                }
            };
            // 立即第一次执行run()方法，之后每隔5000毫秒再执行run()方法。
            timer.schedule(timerTask,0,GET_ADJUSTID_TIME * 1000);
        }
        catch (Exception e) {
            Log.e(TAG,"",e);
            Log.e(TAG,"getAdjustIdRepeat error !");
        }
    }

    /**
     * Calls DaiZong by reflection with the time and adjustid entries of params, turning null
     * values into empty strings. Every declared method whose signature text contains logName is
     * invoked, not only the first, and each must be static with two string parameters. Failures,
     * including an absent class, are logged and swallowed.
     */
    private void sendDaizongLog(String logName, HashMap<String, String> params) {
        try {
            Log.e(TAG, "sendDaizongLog start logName = " + logName + " logData = " + params.toString());
            String time = params.get("time");
            String adjustid = params.get("adjustid");

            if (time == null) {
                time = "";
            }
            if (adjustid == null) {
                adjustid = "";
            }

            Class<?> daizong = Class.forName("com.fennolor.daizong.DaiZong");
            if (daizong != null) {
                Method[] methods = daizong.getDeclaredMethods();
                for (Method me : methods) {
                    String methodName = me.toString();
                    if (methodName.contains(logName)) {
                        me.invoke(daizong, time, adjustid);
                        Log.e(TAG, "sendDaizongLog methodName = " + methodName);
                    }
                }
            } else {
                Log.e(TAG, "sendDaizongLog com.fennolor.daizong.DaiZong is null!");
            }
        } catch (Exception e) {
            Log.e(TAG,"",e);
            Log.e(TAG, "sendDaizongLog call daizong error!");
        }
    }
}
