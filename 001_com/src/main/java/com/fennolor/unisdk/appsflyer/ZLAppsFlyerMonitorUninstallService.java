/*
 * Firebase messaging service that drops AppsFlyer uninstall-tracking pushes and passes every other
 * message to the parent. It also hands each new token to AppsFlyer when the asset config allows
 * that platform.
 */
package com.fennolor.unisdk.appsflyer;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.fennolor.sharesdk.utils.services.FennolorFirebaseMessagingService;
import com.fennolor.log.ZLLog;
import com.fennolor.unisdk.configs.FennolorAbroadThirdPlatformConfig;

public class ZLAppsFlyerMonitorUninstallService extends FennolorFirebaseMessagingService {

    private static final String TAG = "AfUninstallService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //过滤掉Appsflyer的卸载追踪消息，其余消息交给父类正常处理
        if (remoteMessage.getData().containsKey("af-uinstall-tracking")) {
            return;
        }
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.i(TAG, "onNewToken: token=" + s);
        // The parent always receives the token first. AppsFlyer gets it only when its platform
        // switch is on, or when the config asset is missing or unreadable, because an empty config
        // enables every platform.
        if(FennolorAbroadThirdPlatformConfig.getInstance(this).getSupportThirdPlatform(FennolorAbroadThirdPlatformConfig.APPS_FLYER_TAG)){
            ZLLog.getInstance().i("60000017", s);
            Log.i(TAG, "AppsFlyerLib updateServerUninstallToken : " + s);
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
        }
    }
}
