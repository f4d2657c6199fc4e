/*
 * Application subclass that prepares the process before any SDK page runs: multidex loading and a
 * BugFixUtils call happen in attachBaseContext, then onCreate registers lifecycle callbacks and
 * lets ZLThirdParty initialize with the application.
 */
package com.fennolor.sdk.plugin;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.util.BugFixUtils;
import com.fennolor.sharesdk.ZLThirdParty;
import com.seldenia.push.application.ZLNotificationApplication;

public class ZLSDKApplication extends Application
{
    private static final String TAG = ZLSDKApplication.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install belongs in attachBaseContext right after super, so classes in secondary
        // dex files can load before onCreate uses them.
        MultiDex.install(this);
        BugFixUtils.fixFaceBookAnr(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Counts the live activities that a notification tap checks.
        ZLNotificationApplication.registerActivityLifecycleCallbacks(this);
        // 第三方组件的应用初始化
        ZLLog.getInstance().d(TAG + " ZLSDKApplication ApplicationOnCreate!");
        ZLThirdParty.getInstance().ApplicationOnCreate(this);
        ZLLog.getInstance().d(TAG + " ZLSDKApplication oncreate end!");
    }
}
