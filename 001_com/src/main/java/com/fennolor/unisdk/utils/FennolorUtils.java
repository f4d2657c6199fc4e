/*
 * Looks up resources of the app's own package by name at runtime through Resources.getIdentifier,
 * and returns a fallback value instead of throwing when the lookup fails.
 */
package com.fennolor.unisdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class FennolorUtils {

    private static final String TAG = "FennolorUtils";

    /**
     * 按名称读取资源值
     *
     * @param context context
     * @param key     键
     * @param type    资源类型(string/integer)
     * @return 结果
     */
    public static String getResourceValues(Context context, String key, String type) {
        String value = "";
        try {
            int rid = context.getResources().getIdentifier(key, type, context.getPackageName());
            // Only "string" and "integer" are handled; any other type returns the empty string. An
            // unknown name gives id 0, whose lookup throws and is caught, which also leaves the
            // empty string.
            if (type.equals("string")) {
                value = context.getResources().getString(rid);
            } else if (type.equals("integer")) {
                value = String.valueOf(context.getResources().getInteger(rid));
            }
        } catch (Exception e) {
            Log.e(TAG, "getResourceValues Exception", e);
        }
        return value;
    }

    public static String getResStringByName(Context context, String resName, String defaultContent) {
        String content = defaultContent;
        try {
            Resources res = context.getResources();
            //STRING
            int idString = res.getIdentifier(resName, "string", context.getPackageName());
            // When the name is missing, the caller's defaultContent is returned unchanged.
            content = context.getString(idString);
        } catch (Exception e) {
            // 不存在相应的资源
            Log.w(TAG, "getResStringByName exists exception", e);
        }
        return content;
    }
}
