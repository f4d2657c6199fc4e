/*
 * Connects a host game's generic action calls to the IronSource mediation SDK for banner,
 * interstitial and rewarded video ads, through one process-wide instance. The action method is the
 * entry point: it routes a function name to init, show, advanced settings, impression tracking or
 * custom queries, and removes methodName from the extras map where a sub-method is named.
 * Initialisation must come first: setAdsListener registers the SDK listeners and builds the
 * banner, init starts the SDK on a new thread, and then the init flag is set that show and custom
 * actions check. SDK events return as string maps with a numeric state code, and the listener
 * forwards them to the host callback under a method name for each ad type. Interstitial showing
 * depends on a pending-show flag that showAds sets and the ready callback reads.
 */
package com.zalmemex.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.SegmentListener;
import com.zalmemex.ads.listeners.ZLIronSourceAdsListener;
import com.zalmemex.ads.listeners.ZLIronSourceAdvanceSettingsListener;
import com.zalmemex.ads.listeners.ZLIronSourceImpressionDataListener;
import com.zalmemex.ads.utils.ZLFunctionName;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZLIronSourceAdsManager {
    private static final String TAG = "ZLIronSourceAdsManager";

    /** 横幅广告 */
    public static final String BANNER = "Banner";

    /** 插屏广告 */
    public static final String INTERSTITIAL = "Interstitial";

    /** 激励视频广告 */
    public static final String REWARDED_VIDEO = "RewardedVideo";

    /**
     * Banner view created on the UI thread by setAdsListener. It stays null until that runnable
     * runs, and showAds and destroyAndDetachBanner pass it to the SDK as it is.
     */
    private IronSourceBannerLayout mBanner;
    /**
     * Receives every SDK event map. It is set by setAdsListener, which the init branch of action
     * calls before init starts the SDK.
     */
    private ZLIronSourceAdsListener mListener;
    /**
     * True once showAds asks for an interstitial. While it is true, onAdReady shows the ad, and
     * loadInterstitial clears it. Example: showAds(INTERSTITIAL) with nothing ready sets it to
     * true and starts a load, and the later onAdReady shows the ad with no placement name. When
     * that ad closes, onAdClosed calls loadInterstitial, which resets the flag to false, so the
     * next ready ad is only cached.
     */
    private boolean mNeedShowInterstitial = false;
    // 判断是否完成 IronSource 广告 SDK 初始化，默认值为 false
    private boolean isIronSourceInit = false;

    // 单例，双重检查锁定
    private static volatile ZLIronSourceAdsManager single;
    /**
     * Private, so getInstance is the only way to get an instance. Only the exact text "true" in
     * the IronSource_debugMode string resource turns on integration validation. A missing resource
     * gives "" from getResourceValues, which leaves validation off.
     */
    private ZLIronSourceAdsManager(Activity activity) {
        // 调试模式下验证 IronSource 集成情况
        // 仅用于 Debug 调试配置项，通过资源文件进行控制
        boolean isDebug = getResourceValues(activity, "IronSource_debugMode", "string").equals("true");
        if (isDebug) {
            IntegrationHelper.validateIntegration(activity);
        }
    }
    /**
     * Double-checked locking on the class with a volatile field: the second null check inside the
     * lock stops two threads from both constructing an instance. Only the first call uses the
     * activity; later calls ignore it and return the existing instance.
     */
    public static ZLIronSourceAdsManager getInstance(final Activity activity) {
        if (single == null) {
            synchronized (ZLIronSourceAdsManager.class) {
                if (single == null) {
                    single = new ZLIronSourceAdsManager(activity);
                }
            }
        }
        return single;
    }

    /**
     * The app key comes from the IronSource_appKey string resource, not from manifest meta-data.
     * With an empty or missing key the method logs and returns before touching the SDK.
     */
    public void init(final Activity activity) {
        ZLLog.getInstance().d("50000001", "");
        String appKey = getResourceValues(activity, "IronSource_appKey", "string");
        if (TextUtils.isEmpty(appKey)) {
            ZLLog.getInstance().e("50000002", "");
            Log.e(TAG, "IronSource 广告 SDK 初始化失败，无法获取到在 manifest 中设置的 appKey 值");
            return;
        }
        // Success is logged as soon as the key is found, before the SDK has been initialised.
        ZLLog.getInstance().d("50000003", "");
        Log.i(TAG, "IronSource 广告 SDK 初始化成功，appKey 值是：" + appKey);
        // 子线程初始化 IronSource 广告 SDK
        new Thread() {
            @Override
            public void run() {
                // The first interstitial load runs on the same thread after IronSource.init
                // returns, so loading never starts before init. Network-state tracking below is
                // enabled on the calling thread at once, without waiting for this thread.
                IronSource.init(activity, appKey);
                loadInterstitial();
            }
        }.start();
        // 跟踪网络状态变化
        IronSource.shouldTrackNetworkState(activity, true);
    }

    /** ironSource广告 SDK 版本号 */
    public static String getVersion() {
        return "8.3.0";
    }

    /** 以字符串格式获取 Application 标签下的 metaData 值 */
    private String getMetaDataStringApplication(Context context, String key, String defaultValue) {
        // Returns the string stored under key in the application's manifest meta-data. It returns
        // defaultValue when there is no meta-data bundle, the key is absent, or the package lookup
        // fails.
        try {
            // 获取ApplicationInfo对象
            ApplicationInfo appInfo = null;
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // 获取Bundle对象
            Bundle metaData = appInfo.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                // Bundle.getString yields null when the key holds a value that is not a string, so
                // a key that is present can still return null.
                return metaData.getString(key);
            }
            return defaultValue;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", "", e);
        }
        return defaultValue;
    }

    /** 获取资源整型、字符串类型值 */
    public static String getResourceValues(Context context, String keyName, String type) {
        // Starts as the empty string, which callers get back for an unknown type or for any lookup
        // failure. getIdentifier returns 0 for a missing name, getString(0) then throws
        // Resources.NotFoundException, and the catch below handles it, so a missing key also
        // yields "".
        String result = "";

        try {
            int resourceId = context.getResources().getIdentifier(keyName, type, context.getPackageName());
            if (type.equals("string")) {
                result = context.getResources().getString(resourceId);
            } else if (type.equals("integer")) {
                // An integer resource comes back as its decimal text, for example 3 becomes "3".
                result = String.valueOf(context.getResources().getInteger(resourceId));
            }
        } catch (Exception e) {
            Log.e(TAG, "getResourceValues Exception", e);
        }
        return result;
    }

    /** IronSource SDK 高级设置 */
    public void advancedSettings(final String functionName, Map<String, String> extras, final ZLIronSourceAdvanceSettingsListener listener) {
        // Applies one SDK setting chosen by functionName, using values from extras; an unknown
        // name does nothing. extras must not be null, because it is logged before the switch. Only
        // setSegment uses the listener, and only when the SDK reports a segment.
        ZLLog.getInstance().d("50000042", functionName + "," + extras.toString());
        Log.i(TAG, "advancedSettings functionName: " + functionName);
        switch (functionName) {
            case "setConsent": {
                // Consent is true unless extras holds exactly "false". A missing or empty value,
                // or one such as "False" or "no", gives true.
                String consentValue = "true";
                // 若客户端不能获取或者客户端获取为空或者字符串true，默认都是true，否则为false
                String consent = extras.get("consent");
                if (!TextUtils.isEmpty(consent) && (consent.equals("false"))) {
                    consentValue = consent;
                }
                IronSource.setConsent(Boolean.parseBoolean(consentValue));
                break;
            }
            case "setMetaData":
                // Key and value are passed as given, including null when either is absent.
                IronSource.setMetaData(extras.get("metaKey"), extras.get("metaValue"));
                break;
            case "setUserId":
                IronSource.setUserId(extras.get("userId"));
                break;
            case "setSegment": {
                String segmentName = extras.get("segmentName");
                // Each numeric field keeps its default when its extra is missing or cannot be
                // parsed: parseInt(null) throws NumberFormatException, which is caught and
                // ignored. Example: age="abc" leaves age at 1.
                int age = 1;
                try {
                    String agePostValue = extras.get("age");
                    age = Integer.parseInt(agePostValue);
                } catch (Exception ignored) {
                }
                String gender = extras.get("gender");
                // The gender check is case-sensitive: only "female" is kept, so "Female", an empty
                // value or no value becomes "male".
                if (TextUtils.isEmpty(gender) || !gender.equals("female")) {
                    gender = "male";
                }
                // Paying follows the same rule as consent: true unless the extra is exactly
                // "false".
                String is_paying = "true";
                String isPaying = extras.get("paying");
                if (!TextUtils.isEmpty(isPaying) && (isPaying.equals("false"))) {
                    is_paying = isPaying;
                }
                // Example: iapTotal="9.99" gives 9.99, while a missing or unparsable value keeps
                // 1.0.
                double iap_total = 1.0D;
                try {
                    String iapTotalPostValue = extras.get("iapTotal");
                    iap_total = Double.parseDouble(iapTotalPostValue);
                } catch (Exception ignored) {
                }
                // The user creation date defaults to 1 in the same way. For example,
                // userCreationDate="x" leaves it at 1.
                long user_creation_date = 1L;
                try {
                    String userCreationDatePostValue = extras.get("userCreationDate");
                    user_creation_date = Long.parseLong(userCreationDatePostValue);
                } catch (Exception ignored) {
                }
                int level = 1;
                try {
                    String levelPostValue = extras.get("level");
                    level = Integer.parseInt(levelPostValue);
                } catch (Exception ignored) {
                }
                String customKey = extras.get("customKey");
                String customValue = extras.get("customValue");
                // The segment is built from the normalised values. segmentName and the custom key
                // and value pass through unchecked and may be null.
                IronSourceSegment segment = new IronSourceSegment();
                segment.setSegmentName(segmentName);
                segment.setAge(age);
                segment.setGender(gender);
                segment.setLevel(level);
                segment.setUserCreationDate(user_creation_date);
                segment.setIAPTotal(iap_total);
                segment.setIsPaying(Boolean.parseBoolean(is_paying));
                segment.setCustom(customKey, customValue);
                // 拼接客户端传过来的 segment 信息
                String sb = segmentName + "," +
                        age + "," +
                        gender + "," +
                        level + "," +
                        user_creation_date + "," +
                        iap_total + "," +
                        is_paying + "," +
                        customKey + "," +
                        customValue;
                // 获取服务器针对用户是否能够请求广告返回的分群
                IronSource.setSegmentListener(new SegmentListener() {
                    @Override
                    public void onSegmentReceived(String segmentName) {
                        // The segment name the SDK returns goes to the listener with request code
                        // 1001, which action maps to the onSetSegment callback. With no listener
                        // the name is only logged.
                        if (listener != null) {
                            Map<String, String> callbackExtras = new HashMap<>();
                            callbackExtras.put("segmentName", segmentName);
                            listener.onAdvanceSettingsListener(1001, callbackExtras);
                        } else {
                            Log.e(TAG, "onSegmentReceived 没有回调接口");
                        }
                    }
                });
                // The segment listener is registered before setSegment so that the SDK's reply has
                // a receiver.
                IronSource.setSegment(segment);
                break;
            }
            case "setRewardedVideoServerParameters":
                // Passes the map through unchanged. When called through action, methodName has
                // already been removed from it, so only the caller's parameters reach the SDK.
                IronSource.setRewardedVideoServerParameters(extras);
                break;
            case "clearRewardedVideoServerParameters":
                IronSource.clearRewardedVideoServerParameters();
                break;
            default:
                break;
        }
    }

    /** IronSource SDK 初始化设置广告回调 */
    public void setAdsListener(final Activity activity, ZLIronSourceAdsListener listener) {
        // Must run before init so that SDK events reach mListener. The rewarded and interstitial
        // listeners are registered synchronously; the banner is built later on the UI thread.
        mListener = listener;
        // 设置激励视频广告事件监听器
        // 此回调监听器将返回当前 Ironsource 激励视频广告实例激活的事件（展示、有更新、玩家获得奖励、展示失败和点击事件）
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            // Rewarded video state codes sent to the host: 2 availability change (with an
            // available entry), 0 opened, 1 closed, 5 rewarded, -1 show failed, 6 clicked. These
            // callbacks use mListener with no null check, so it must already be set.
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                ZLLog.getInstance().d("50000008", "{available=true}");
                Log.i(TAG, "IronSource 激励视频广告可用性发生改变 true");
                Map<String, String> value = new HashMap<>();
                value.put("state", "2");
                value.put("available", "true");
                mListener.onAdsListener(REWARDED_VIDEO, value);
            }

            @Override
            public void onAdUnavailable() {
                ZLLog.getInstance().d("50000008", "{available=false}");
                Log.i(TAG, "IronSource 激励视频广告可用性发生改变 false");
                Map<String, String> value = new HashMap<>();
                value.put("state", "2");
                value.put("available", "false");
                mListener.onAdsListener(REWARDED_VIDEO, value);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                ZLLog.getInstance().d("50000006", "");
                Log.i(TAG, "IronSource 激励视频广告即将被展现");
                Map<String, String> value = new HashMap<>();
                value.put("state", "0");
                mListener.onAdsListener(REWARDED_VIDEO, value);
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                ZLLog.getInstance().d("50000007", "");
                Log.i(TAG, "用户点击了关闭或返回按钮，关闭了 IronSource 激励视频广告");
                Map<String, String> value = new HashMap<>();
                value.put("state", "1");
                mListener.onAdsListener(REWARDED_VIDEO, value);
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                // 将部署信息以及奖励数据（名称和数量）回调给客户端
                ZLLog.getInstance().d("50000011", "{placement=" + placement.toString() + "}");
                Log.i(TAG, "完成 IronSource 激励视频广告任务，激励视频广告为：" + placement.toString());
                // The rewarded and clicked events carry the same four placement fields, with the
                // id and the amount converted to decimal strings.
                Map<String, String> value = new HashMap<>();
                value.put("state", "5");
                value.put("placementId", String.valueOf(placement.getPlacementId()));
                value.put("placementName", placement.getPlacementName());
                value.put("rewardName", placement.getRewardName());
                value.put("rewardAmount", String.valueOf(placement.getRewardAmount()));
                mListener.onAdsListener(REWARDED_VIDEO, value);
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                ZLLog.getInstance().d("50000012", "{msg=" + error.getErrorMessage() + "}");
                Log.e(TAG, "IronSource 激励视频广告展示出错 errorCode: " + error.getErrorCode() + " errorMessage: " + error.getErrorMessage());
                Map<String, String> value = new HashMap<>();
                value.put("state", "-1");
                value.put("errorCode", String.valueOf(error.getErrorCode()));
                value.put("errorMessage", error.getErrorMessage());
                mListener.onAdsListener(REWARDED_VIDEO, value);
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                // 将部署信息以及奖励数据（名称和数量）回调给客户端
                ZLLog.getInstance().d("50000013", "{placement=" + placement.toString() + "}");
                Log.i(TAG, "IronSource 激励视频广告被点击了，激励视频广告为：" + placement.toString());
                Map<String, String> value = new HashMap<>();
                value.put("state", "6");
                value.put("placementId", String.valueOf(placement.getPlacementId()));
                value.put("placementName", placement.getPlacementName());
                value.put("rewardName", placement.getRewardName());
                value.put("rewardAmount", String.valueOf(placement.getRewardAmount()));
                mListener.onAdsListener(REWARDED_VIDEO, value);
            }
        });
        // 设置插页式广告事件监听器
        // 此回调监听器将返回当前 Ironsource 插页式广告实例激活的事件（广告加载、广告加载失败、广告展示成功、广告展示失败、广告关闭和广告点击事件）
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        // Interstitial state codes: 0 ready, -1 load failed, 1 opened, 3 show succeeded, -2 show
        // failed, 4 clicked, 2 closed. Client-side callbacks are turned on in SupersonicConfig
        // just before this registration.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                ZLLog.getInstance().d("50000015", "");
                Log.i(TAG, "IronSource 插页广告加载完成");
                Map<String, String> value = new HashMap<>();
                value.put("state", "0");
                mListener.onAdsListener(INTERSTITIAL, value);

                // 若客户端已请求展示插页广告，加载完成后立即显示
                if (mNeedShowInterstitial) {
                    // The ad is shown with no placement name, because showAds does not store the
                    // name it was given. The flag is not cleared here; it stays true until the
                    // next loadInterstitial.
                    IronSource.showInterstitial();
                }
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
                ZLLog.getInstance().d("50000016", "{msg=" + error.getErrorMessage() + "}");
                Log.e(TAG, "IronSource 插页广告加载失败 errorCode: " + error.getErrorCode() + " errorMessage: " + error.getErrorMessage());
                Map<String, String> value = new HashMap<>();
                value.put("state", "-1");
                value.put("errorCode", String.valueOf(error.getErrorCode()));
                value.put("errorMessage", error.getErrorMessage());
                mListener.onAdsListener(INTERSTITIAL, value);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                ZLLog.getInstance().d("50000017", "");
                Log.i(TAG, "IronSource 插页广告即将展现");
                Map<String, String> value = new HashMap<>();
                value.put("state", "1");
                mListener.onAdsListener(INTERSTITIAL, value);
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
                ZLLog.getInstance().d("50000020", "");
                Log.i(TAG, "IronSource 插页广告成功展示");
                Map<String, String> value = new HashMap<>();
                value.put("state", "3");
                mListener.onAdsListener(INTERSTITIAL, value);
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                ZLLog.getInstance().d("50000019", "{msg=" + error.getErrorMessage() + "}");
                Log.e(TAG, "IronSource 插页广告展示失败 errorCode: " + error.getErrorCode() + " errorMessage: " + error.getErrorMessage());
                Map<String, String> value = new HashMap<>();
                value.put("state", "-2");
                value.put("errorCode", String.valueOf(error.getErrorCode()));
                value.put("errorMessage", error.getErrorMessage());
                mListener.onAdsListener(INTERSTITIAL, value);
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                ZLLog.getInstance().d("50000021", "");
                Log.i(TAG, "IronSource 插页广告被点击了");
                Map<String, String> value = new HashMap<>();
                value.put("state", "4");
                mListener.onAdsListener(INTERSTITIAL, value);
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                ZLLog.getInstance().d("50000018", "");
                Log.i(TAG, "IronSource 插页广告被关闭");
                // 继续加载下一个插页式广告
                loadInterstitial();
                // The next load starts before the host hears of the close. loadInterstitial also
                // clears the pending-show flag, so the reloaded ad is cached rather than shown at
                // once.
                Map<String, String> value = new HashMap<>();
                value.put("state", "2");
                mListener.onAdsListener(INTERSTITIAL, value);
            }
        });

        // 在 UI 线程中创建并添加横幅广告
        activity.runOnUiThread(new Runnable() {
            // The banner view must be created and attached on the UI thread. It is added over the
            // activity's content at full width and content height.
            @Override
            public void run() {
                // 创建横幅广告视图
                mBanner = IronSource.createBanner(activity, ISBannerSize.SMART);
                // 布局属性
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 将 IronSource SDK 管理的广告视图添加到您的 Activity
                activity.addContentView(mBanner, layoutParams);
                // 设置横幅广告事件监听器
                // 此回调监听器将返回当前横幅广告实例激活的事件（广告加载、广告加载失败、广告点击、屏幕展示和离开应用程序事件）
                if (mBanner != null) {
                    // Banner state codes: 0 loaded, -1 load failed, 1 clicked, 2 screen presented,
                    // 3 screen dismissed, 4 left the application.
                    mBanner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                        @Override
                        public void onAdLoaded(AdInfo adInfo) {
                            ZLLog.getInstance().d("50000023", "");
                            Log.i(TAG, "IronSource 横幅广告加载成功");
                            Map<String, String> value = new HashMap<>();
                            value.put("state", "0");
                            mListener.onAdsListener(BANNER, value);
                        }

                        @Override
                        public void onAdLoadFailed(IronSourceError error) {
                            ZLLog.getInstance().d("50000024", error.getErrorMessage());
                            Log.e(TAG, "IronSource 横幅广告加载失败 errorCode: " + error.getErrorCode() + " errorMessage: " + error.getErrorMessage());
                            Map<String, String> value = new HashMap<>();
                            value.put("state", "-1");
                            value.put("errorCode", String.valueOf(error.getErrorCode()));
                            value.put("errorMessage", error.getErrorMessage());
                            mListener.onAdsListener(BANNER, value);
                        }

                        @Override
                        public void onAdClicked(AdInfo adInfo) {
                            ZLLog.getInstance().d("50000025", "");
                            Log.i(TAG, "IronSource 横幅广告被点击了");
                            Map<String, String> value = new HashMap<>();
                            value.put("state", "1");
                            mListener.onAdsListener(BANNER, value);
                        }

                        @Override
                        public void onAdScreenPresented(AdInfo adInfo) {
                            ZLLog.getInstance().d("50000026", "");
                            Log.i(TAG, "IronSource 横幅广告屏幕上显示");
                            Map<String, String> value = new HashMap<>();
                            value.put("state", "2");
                            mListener.onAdsListener(BANNER, value);
                        }

                        @Override
                        public void onAdScreenDismissed(AdInfo adInfo) {
                            ZLLog.getInstance().d("50000027", "");
                            Log.i(TAG, "IronSource 横幅广告被关闭");
                            Map<String, String> value = new HashMap<>();
                            value.put("state", "3");
                            mListener.onAdsListener(BANNER, value);
                        }

                        @Override
                        public void onAdLeftApplication(AdInfo adInfo) {
                            ZLLog.getInstance().d("50000028", "");
                            Log.e(TAG, "IronSource 横幅广告离开当前显示屏幕");
                            Map<String, String> value = new HashMap<>();
                            value.put("state", "4");
                            mListener.onAdsListener(BANNER, value);
                        }
                    });
                }
            }
        });
    }

    /** IronSource 广告数据监听 */
    public void addImpressionDataListener(final ZLIronSourceImpressionDataListener listener) {
       // Each call hands a new wrapper to the SDK. The impression's full data map is logged every
       // time, and when a listener is given it is sent as its toString text under adsData.
       IronSource.addImpressionDataListener(new ImpressionDataListener() {
           @Override
           public void onImpressionSuccess(ImpressionData impressionData) {
               ZLLog.getInstance().d("50000041", impressionData.getAllData().toString());
               if (listener != null) {
                   String adsData = impressionData.getAllData().toString();
                   Map<String, String> callbackExtras = new HashMap<>();
                   callbackExtras.put("adsData", adsData);

                   listener.onImpressionDataListener(callbackExtras);
               }
           }
       });
    }

    /** 加载插页式广告 */
    private void loadInterstitial() {
        ZLLog.getInstance().d("50000014", "");
        // Clearing the flag here means a load started only by this method never shows the ad on
        // its own; only showAds sets the flag again.
        mNeedShowInterstitial = false;
        // 加载插屏广告
        IronSource.loadInterstitial();
    }

    /** 横幅广告、插页式广告和激励视频广告统一调用入口 */
    public void showAds(String adsType, String adsPlacementName) {
        // For BANNER, the ad loads into the view built by setAdsListener, so that view must
        // already exist.
        ZLLog.getInstance().d("50000004", "{type=" + adsType + ",id=" + adsPlacementName + "}");
        switch (adsType) {
            case BANNER:
                IronSource.loadBanner(mBanner, adsPlacementName);
                break;
            case INTERSTITIAL:
                // The flag is set before the ready check, so if nothing is ready, the load started
                // below ends with onAdReady showing the ad. This branch calls the SDK's
                // loadInterstitial directly, not the private method, so the flag stays set.
                mNeedShowInterstitial = true;
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial(adsPlacementName);
                } else {
                    ZLLog.getInstance().d("50000014", "");
                    Log.e(TAG, "IronSource 插屏广告目前不可用，可能还在加载中……");
                    // 加载插屏广告
                    IronSource.loadInterstitial();
                }
                break;
            case REWARDED_VIDEO:
                // This method never loads rewarded video. When none is available, the host gets
                // the same map, state 2 with available=false, that the SDK's unavailable event
                // sends.
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo(adsPlacementName);
                } else {
                    ZLLog.getInstance().d("50000005", "{id=" + adsPlacementName + "}");
                    Log.e(TAG, "IronSource 激励视频广告目前不可用，可能还在加载中……");
                    // 通知客户端激励视频广告不可用
                    Map<String, String> value = new HashMap<>();
                    value.put("state", "2");
                    value.put("available", "false");
                    mListener.onAdsListener(REWARDED_VIDEO, value);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Answers synchronous queries as JSON text. An unknown functionName or a JSONException returns
     * null. An empty or missing name argument puts an errorMsg field in place of a result.
     */
    public String customAction(String functionName, Map<String, String> extras) {
        ZLLog.getInstance().d("50000035", functionName + "," + extras.toString());
        JSONObject object = new JSONObject();
        try {
            switch (functionName) {
                case "getRewardedVideoPlacementInfo": {
                    String placementName = extras.get("placementName");
                    if (!TextUtils.isEmpty(placementName)) {
                        Placement placement = IronSource.getRewardedVideoPlacementInfo(placementName);
                        if (placement != null) {
                            // placementId and rewardAmount are stored as numbers here, unlike the
                            // string values in the rewarded callbacks.
                            object.put("placementId", placement.getPlacementId());
                            object.put("placementName", placement.getPlacementName());
                            object.put("rewardName", placement.getRewardName());
                            object.put("rewardAmount", placement.getRewardAmount());
                        } else {
                            Log.e(TAG, "getRewardedVideoPlacementInfo: IronSource 平台不存在 placementName 广告");
                            object.put("errorMsg", "The placementName advertisement does not exist on the IronSource platform");
                        }
                    } else {
                        Log.e(TAG, "getRewardedVideoPlacementInfo: placementName 为空或空字符串");
                        object.put("errorMsg", "placementName is empty");
                    }
                    return object.toString();
                }
                case "isRewardedVideoPlacementCapped": {
                    String placementName = extras.get("placementName");
                    if (!TextUtils.isEmpty(placementName)) {
                        boolean isCapped = IronSource.isRewardedVideoPlacementCapped(placementName);
                        // A capped placement is not available.
                        object.put("isAvailable", !isCapped);
                    } else {
                        Log.e(TAG, "isRewardedVideoPlacementCapped: placementName 为空或空字符串");
                        object.put("errorMsg", "placementName is empty");
                    }
                    return object.toString();
                }
                case "setDynamicUserId": {
                    String userId = extras.get("userId");
                    if (!TextUtils.isEmpty(userId)) {
                        boolean isSuccess = IronSource.setDynamicUserId(userId);
                        if (!isSuccess) {
                            ZLLog.getInstance().d("50000036", "");
                        }else {
                            ZLLog.getInstance().d("50000037", "");
                        }
                        // Different log codes mark success and failure; the result goes back as
                        // {"isSuccess":true} or {"isSuccess":false}.
                        object.put("isSuccess", isSuccess);
                    } else {
                        Log.e(TAG, "setDynamicUserId: userId 为空或空字符串");
                        object.put("errorMsg", "userId is empty");
                    }
                    return object.toString();
                }
                case "isBannerPlacementCapped": {
                    String placementName = extras.get("placementName");
                    if (!TextUtils.isEmpty(placementName)) {
                        boolean isCapped = IronSource.isBannerPlacementCapped(placementName);
                        if (!isCapped) {
                            ZLLog.getInstance().d("50000038", "");
                        } else {
                            ZLLog.getInstance().d("50000039", "");
                        }
                        // Example: a capped placement gives {"isAvailable":false} and an uncapped
                        // one gives {"isAvailable":true}. Both capped checks store a boolean.
                        object.put("isAvailable", !isCapped);
                    } else {
                        Log.e(TAG, "isBannerPlacementCapped: placementName 为空或空字符串");
                        object.put("errorMsg", "placementName is empty");
                    }
                    return object.toString();
                }
                case "isAdsAvailable": {
                    String adsTypeName = extras.get("adsType");
                    switch (adsTypeName) {
                        case REWARDED_VIDEO:
                            // Here isAvailable is the string "true" or "false", not a boolean. An
                            // unknown ad type leaves the object empty, so "{}" is returned.
                            object.put("isAvailable", String.valueOf(IronSource.isRewardedVideoAvailable()));
                            break;
                        case INTERSTITIAL:
                            object.put("isAvailable", String.valueOf(IronSource.isInterstitialReady()));
                            break;
                        case BANNER:
                            // 底层没有提供是否准备就绪 bool 值，所以只能默认为可以加载，加载结果回调中
                            object.put("isAvailable", "true");
                            break;
                        default:
                            break;
                    }
                   return object.toString();
                }
                default:
                    break;
            }
            // Reached only for function names that match no case, because every handled case
            // returns inside the switch.
            return null;
        } catch (JSONException e) {
            ZLLog.getInstance().e("50000040", e);
            Log.e("", "", e);
            Log.e(TAG, "customAction 的 " + functionName + " 函数中存在 JSON 异常");
            return null;
        }
    }

    /** 在 onResume 回调函数中调用 IronSource 生命周期 onResume 函数 */
    public void onResume(Activity activity) {
        // Forwards the host Activity's resume to the SDK; call it from the Activity's own
        // onResume.
        IronSource.onResume(activity);
    }

    /** 在 onPause 回调函数中调用 IronSource 生命周期 onPause 函数 */
    public void onPause(Activity activity) {
        // Forwards the host Activity's pause to the SDK; call it from the Activity's own onPause.
        IronSource.onPause(activity);
    }

    /** 游戏销毁时，释放横幅空间 */
    public void destroyAndDetachBanner() {
        // The banner is destroyed only after action has run its init branch on this instance.
        if (isIronSourceInit) {
            IronSource.destroyBanner(mBanner);
        }
    }

    /**
     * 通过 IronSource 类型实现 AdsProxy 代理方法的 action 方法
     *
     * @param activity 游戏 Activity
     * @param functionName 客户端调用 AdsSDK 统一定义的函数名
     * @param extras 客户端调用具体函数名称，比如 key 是 methodName
     * @param customActionCallBack AdsSDK 返回回调方法函数
     *
     * @return 为空字符串或对应返回值
     */
    public String action(final Activity activity, String functionName, final HashMap<String, String> extras, final SDKInterface.CustomActionCallBack customActionCallBack) throws Exception {
        // 自定义的函数常量类中判断属于 IronSource 平台类型
        if (ZLFunctionName.IRONSOURCE_ADVANCED_SETTINGS.getFunctionName().equals(functionName)) {
            // Removing methodName changes the caller's map, so only the remaining entries reach
            // advancedSettings as parameters. The constructor is private, so this object is the
            // singleton and getInstance(activity) returns it.
            String actionName = extras.remove("methodName");
            getInstance(activity).advancedSettings(actionName, extras, new ZLIronSourceAdvanceSettingsListener() {
                @Override
                public void onAdvanceSettingsListener(int requestCode, Map<String, String> callbackExtras) {
                    switch (requestCode) {
                        case 1001:
                            if (customActionCallBack != null) {
                                // Copies the callback map and adds methodBackName=onSetSegment
                                // before handing it to the host as onIronSourceAdvancedSettings.
                                HashMap<String, String> extras = new HashMap<>(callbackExtras);
                                extras.put("methodBackName", "onSetSegment");
                                customActionCallBack.onAction("onIronSourceAdvancedSettings", extras);
                            }
                            break;
                        default:
                            LogUtil.i(TAG, "其它接口没有回调逻辑");
                            break;
                    }
                }
            });
            // IronSource 高级设置不需要返回值给客户端
            return "";
        } else if (ZLFunctionName.IRONSOURCE_ADD_IMPRESSION_DATA_LISTENER.getFunctionName().equals(functionName)) {
            // IronSource 添加广告数据监听
            if (customActionCallBack == null) {
                // Without a host callback, no listener is registered and the empty string is
                // returned.
                LogUtil.e(TAG, "IronSource SDK 没有设置广告类型监听回调接口");
                return "";
            }
            getInstance(activity).addImpressionDataListener(new ZLIronSourceImpressionDataListener() {
                @Override
                public void onImpressionDataListener(Map<String, String> callbackExtras) {
                    Log.w(TAG, "onImpressionDataListener: " + callbackExtras.toString());
                    customActionCallBack.onAction("onIronSourceAddImpressionDataListener", new HashMap<>(callbackExtras));
                }
            });
            return "";
        } else if (ZLFunctionName.IRONSOURCE_INIT.getFunctionName().equals(functionName)) {
            if (customActionCallBack == null) {
                LogUtil.e(TAG, "IronSource SDK 初始化没有设置广告回调接口");
                return "";
            }
            // IronSource 初始化及回调结果
            getInstance(activity).setAdsListener(activity, new ZLIronSourceAdsListener() {
                @Override
                public void onAdsListener(String adsType, Map<String, String> callbackExtras) {
                    // Maps the ad type to a host method name; BANNER and any unknown type both
                    // become onIronSourceBanner. Example: an interstitial close reaches the host
                    // as onIronSourceInterstitial with {state=2}.
                    HashMap<String, String> extras = new HashMap<>(callbackExtras);
                    String methodBackName;
                    switch (adsType) {
                        case "OfferWall":
                            methodBackName = "onIronSourceOfferWall";
                            break;
                        case INTERSTITIAL:
                            methodBackName = "onIronSourceInterstitial";
                            break;
                        case REWARDED_VIDEO:
                            methodBackName = "onIronSourceRewardedVideo";
                            break;
                        case BANNER:
                        default:
                            methodBackName = "onIronSourceBanner";
                            break;
                    }
                    customActionCallBack.onAction(methodBackName, extras);
                }
            });
            // 异步初始化进行
            getInstance(activity).init(activity);
            // 标记完成 IronSource 广告 SDK 初始化
            isIronSourceInit = true;
            // The flag records that init has been requested. SDK init itself may still be running
            // on its thread when later show or custom calls pass the check below.
            return "";
        } else if (ZLFunctionName.IRONSOURCE_ADS_SHOW.getFunctionName().equals(functionName)) {
            // Show and custom actions return "" and do nothing until the init branch has run.
            if (!isIronSourceInit) {
                LogUtil.e(TAG, "IronSource 平台的广告 SDK 还未初始化");
                return "";
            }
            String showName = extras.get("adsType");
            String adsId = extras.get("adsId");
            String adsType = REWARDED_VIDEO; // 未指定广告类型时默认为激励视频广告
            // Example: a missing adsType gives RewardedVideo, "ironSourceInterstitial" gives
            // Interstitial, and any other value, such as "banner", gives Banner. adsId becomes the
            // placement name and may be null.
            if (showName != null) {
                switch (showName) {
                    case "ironSourceRewardedVideo":
                        adsType = REWARDED_VIDEO;
                        break;
                    case "ironSourceInterstitial":
                        adsType = INTERSTITIAL;
                        break;
                    default:
                        adsType = BANNER;
                        break;
                }
            }
            getInstance(activity).showAds(adsType, adsId);
            // 展示结果通过广告回调返回
            return "";
        } else if (ZLFunctionName.IRONSOURCE_CUSTOM_ACTION.getFunctionName().equals(functionName)) {
            if (!isIronSourceInit) {
                LogUtil.e(TAG, "IronSource 平台的广告 SDK 还未初始化");
                return "";
            }
            String actionName = extras.remove("methodName");
            // Returns customAction's JSON text, or null for an unknown method name.
            return getInstance(activity).customAction(actionName, extras);
        } else if (ZLFunctionName.ACTION_AVAILABLE.getFunctionName().equals(functionName)) {
            String actionName = extras.get("availableActionName");
            // Returns "true" when the name asked about is a known function name and throws
            // otherwise. The last branch throws in the same way for any functionName that matches
            // no branch.
            if (ZLFunctionName.containsFunctionName(actionName)) {
                return "true";
            } else {
                throw new Exception(actionName + " is not available in AppsFlyer Module");
            }
        } else {
            throw new Exception(functionName + " no exist in AppsFlyer Module");
        }
    }
}
