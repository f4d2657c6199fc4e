/*
 * Wraps the AppsFlyer Android SDK in a lazily created singleton that a host SDK drives by action
 * name. init reads the developer key from a string resource and registers the deep-link and
 * conversion callbacks; tracking only starts once the session-ready callback fires. A successful
 * init sets the static isInited flag, and most other methods check it and return quietly until
 * then. Deep-link, deferred-deep-link and conversion results are cached in fields and pushed to
 * one shared AppsFlyerListener, which receives the cached maps again when it is set later. action
 * maps an incoming name and its string parameters onto the public methods and returns results
 * through a CustomActionCallBack.
 */
package com.zalmemex.appsflyerplugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.share.AFAdRevenueData;
import com.appsflyer.share.AppsFlyerConversionListener;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.MediationNetwork;
import com.appsflyer.share.SessionReadyListener;
import com.appsflyer.share.ShareInviteHelper;
import com.appsflyer.share.attribution.AppsFlyerRequestListener;
import com.appsflyer.share.deeplink.DeepLink;
import com.appsflyer.share.deeplink.DeepLinkListener;
import com.appsflyer.share.deeplink.DeepLinkResult;
import com.zalmemex.appsflyerplugin.listeners.AppsFlyerListener;
import com.zalmemex.appsflyerplugin.utils.ZLFunctionName;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AppsFlyerManager {

    private static final String TAG = "AppsFlyerManager";

    /**
     * Double-checked locking holder; volatile makes a thread that skips the synchronized block see
     * a fully constructed instance.
     */
    private static volatile AppsFlyerManager       single;
    /**
     * The one receiver for all attribution results. It gets three kinds of map, told apart by
     * their key: "deepLinkData", "deferredDeepLinkData" or "onConversionDataSuccess". Setting a
     * new listener replaces the old one.
     */
    private                 AppsFlyerListener     mDeepLinkListener;
    /**
     * Latest found deep link, kept so a listener set after the callback can still receive it.
     */
    private                 HashMap<String,String> mDeepLinkMap;
    /**
     * Deferred deep link built on a non-organic first launch, cached for replay in
     * setDeepLinkListener.
     */
    private                 HashMap<String,String> mDelayDeepLinkMap;
    /**
     * Marker map, created once and then reused. Its only entry has an empty value and just signals
     * that conversion data arrived.
     */
    private                 HashMap<String,String> onConversionDataSuccessMap;
    /**
     * Static and shared by every caller. It turns true only after init finishes without throwing,
     * and the getters and setters below test it before calling the SDK.
     */
    private static boolean isInited = false;

    private AppsFlyerManager() {}

    /**
     * Returns the single shared manager, creating it on first use; the inner null check stops two
     * racing threads from each building an instance.
     */
    public static AppsFlyerManager getInstance() {
        if (single == null) {
            synchronized(AppsFlyerManager.class) {
                if (single == null) {
                    single = new AppsFlyerManager();
                }
            }
        }
        return single;
    }

    //初始化
    public void init(final Context context){
        // Once init has succeeded, further calls do nothing. A failed or aborted call leaves the
        // flag false, so init can be retried.
        if(isInited){
            return;
        }
        ZLLog.getInstance().i("60000001","");
        try{
            // 读取 appsflyer 开发者 id
            String devKey = getResourceValues(context, "AppsFlyer_devKey", "string");
            // getResourceValues returns "" when the resource is missing, so this check also covers
            // an absent key. It returns before isInited is set.
            if (devKey == null || TextUtils.isEmpty(devKey)) {
                ZLLog.getInstance().e("60000002", "");
                return;
            }

            // 监听深度链接信息
            AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener(){
                @Override
                public void onDeepLinking(DeepLinkResult deepLinkResult) {
                    ZLLog.getInstance().i("60000018",deepLinkResult.toString());

                    DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                    // 查看 DeepLink 数据是否找到
                    if (dlStatus != DeepLinkResult.Status.FOUND) {
                        return;
                    }

                    DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                    if (deepLinkObj == null) {
                        return;
                    }

                    // A fresh map replaces the previous one, so a listener set later sees only the
                    // most recent link.
                    mDeepLinkMap = new HashMap<>();
                    // The whole DeepLink is passed on as its toString text under one key, not
                    // split into fields.
                    mDeepLinkMap.put("deepLinkData",deepLinkObj.toString());
                    if(mDeepLinkListener != null){
                        mDeepLinkListener.onListener(mDeepLinkMap);
                    }
                }
            });

            AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {
                /**
                 * 归因数据回调接口，非自然量首次启动时生成延迟深度链接数据
                 */
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    ZLLog.getInstance().i("60000020", map.toString());

                    // This marker goes to the listener on every conversion callback, before the
                    // filtering below, so organic installs trigger it too.
                    if(onConversionDataSuccessMap == null){
                        onConversionDataSuccessMap = new HashMap<>();
                        onConversionDataSuccessMap.put("onConversionDataSuccess","");
                    }

                    if(mDeepLinkListener != null){
                        mDeepLinkListener.onListener(onConversionDataSuccessMap);
                    }

                    try{
                        // requireNonNull throws NullPointerException when the key is absent. The
                        // catch below logs it as a warning, and no deferred map is produced.
                        String af_status = Objects.requireNonNull(map.get("af_status")).toString();
                        // Only a non-organic first launch gets past these checks. For example,
                        // af_status "Organic" returns here, and "Non-organic" with is_first_launch
                        // "false" returns at the next check.
                        if(!"Non-organic".equals(af_status)){
                            return;
                        }

                        if(!"true".equals(Objects.requireNonNull(map.get("is_first_launch")).toString())){
                            return;
                        }
                        mDelayDeepLinkMap = new HashMap<>();

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("af_status",Objects.requireNonNull(map.get("af_status")).toString());
                        jsonObject.put("is_first_launch",Objects.requireNonNull(map.get("is_first_launch")).toString());
                        // Optional attribution fields default to "", so the JSON always carries
                        // all ten keys whether or not the SDK reported them.
                        jsonObject.put("af_channel",map.get("af_channel") == null ? "" : Objects.requireNonNull(map.get("af_channel")).toString());
                        jsonObject.put("af_referrer_uid",map.get("af_referrer_uid") == null ? "" : Objects.requireNonNull(map.get("af_referrer_uid")).toString());
                        jsonObject.put("campaign",map.get("campaign") == null ? "" : Objects.requireNonNull(map.get("campaign")).toString());
                        jsonObject.put("click_time",map.get("click_time") == null ? "" : Objects.requireNonNull(map.get("click_time")).toString());
                        jsonObject.put("install_time",map.get("install_time") == null ? "" : Objects.requireNonNull(map.get("install_time")).toString());
                        jsonObject.put("media_source",map.get("media_source") == null ? "" : Objects.requireNonNull(map.get("media_source")).toString());
                        jsonObject.put("shortlink",map.get("shortlink") == null ? "" : Objects.requireNonNull(map.get("shortlink")).toString());
                        jsonObject.put("af_game_ext",map.get("af_game_ext") == null ? "" : Objects.requireNonNull(map.get("af_game_ext")).toString());
                        // The listener gets the fields as one serialized JSON string, not as
                        // separate map entries.
                        mDelayDeepLinkMap.put("deferredDeepLinkData",jsonObject.toString());

                        if(mDeepLinkListener != null){
                            mDeepLinkListener.onListener(mDelayDeepLinkMap);
                        }
                    }catch (Exception e){
                        Log.w(TAG,"onConversionDataSuccess exists exception" ,e);
                    }
                }

                @Override
                public void onConversionDataFail(String s) {
                    ZLLog.getInstance().i("60000019", s);
                }
            }, context);

            // start is called only from inside this callback, so tracking does not begin during
            // init itself.
            AppsFlyerLib.getInstance().registerSessionReadyListener(new SessionReadyListener() {
                @Override
                public void onSessionReady() {
                    ZLLog.getInstance().i("60000027", "");
                    AppsFlyerLib.getInstance().start(new AppsFlyerRequestListener() {
                        @Override
                        public void onSuccess() {
                            ZLLog.getInstance().i("60000025","");
                        }

                        @Override
                        public void onError(int i, String s) {
                            ZLLog.getInstance().i("60000026","code="+i+",msg="+s);
                        }
                    });
                }
            });

            // SDK debug logging is switched on every time init runs, whatever setDebug was given.
            AppsFlyerLib.getInstance().setDebugLog(true);
            ZLLog.getInstance().i("60000004", "");
            // Reached only after every registration above has returned; an exception skips it and
            // leaves the manager uninitialised.
            isInited =true;
        }catch (Exception e){
            ZLLog.getInstance().e("60000003", e);
        }
    }

    //获取版本号
    public static String getVersion(){
        // Reads the SDK version straight from the library, with no isInited check.
        return AppsFlyerLib.getInstance().getSdkVersion();
    }

    //设置调试模式
    public static void setDebug(boolean flag){
        // Changes only ZLLog output, not the SDK debug log that init turns on.
        ZLLog.getInstance().setPrintEnabled(flag);
    }

    //深度链接
    /**
     *  设置监听后，立即回传已缓存的深度链接、延迟深度链接和归因回调数据
     */
    public void setDeepLinkListener(AppsFlyerListener listener){
        // Passing null clears the listener, so later callbacks are dropped; the cached maps are
        // kept.
        mDeepLinkListener = listener;
        if(listener == null){
            return;
        }

        // Replay order is deep link, deferred deep link, then conversion marker. Live callbacks
        // send the marker before the deferred map.
        if(mDeepLinkMap != null){
            listener.onListener(mDeepLinkMap);
        }

        if(mDelayDeepLinkMap != null){
            mDeepLinkListener.onListener(mDelayDeepLinkMap);
        }

        if(onConversionDataSuccessMap != null){
            mDeepLinkListener.onListener(onConversionDataSuccessMap);
        }
    }

    //设置渠道用户id
    public void setAppsFlyerUserId(String userId){
        try{
            ZLLog.getInstance().i("60000005","{userid="+userId+"}");
            // Unlike the setters below, this has no isInited check; any exception is only logged.
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        }catch (Exception e){
            ZLLog.getInstance().d(e.getMessage());
        }
    }

    //获取APPS FLYER uuid ,这个id不是用户id,用户id请用setAppsFlyerUserId
    public String getAppsFlyerId(Context context){
        // Before init this returns "" instead of calling the SDK.
        if(!isInited){
            return "";
        }
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    /**
     * 设置两次启动之间被视为同一会话的最小间隔（秒）<br>
     * 需要在初始化 sdk 之后调用 <br>
     */
    public void setAppsFlyerBetweenSession(int timeInSecondsBetweenSession){
        // Before init the value is dropped silently and not queued.
        if(!isInited){
            return;
        }
        ZLLog.getInstance().i("60000014",""+timeInSecondsBetweenSession);
        AppsFlyerLib.getInstance().setMinTimeBetweenSessions(timeInSecondsBetweenSession);
    }

    //设置币种 传入币种的缩写
    public void setAppsCurrencyCode(String currencyCode){
        if(!isInited){
            return;
        }
        ZLLog.getInstance().i("60000015",currencyCode);
        AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
    }

    // 需要在初始化 sdk 之后调用
    // 设置 sdk 商店名称
    // 如果不是 Android 官方商店是需要调用该方法的
    public void setAppsFlyerOutOfStore(String outOfStore){
        if(!isInited){
            return;
        }
        ZLLog.getInstance().i("60000016",outOfStore);
        AppsFlyerLib.getInstance().setOutOfStore(outOfStore);
    }

    //发送事件
    public void sendAppsFlyerEvent(Context context,String eventName,String eventValue,final AppsFlyerListener listener){
        if(!isInited){
            return;
        }
        ZLLog.getInstance().d(TAG+ " - sendAppsFlyerEvent eventName : " + eventName);

        // An empty event name drops the event, and the listener is never called.
        if(!TextUtils.isEmpty(eventName)){
            // "[]" is treated as no parameters because JSONObject cannot parse a JSON array; both
            // it and an empty value become an empty object.
            if(TextUtils.isEmpty(eventValue) || eventValue.equals("[]")) {
                eventValue = "{}";
            }

            ZLLog.getInstance().i("60000006","{name="+eventName+",value="+eventValue+"}");
            try{
                // Text that is not valid JSON throws here and is logged by the catch below; the
                // listener is not called.
                JSONObject jsonObject = new JSONObject(eventValue);
                Map<String, Object> eventParammap = new HashMap<>();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // getString turns every value into a string. For example,
                    // {"level":3,"items":[1,2]} becomes level="3" and items="[1,2]".
                    eventParammap.put(key,jsonObject.getString(key));
                }

                AppsFlyerLib.getInstance().logEvent(context, eventName, eventParammap,
                        new AppsFlyerRequestListener() {
                            @Override
                            public void onSuccess() {
                                ZLLog.getInstance().i("60000009","");
                                if(listener != null){
                                    HashMap<String,String> result = new HashMap<>();
                                    // The outcome is reported in "state": "0" means success, and
                                    // "-1" means failure, with errorCode and errorMsg added.
                                    result.put("state","0");
                                    listener.onListener(result);
                                }
                            }
                            @Override
                            public void onError(int errorCode, String errorDesc) {
                                ZLLog.getInstance().i("60000007","code="+errorCode+",msg="+errorDesc);
                                if(listener != null){
                                    HashMap<String,String> result = new HashMap<>();
                                    result.put("state","-1");
                                    result.put("errorCode",String.valueOf(errorCode));
                                    result.put("errorMsg",errorDesc);
                                    listener.onListener(result);
                                }
                            }
                        });
            }catch (Exception e){
                ZLLog.getInstance().e("60000008",e);
            }
        }
    }

    /**
     * 生成邀请链接，结果通过 listener 回调：flag 0 成功，1 生成失败，2 未初始化，3 参数错误
     */
    public void generateAppsFlyerInviteLink(Context context,HashMap<String,String> params,AppsFlyerListener listener){
        // Result flags: 0 link made, 1 SDK error, 2 not initialised, 3 bad parameters. Every early
        // return reports through the listener when one is given.
        if(!isInited){
            if(listener != null){
                HashMap<String,String> result = new HashMap<>();
                result.put("flag","2");
                listener.onListener(result);
            }
            return;
        }

        if(params == null){
            ZLLog.getInstance().i("60000011","");
            if(listener != null){
                HashMap<String,String> result = new HashMap<>();
                result.put("flag","3");
                listener.onListener(result);
            }
            return;
        }

        ZLLog.getInstance().i("60000010","{params=" + params + "}");
        //设置 One Link 模板链接
        String oneLinkId = params.remove("oneLinkId");
        if(!TextUtils.isEmpty(oneLinkId)){
            AppsFlyerLib.getInstance().setAppInviteOneLink(oneLinkId);
        }else{
            if(listener != null){
                HashMap<String,String> result = new HashMap<>();
                result.put("flag","3");
                listener.onListener(result);
            }
            return;
        }

        // Optional fields below are applied only when non-empty; an absent key simply leaves that
        // field unset on the generator.
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context);
        // 渠道（用于统计数据来源）
        String channel = params.remove("channel");
        if(!TextUtils.isEmpty(channel)){
            linkGenerator.setChannel(channel);
        }
        // campaign 是一个可选参数
        String campaign = params.remove("campaign");
        if(!TextUtils.isEmpty(campaign)){
            linkGenerator.setCampaign(campaign);
        }
        // 参数 USER ID （用于激励邀请）
        String referrerId = params.remove("referrerId");
        if(!TextUtils.isEmpty(referrerId)){
            linkGenerator.setReferrerUID(referrerId);
        }

        // 参数 USER NAME （用于激励邀请）
        String referrerName = params.remove("referrerName");
        if(!TextUtils.isEmpty(referrerName)){
            linkGenerator.setReferrerName(referrerName);
        }

        // 参数 USER IMAGE URL （用于激励邀请)
        String referrerImageURL = params.remove("referrerImageURL");
        if(!TextUtils.isEmpty(referrerImageURL)){
            linkGenerator.setReferrerImageURL(referrerImageURL);
        }
        // 应用内邀请者用户ID
        String referrerCustomerId = params.remove("referrerCustomerId");
        if(!TextUtils.isEmpty(referrerCustomerId)){
            linkGenerator.setReferrerCustomerId(referrerCustomerId);
        }

        // 品牌域名
        String brandDomain = params.remove("brandDomain");
        if(!TextUtils.isEmpty(brandDomain)){
            linkGenerator.setBrandDomain(brandDomain);
        }
        // 可选，自定义参数
        if(params.size()>0){
            linkGenerator.addParameters(params);
        }

        // The link is built asynchronously. The result reaches the listener through one of these
        // two methods, never as a return value.
        linkGenerator.generateLink(context, new LinkGenerator.ResponseListener() {
            @Override
            public void onResponse(String inviteUrl) {
                ZLLog.getInstance().i("60000013","{inviteurl="+inviteUrl+"}");
                if(listener != null){
                    HashMap<String,String> result = new HashMap<>();
                    result.put("flag","0");
                    result.put("inviteUrl",inviteUrl);
                    listener.onListener(result);
                }
            }

            @Override
            public void onResponseError(String errorMessage) {
                ZLLog.getInstance().i("60000012","{msg="+errorMessage+"}");
                if(listener != null){
                    HashMap<String,String> result = new HashMap<>();
                    result.put("flag","1");
                    result.put("errorMsg",errorMessage);
                    listener.onListener(result);
                }
            }
        });
    }

    //内部方法
    private int strToInt(String s,int defValue){
        // Falls back to defValue when s is null or not a whole number. For example, "abc" or a
        // missing key gives 5 in action, and "30" gives 30.
        int result = defValue;
        try{
            result = Integer.parseInt(s);
        }catch (NumberFormatException e){
            Log.w(TAG,"strToInt",e);
        }
        return result;
    }

    public void updateServerUninstallToken(Context context,String token){
        if(!isInited){
            return;
        }
        ZLLog.getInstance().i("60000017",token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
    }

    /**
     * 上报广告收入，需包含 monetizationNetwork、mediationNetwork、currencyIso4217Code、revenue，其余参数作为附加参数
     */
    public void logAdRevenue(Map<String,String> param){
        // This method does not check isInited.
        if(param == null){
            return;
        }
        // All four keys must be present; otherwise it returns silently without logging.
        if(!param.containsKey("monetizationNetwork") || !param.containsKey("mediationNetwork") || !param.containsKey("currencyIso4217Code") || !param.containsKey("revenue")){
            return;
        }

        double revenue;
        try{
            // The key is removed before the value is parsed, and later early returns do not
            // restore it, so the caller's map loses these keys either way. For example, "0.02"
            // parses, while "abc" ends the call here.
            revenue = Double.parseDouble(param.remove("revenue"));
        }catch (NumberFormatException e){
            return;
        }

        MediationNetwork mediationNetwork = MediationNetwork.CUSTOM_MEDIATION;
        // The value must match one of these enum names exactly, including case; any other name
        // reaches default and nothing is logged.
        switch (param.remove("mediationNetwork"))
        {
            case "TOPON_PTE":
                mediationNetwork = MediationNetwork.TOPON_PTE;
                break;
            case "TOPON":
                mediationNetwork = MediationNetwork.TOPON;
                break;
            case "TRADPLUS":
                mediationNetwork = MediationNetwork.TRADPLUS;
                break;
            case "UNITY":
                mediationNetwork = MediationNetwork.UNITY;
                break;
            case "GOOGLE_ADMOB":
                mediationNetwork = MediationNetwork.GOOGLE_ADMOB;
                break;
            case "IRONSOURCE":
                mediationNetwork = MediationNetwork.IRONSOURCE;
                break;
            case "APPLOVIN_MAX":
                mediationNetwork = MediationNetwork.APPLOVIN_MAX;
                break;
            case "FYBER":
                mediationNetwork = MediationNetwork.FYBER;
                break;
            case "APPODEAL":
                mediationNetwork = MediationNetwork.APPODEAL;
                break;
            case "ADMOST":
                mediationNetwork = MediationNetwork.ADMOST;
                break;
            case "YANDEX":
                mediationNetwork = MediationNetwork.YANDEX;
                break;
            case "CHARTBOOST":
                mediationNetwork = MediationNetwork.CHARTBOOST;
                break;
            case "CUSTOM_MEDIATION":
                mediationNetwork = MediationNetwork.CUSTOM_MEDIATION;
                break;
            case "DIRECT_MONETIZATION_NETWORK":
                mediationNetwork = MediationNetwork.DIRECT_MONETIZATION_NETWORK;
                break;
            default:
                return;
        }

        // Taking out the two remaining required keys here leaves only the caller's extra keys in
        // param.
        AFAdRevenueData data =
                new AFAdRevenueData(
                        param.remove("monetizationNetwork"),
                        mediationNetwork,
                        param.remove("currencyIso4217Code"),
                        revenue);
        // For example, {placement="home"} left over becomes the additional parameters, and an
        // empty map is passed when nothing is left.
        Map<String, Object> additionalParameters = new HashMap<>();
        if(!param.isEmpty()){
            additionalParameters.putAll(param);
        }
        AppsFlyerLib.getInstance().logAdRevenue(data, additionalParameters);
    }

    /**
     * Dispatches on actionName. GET_APPS_FLYER_ID returns the id and ACTION_AVAILABLE returns
     * "true"; the other actions return "" and send any result through customActionCallback. An
     * unknown name throws.
     */
    public String action(Activity activity, String actionName, HashMap<String, String> saveParams, final SDKInterface.CustomActionCallBack customActionCallback) throws Exception {
        if (ZLFunctionName.SET_APPS_FLYER_USERID.getFunctionName().equals(actionName)) {
            LogUtil.d(TAG, "setAppsFlyerUserId is called");
            if (null != saveParams) {
                String userId = saveParams.get("appsFlyerUserId");
                if (!TextUtils.isEmpty(userId)) {
                    setAppsFlyerUserId(userId);
                } else {
                    LogUtil.d(TAG, "setAppsFlyerUserId params error!");
                }
            }
        } else if (ZLFunctionName.GET_APPS_FLYER_ID.getFunctionName().equals(actionName)) {
            LogUtil.d(TAG, "getAppsFlyerId is called");
            // This is "" before init, and the same value is both sent through the callback and
            // returned.
            String gameId = getAppsFlyerId(activity);
            if (customActionCallback != null) {
                HashMap<String, String> result = new HashMap<>();
                result.put("appsFlyerId", gameId);
                customActionCallback.onAction("onGetAppsFlyerId", result);
            }
            return gameId;
        } else if (ZLFunctionName.SET_APPS_FLYER_BETWEEN_SESSION.getFunctionName().equals(actionName)) {
            LogUtil.d(TAG, "setAppsFlyerBetweenSession is called");
            if (saveParams != null) {
                // A missing or non-numeric "seconds" value falls back to 5.
                int seconds = strToInt(saveParams.get("seconds"), 5);
                setAppsFlyerBetweenSession(seconds);
            }
        } else if (ZLFunctionName.SET_APPS_CURRENCY_CODE.getFunctionName().equals(actionName)) {
            LogUtil.d(TAG, "setAppsCurrencyCode is called");
            if (null != saveParams) {
                String currencyCode = saveParams.get("currency");
                if (!TextUtils.isEmpty(currencyCode)) {
                    setAppsCurrencyCode(currencyCode);
                } else {
                    // An empty or missing currency falls back to "USD" instead of being rejected.
                    setAppsCurrencyCode("USD");
                    LogUtil.d(TAG, "setAppsCurrencyCode params error!");
                }
            }
        } else if (ZLFunctionName.SEND_APPS_FLYER_EVENT.getFunctionName().equals(actionName)) {
            LogUtil.d(TAG, "sendAppsFlyerEvent is called start");
            // The event is posted to the UI thread, so this method returns "" before the event
            // result exists. The result is posted back to the UI thread again before the callback
            // runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String eventName = saveParams == null ? null : saveParams.get("eventName");
                    String eventValue = saveParams == null ? null : saveParams.get("eventValue");
                    sendAppsFlyerEvent(activity, eventName, eventValue, new AppsFlyerListener() {
                        @Override
                        public void onListener(final HashMap<String, String> result) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (customActionCallback != null) {
                                        customActionCallback.onAction("onSendAppsFlyerEvent", result);
                                    }
                                }
                            });
                        }
                    });
                }
            });
            // This logs as soon as the work is posted, not when the event completes.
            LogUtil.e(TAG, "sendAppsFlyerEvent is called end");
        } else if (ZLFunctionName.SET_APPS_FLYER_OUT_OF_STORE.getFunctionName().equals(actionName)) {
            if (saveParams != null) {
                String outOfStore = saveParams.get("storeName");
                // A missing or empty storeName is replaced by this fixed default before being
                // applied.
                outOfStore = TextUtils.isEmpty(outOfStore) ? "Examplestore" : outOfStore;
                setAppsFlyerOutOfStore(outOfStore);
            }
        } else if (ZLFunctionName.GENERATE_APPS_FLYER_INVITE_LINK.getFunctionName().equals(actionName)) {
            // Null saveParams reaches the null check inside generateAppsFlyerInviteLink and is
            // reported as flag "3". The result is posted to the UI thread before the callback
            // runs.
            generateAppsFlyerInviteLink(activity, saveParams, new AppsFlyerListener() {
                @Override
                public void onListener(final HashMap<String, String> result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (customActionCallback != null) {
                                customActionCallback.onAction("onGenerateAppsFlyerInviteLink", result);
                            }
                        }
                    });
                }
            });
        } else if (ZLFunctionName.LOG_AD_REVENUE.getFunctionName().equals(actionName)) {
            // The map is passed straight through, and logAdRevenue removes the keys it uses from
            // it.
            logAdRevenue(saveParams);
        } else if (ZLFunctionName.ACTION_AVAILABLE.getFunctionName().equals(actionName)) {
            String functionName = saveParams.get("availableActionName");
            // A known action name returns "true"; any other name is reported as an exception, not
            // as "false".
            if(ZLFunctionName.containsFunctionName(functionName)){
                return "true";
            }else{
                throw new Exception(functionName + " is not available in AppsFlyer Module");
            }
        } else {
            // An unrecognised action is reported by throwing, which the method's throws clause
            // passes on to the caller.
            throw new Exception(actionName + " no exist in AppsFlyer Module");
        }
        return "";
    }

    /**
     *  获取 resource value
     */
    private static String getResourceValues(Context context, String resId, String type){
        String strVal = "";
        try {
            // getIdentifier returns 0 when no such resource exists; looking up id 0 then throws,
            // and the catch returns "".
            int resBase = context.getResources().getIdentifier(resId, type, context.getPackageName());
            // Types other than "string" and "integer" leave the result as "".
            if(type.equals("string"))
                strVal = context.getResources().getString(resBase);
            else if(type.equals("integer"))
                strVal = String.valueOf(context.getResources().getInteger(resBase));

        } catch (Exception e) {
            Log.e(TAG, "getResourceValues Exception", e);
        }
        return strVal;
    }
}
