/*
 * Declares the Java side of a native library. The static initializer loads "daizong", and each
 * remaining member is a static native method that passes identifiers, channel data, device values
 * or log events into that library. The setter-style methods (dzSet*, reSet*, setActivity) return
 * nothing. Most dzLog* calls, dzRegisterKeyOrder and dzZLSetSdkParams return a boolean. dzLogPing
 * and dzLogTracert return an int. No instance state exists, so every call is made statically.
 */
package com.fennolor.daizong;

import android.content.Context;
import android.util.Log;

public class DaiZong {
    public static final int DEFAULT_STATUS = 0;

    static {
        try {
            System.loadLibrary("daizong");
        } catch (Exception ex) {
            Log.w("daizong", ex.toString());
        }
    }

    public static native void dzInit(String appId, String adAppId);

    public static native void dzSetCAID(String CAID, String extend);

    public static native void dzSetUserId(String userId);


    public static native void dzSetRoleId(String roleId);

    public static native void dzSetFirebaseId(String firebaseId);

    public static native void dzSetAdAppId(String adAppId);

    public static native void dzSetPCAdId(String pcAdId);

    public static native void dzSetServerId(int serverId);

    public static native void dzSetRoleLevel(int roleLevel);

    public static native void dzSetTransactionId(String transaction);

    public static native void dzSetCurrencyType(String currencyType);

    public static native void dzSetCurrencyAmount(String currencyAmount);

    public static native void dzSetClientVersion(String version);

    public static native void setActivity(Context context);

    public static native void dzSetChannel(int channel);

    public static native void dzSetSubChannel(int subChannel);

    public static native void dzSetInstallFrom(String from);

    public static native void dzSetChannelString(String channelName);

    public static native void dzSetSubChannelString(String subChannelName);

    public static native void dzSetCTVPlatform(String platform);

    public static native void reSetDeviceId(String value, String type);

    public static native void reSetAdjustId(String value, String type);

    public static native void reSetOAID(String value);

    public static native void reSetGoogleAdId(String value);

    public static native void reSetGpuType(String gpuType);

    /**
     * Key and value are handed to the native side as-is, and the boolean result comes from the
     * library.
     */
    public static native boolean dzLogAdDeviceId(String key, String value);

    /**
     * Sends user, server, level and profile fields together in one native call.
     */
    public static native boolean dzLogGameUpdate(String userId, String tag, String gameSvrName, int svrId, int userlevel, int level, int nCard,
            String campId, String tel, String name, String cardNo, String headImg, String email);

    public static native boolean dzLogMessage(String message);

    public static native boolean dzLogEvent(String eventName, String eventDesc);

    public static native boolean dzLogStepLogReport(String stepCodeKey, String stepName, String desc);

    public static native boolean dzLogZLSDKStepLogReport(String stepCodeKey, String stepName, String desc, String result);

    /**
     * The array and an explicit element count are passed as separate arguments, and this
     * declaration does not check them against each other.
     */
    public static native boolean dzRegisterKeyOrder(String[] keyOrder, int size);

    public static native boolean dzLogDeviceActive(String userId, String tag, String appId);

    public static native void dzLogConnectedIp(String url, int version);

    /**
     * Takes a timeout and returns an int computed natively; dzLogTracert below also returns an
     * int, but takes no timeout.
     */
    public static native int dzLogPing(String ip, int timeOut);

    public static native int dzLogTracert(String ip);

    public static native void initZLSDK();

    /**
     * Unlike the other setters, this returns a boolean and carries an activity id and report point
     * alongside the key/value pair.
     */
    public static native boolean dzZLSetSdkParams(String key, String value, String activityId, String reportPoint);


}
