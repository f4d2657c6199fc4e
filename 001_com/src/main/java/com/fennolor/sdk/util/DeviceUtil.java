/*
 * Gathers device and network facts as strings for the SDK's requests; most come straight from
 * Android services, Build or the default locale, and two delegate to SDKBase and HttpRequestUtil.
 */
package com.fennolor.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.util.HttpRequestUtil;

import java.util.Locale;

/**
 * Device facts sent with the SDK's requests.
 */
public class DeviceUtil {
    /**
     * Total memory in MB.
     */
    public static String getSystemMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is in bytes and the division truncates: 3,000,000,000 bytes gives "2861".
        return String.valueOf(info.totalMem / (1024 * 1024));
    }

    /**
     * "wifi", "mobile", another network's type name, or "none".
     */
    public static String getNetworkAccess(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Locale.ROOT keeps the lowering the same in every locale, so "WIFI" becomes "wifi" even
        // under a Turkish default.
        return info.getTypeName().toLowerCase(Locale.ROOT);
    }

    /**
     * "pad" on a large screen, else "phone".
     */
    public static String getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The masked size runs small 1, normal 2, large 3, xlarge 4, so large and xlarge screens
        // count as "pad".
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAndroidSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getApplicationVersion(Context context) {
        return SDKBase.getApplicationVersion(context);
    }

    /**
     * The current locale, such as "en_US".
     */
    public static String getCurLanguage() {
        // Gives language and country joined by "_", such as "zh_CN", or just "en" when no country
        // is set.
        return Locale.getDefault().toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        return HttpRequestUtil.isNetworkAvailable(context);
    }
}
