/*
 * Lists the function names the SDK accepts as strings and tests whether a given string is one of
 * them. Each constant carries its exact, case-sensitive external name. A static map built from
 * values() maps each name back to its constant.
 */
package com.fennolor.unisdk.utils;

import com.fennolor.unisdk.FennolorSDK;
import com.fennolor.unisdk.configs.FennolorAbroadThirdPlatformConfig;

import java.util.HashMap;
import java.util.Map;

public enum ZLFunctionName {

    INIT("init"),
    LOGIN("login"),
    LOGOUT("logout"),
    PAY("pay"),
    SHOW_USER_CENTER("showUserCenter"),
    W_LOGIN("wLogin"),
    SHARE_TO_FACEBOOK("share2Facebook"),
    SHARE_TO_TWITTER("share2Twitter"),
    SHARE_TO_LINE("share2Line"),
    SHARE_TO_VK("share2VK"),
    SHARE_SYSTEM_SDK("shareSystemSDK"),
    SUBMIT_ADS_INFO("submitAdsInfo"),
    /**
     * This name begins with a capital S, unlike most others, so callers must send "SharePicture"
     * exactly.
     */
    SHARE_PICTURE("SharePicture"),
    GET_CHANNEL_TYPE("getChannelType"),
    SEND_FACEBOOK_EVENT("sendFacebookEvent"),
    SET_FACEBOOK_LOGGER_DEBUG("setFacebookLoggerDebug"),
    SET_FACEBOOK_AUTO_LOGGER("setFacebookAutoLogger"),
    GET_APPID("getAppId"),
    BIND("bind"),
    AUTO_LOGIN("autoLogin"),
    GET_PRODUCT_PRICE("getProductPrice"),
    GET_SUBS_PRODUCT_PRICE("getSUBSProductPrice"),
    USERCENTRICS_INIT("usercentricsInit"),
    IS_INIT("isInit"),
    SET_USER_AUANY_EXT_INFO("setUserAuanyExtInfo"),
    TEST_CRASHLYTICS("testCrashlytics"),
    GOOGLE_REVIEW_IN_APP("googleReviewInApp"),
    GOOGLE_REVIEW_IN_APP_V2("googleReviewInAppV2"),
    OPEN_GOOGLE_PLAY_STORE("openGooglePlayStore"),
    CHECK_ADN_SHOW_NOTIFICATION("checkAndShowNotification"),
    DELETE_ALL_NOTIFICATION_OR_ALARM("deleteAllNotificationOrAlarm"),
    DELETE_NOTIFICATION_OR_ALARM_BY_NOTIFICATION_ID("deleteNotificationOrAlarmByNotificationId"),
    CHECK_OWN_PURCHASES("checkOwnPurchases"),
    OPEN_NOTIFICATIONS_PERMISSION("openNotificationsPermission"),
    ARE_NOTIFICATIONS_ENABLED("areNotificationsEnabled"),
    GET_IS_ALARM_ACCURATE_REMINDER_PERMISSION("getIsAlarmAccurateReminderPermission"),
    OPEN_ALARM_SETTING_PAGE("openAlarmSettingPage"),
    OPEN_URL("openUrl"),
    GET_SDK_SVN_VERSION("getSdkSvnVersion"),
    ACTION_AVAILABLE("actionAvailable"),
    SET_GLOBAL_CONFIG("setGlobalConfig"),
    INIT_DAIZONG("initDaizong"),
    GET_USER_COUNTRY_CODE("getUserCountryCode"),
    GET_STORE_COUNTRY_CODE("getStoreCountryCode"),
    AIR_WALLEX_PAY("airWallexPay"),
    MULTI_PAY("multiPay"),
    FUNTAP_CHECK_USER("funTapCheckUser"),

    //成就
    ACHIEVEMENT_UNLOCK("achievementUnlock"),
    ACHIEVEMENT_INCREMENT("achievementIncrement"),
    ACHIEVEMENT_SHOW("achievementShow"),
    ACHIEVEMENT_LOAD("achievementLoad");

    private final String functionName;

    /**
     * Filled by the static block below; enum constants are constructed before static initializers
     * run, so values() is complete there.
     */
    private static final Map<String, ZLFunctionName> FUNCTION_NAME_MAP = new HashMap<>();

    static {
        for (ZLFunctionName httpFunction : ZLFunctionName.values()) {
            // If two constants ever shared a name, the one declared later would replace the
            // earlier map entry.
            FUNCTION_NAME_MAP.put(httpFunction.getFunctionName(), httpFunction);
        }
    }

    ZLFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public static boolean containsFunctionName(String functionName) {
        // Only for usercentricsInit does the answer depend on config: true when the config asset
        // is missing, otherwise the UserCentrics flag. FennolorSDK.getActivity() matters only if
        // the config singleton is not built yet.
        if(USERCENTRICS_INIT.getFunctionName().equals(functionName)){
            return FennolorAbroadThirdPlatformConfig.getInstance(FennolorSDK.getActivity()).getSupportThirdPlatform(FennolorAbroadThirdPlatformConfig.USERCENTRICS_TAG);
        }
        // Example: "pay" returns true and "Pay" returns false, because the lookup is
        // case-sensitive; null returns false.
        return FUNCTION_NAME_MAP.containsKey(functionName);
    }

}
