/*
 * Looks up per-platform app IDs and keys that the host app declares as resources in its own
 * package. The two platform lookups map an integer platform code to a resource name, then call
 * getStringValueFromRes or getIntValueFromRes. Those helpers resolve the name with getIdentifier
 * and read the value. A code with no case, or a name that cannot be resolved, yields an empty
 * string, so callers get "" rather than an exception.
 */
package com.fennolor.sharesdk.utils;

import android.content.Context;
import android.content.res.Resources;

import com.fennolor.sharesdk.ZLThirdLogUtil;

/**
 * 获取appID、appKey相关工具
 */
public class ConfigUtil {
    /**
     * 从 res 中获取对应平台的 APP ID
     */
    public static String getAppIdFromRes(Context context, int platform) {
        // Stays empty for codes with no case below, so an unknown platform returns "".
        String appId = "";
        switch (platform) {

            case 1004: // Facebook
                appId = getStringValueFromRes(context, "facebook_app_id");
                break;
            case 1012: // Line
                appId = getStringValueFromRes(context, "Line_channelId");
                break;
            case 1013: // Instagram
                appId = getStringValueFromRes(context, "instagram_client_id");
                break;
            case 1014: // Twitter
                appId = getStringValueFromRes(context, "Twitter_apiKey");
                break;
            case 1005: // Google
                appId = getStringValueFromRes(context, "Googleplay_webClientOauthId");
                break;
            case 1006: // VK
                Integer i = getIntValueFromRes(context, "com_vk_sdk_AppId");
                if (i != null) {
                    // Appending to "" turns the number into decimal text, e.g. 12345 becomes
                    // "12345"; a null from the lookup leaves the result as "".
                    appId += i;
                }
                break;
            case 1018:
                // Reads the same resource name as code 1005.
                appId = getStringValueFromRes(context, "Googleplay_webClientOauthId");
                break;
            default:
                break;
        }
        return appId;
    }

    /**
     * 从 res 中获取对应平台的 APP Key
     */
    public static String getAppKeyFromRes(Context context, int platform) {
        // Only codes 1014 and 1017 have a key; every other code returns "".
        String appKey = "";
        switch (platform) {
            case 1014: // Twitter
                appKey = getStringValueFromRes(context, "Twitter_apiKeySecret");
                break;
            case 1017: // Kakao
                appKey = getStringValueFromRes(context, "Kakao_appKey");
                break;
            default:

                break;
        }
        return appKey;
    }


    /**
     * 从res/value中获取字符串信息
     *
     * @param key     string标签中，name属性值
     */
    public static String getStringValueFromRes(Context context, String key) {
        String value = "";
        try {
            // getIdentifier returns 0 for a name not found in the package, and getString(0) then
            // throws NotFoundException, which the catch turns into "".
            value = context.getResources().getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
        } catch (Resources.NotFoundException e) {
            ZLThirdLogUtil.logD(e.getMessage());
        }
        return value;
    }

    /**
     * 从res/value中获取整数信息，找不到时返回 null
     *
     * @param key     integer标签中，name属性值
     */
    public static Integer getIntValueFromRes(Context context, String key) {
        try {
            return context.getResources().getInteger(context.getResources().getIdentifier(key, "integer", context.getPackageName()));
        } catch (Resources.NotFoundException e) {
            ZLThirdLogUtil.logD(e.getMessage());
            // Null rather than 0 marks a missing resource, so callers can tell it apart from a
            // stored zero.
            return null;
        }
    }
}
