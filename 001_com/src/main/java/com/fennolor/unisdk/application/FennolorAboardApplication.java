/*
 * Application subclass whose onCreate only hands startup to the plugin base class's
 * initialization.
 */
package com.fennolor.unisdk.application;

import com.fennolor.sdk.plugin.ZLSDKApplication;

/**
 * sdk application
 *
 */
public class FennolorAboardApplication extends ZLSDKApplication {

    @Override
    public void onCreate() {
        super.onCreate();// 插件android application 初始化

    }

}
