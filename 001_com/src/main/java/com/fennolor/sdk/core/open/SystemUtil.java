package com.fennolor.sdk.core.open;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaDrm;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fennolor.sdk.util.Hex;

import java.util.UUID;

/**
 * Device ids the core sends with its device id request; "" for each one the device does not give.
 */
public class SystemUtil {
    /**
     * Where the SDK before this one kept its device id, so that an upgraded install keeps it.
     */
    private static final String OLD_SDK_SP_NAME = "sdk_system_util";
    private static final String OLD_SDK_SP_DEVICE_ID = "deviceId";
    /**
     * The Widevine scheme's UUID, which MediaDrm needs in order to open that scheme.
     */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    public static String getSaveSharedPreferencesData(Context context) {
        // This only reads the stored id. It gives "" when the earlier SDK never stored one.
        return context.getSharedPreferences(OLD_SDK_SP_NAME, Context.MODE_PRIVATE).getString(OLD_SDK_SP_DEVICE_ID, "");
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            // getDeviceId may return null or throw on newer Android. Both cases become "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // Apps without the privileged phone permission may not read it.
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // A null from Settings.Secure becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The Widevine DRM device id as hex.
     */
    public static String getWidevineID() {
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(WIDEVINE_UUID);
            return new String(Hex.encodeHex(mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)));
        } catch (Throwable e) {
            return "";
        } finally {
            if (mediaDrm != null) {
                // Runs on both paths, so the DRM session is always released.
                mediaDrm.release();
            }
        }
    }
}
