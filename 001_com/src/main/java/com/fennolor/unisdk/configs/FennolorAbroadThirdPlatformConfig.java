/*
 * Reads the asset fennolor/third_platform_support.json once, into a lazily built singleton, and
 * answers per-platform on/off questions from its JSON booleans. The constructor joins the asset's
 * lines without separators into one string, and a read failure leaves that string empty.
 * getSupportThirdPlatform parses the string again on every call. It treats an empty string as
 * allowing everything, and unparsable JSON or an absent key as off. A separate map filled through
 * setGlobalConfig holds runtime switches; only shouldInitCrashSight is read here, combined with
 * the CrashSight asset flag.
 */
package com.fennolor.unisdk.configs;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UniSdk第三方平台接入配置, 读取 assets 中的 fennolor/third_platform_support.json 配置文件
 */
public class FennolorAbroadThirdPlatformConfig {

    public final static String CRASHSIGHT_TAG = "CrashSight";

    public final static String FIREBASE_TAG = "Firebase";

    public final static String APPS_FLYER_TAG = "AppsFlyer";

    public final static String USERCENTRICS_TAG = "UserCentrics";

    public final static String IRONSOURCE_TAG = "IronSource";

    public static final String GOOGLE_REVIEW_TAG = "GoogleReview";

    public static final String RUSTORE_PAY_TAG = "RuStorePay";

    private static final String configPath = "fennolor/third_platform_support.json";

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FennolorAbroadThirdPlatformConfig single;

    private final String mConfigData;

    private FennolorAbroadThirdPlatformConfig(Context context) {

        StringBuilder b = new StringBuilder();

        InputStreamReader in = null;
        BufferedReader br = null;
        String line;
        try {
            AssetManager am = context.getAssets();
            in = new InputStreamReader(am.open(configPath));
            br = new BufferedReader(in);
            while ((line = br.readLine()) != null) {
                b.append(line);
            }
        } catch (IOException e) {
            Log.e("FennolorThirdConfig", "", e);
            // Throws away any lines already read, so a failed read behaves like a missing file and
            // allows every platform.
            b = new StringBuilder();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("FennolorThirdConfig", "", e);
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("FennolorThirdConfig", "", e);
                }
            }
        }

        mConfigData = b.toString();
    }

    public static FennolorAbroadThirdPlatformConfig getInstance(Context context) {
        if (single == null) {
            synchronized (FennolorAbroadThirdPlatformConfig.class) {
                if (single == null) {
                    // Only the first caller's context is used to read the asset; contexts passed
                    // later are ignored.
                    single = new FennolorAbroadThirdPlatformConfig(context);
                }
            }
        }
        return single;
    }

    public boolean getSupportThirdPlatform(String name) {
        if (TextUtils.isEmpty(mConfigData)) {
            //配置文件不存在，不进行限制
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(mConfigData);
            // Example: with {"AppsFlyer":true}, APPS_FLYER_TAG yields true and RUSTORE_PAY_TAG
            // yields false, since a missing key defaults to false.
            return jsonObject.optBoolean(name, false);
        } catch (JSONException e) {
            Log.e("FennolorThirdConfig", "", e);
            return false;
        }
    }

    private final HashMap<String,String> mGlobalConfig = new HashMap<>();

    public void setGlobalConfig(HashMap<String, String> config){
        if(config != null){
            mGlobalConfig.putAll(config);
        }
    }

    //CrashSight 是否启用
    public boolean isCrashSightEnable(){
        boolean shouldInitCrashSight = true;
        if(mGlobalConfig.containsKey("shouldInitCrashSight")){
            // Any value other than the exact string "true", such as "TRUE" or "1", turns
            // CrashSight off; without the key it stays on unless the asset disables it.
            shouldInitCrashSight = "true".equals(mGlobalConfig.get("shouldInitCrashSight"));
        }
        return getSupportThirdPlatform(CRASHSIGHT_TAG) && shouldInitCrashSight;
    }
}
