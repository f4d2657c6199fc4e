/*
 * Looks up the package's own resources by name rather than by generated ID and adds small parsing
 * helpers; lookups give back a default or 0 instead of throwing.
 */
package com.fennolor.sdk.core.util;

import android.content.Context;
import android.util.Log;

import java.util.regex.Pattern;

public class ZLResUtils {

    private static final String TAG = ZLResUtils.class.getSimpleName();

    /**
     * getIdentifier returns 0 for an unknown name and getString(0) then throws, so defStr comes
     * back unchanged.
     */
    public static String getResStringByName(Context context, String resStrName, String defStr) {
        try {
            int resStrId = context.getResources().getIdentifier(resStrName, "string", context.getPackageName());
            defStr = context.getString(resStrId);
        } catch (Exception e) {
            Log.w(TAG, "getResStringByName exists exception", e);
        }
        return defStr;
    }

    public static int getResStyleByName(Context context, String resStyleName) {
        try {
            return context.getResources().getIdentifier(resStyleName, "style", context.getPackageName());
        } catch (Exception e) {
            Log.w(TAG, "getResStyleByName exists exception", e);
            return 0;
        }
    }

    public static int getResLayoutByName(Context context, String resLayoutName) {
        try {
            return context.getResources().getIdentifier(resLayoutName, "layout", context.getPackageName());
        } catch (Exception e) {
            Log.w(TAG, "getResLayoutByName exists exception", e);
            return 0;
        }
    }

    /**
     * Gives the parsed value, or i when str is null or not a decimal int: strToInt("12", 5) is 12,
     * strToInt("x", 5) is 5.
     */
    public static int strToInt(String str, int i) {
        try {
            i = Integer.parseInt(str);
        } catch (NumberFormatException ignored) {
        }
        return i;
    }

    /**
     * 正则表达式：验证IP地址
     */
    private static final String REGEX_IP = "((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}";

    /**
     * 判断是否为IP
     */
    public static boolean isIP(String ip) {
        return Pattern.compile(REGEX_IP).matcher(ip).matches();
    }
}
