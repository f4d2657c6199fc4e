/*
 * Names the configuration keys for CrashSight, UserCentrics and the Archosaur platform. Each value
 * is a platform tag, an underscore and a parameter name, for example CrashSight_appId. The
 * CrashSight and UserCentrics prefixes match the tag strings in FennolorAbroadThirdPlatformConfig.
 */
package com.fennolor.unisdk.configs;

/**
 * The fields are public static but not final, so any assignment elsewhere changes the key seen by
 * every later reader.
 */
public class FennolorParametersKey {


    /**
     * CrashSight APP_ID
     */
    public static String CONFIG_KEY_CRASHSIGHT_APPID = "CrashSight_appId";
    /**
     * 调试模式
     */
    public static String CONFIG_KEY_CRASHSIGHT_DEBUG_MODE = "CrashSight_debugMode";

    //UserCentrics
    //ruleSetId
    public static String CONFIG_KEY_USERCENTRICS_RULE_SETID = "UserCentrics_ruleSetId";
    //googleAnalyticsTemplateId
    public static String CONFIG_KEY_USERCENTRICS_GOOGLE_ANALYTICS_TEMPLATEID = "UserCentrics_googleAnalyticsTemplateId";


    /**
     * Archosaur 平台获取参数Key
     */
    //是否为安卓
    public static String CONFIG_KEY_ARCHOSAUR_IS_ANDROID = "Archosaur_isAndroid";

    public static String CONFIG_KEY_ARCHOSAUR_APPID = "Archosaur_appId";

    public static String CONFIG_KEY_ARCHOSAUR_APPKEY = "Archosaur_appKey";
    /**
     * 调试模式
     */
    public static String CONFIG_KEY_ARCHOSAUR_DEBUG = "Archosaur_debugMode";
    /**
     * 服务地址
     */
    public static String CONFIG_KEY_ARCHOSAUR_SERVER_URL = "Archosaur_serverUrl";
    /**
     * 服务地址(备用服务器)
     */
    public static String CONFIG_KEY_ARCHOSAUR_SERVER_BACK_URL = "Archosaur_serverBackUrl";
    /**
     * 日志:保存
     */
    public static String CONFIG_KEY_ARCHOSAUR_LOG_SAVE = "Archosaur_logSave";
    /**
     * 日志:上传
     */
    public static String CONFIG_KEY_ARCHOSAUR_LOG_UPLOAD = "Archosaur_logUpload";
    /**
     * 日志:输出
     */
    public static String CONFIG_KEY_ARCHOSAUR_LOG_PRINT = "Archosaur_logPrint";
    /**
     * 日志:日志等级
     */
    public static String CONFIG_KEY_ARCHOSAUR_LOG_LEVEL = "Archosaur_logLevel";
    /**
     * 用户协议URL
     */
    public static String CONFIG_KEY_ARCHOSAUR_USER_PROTOCOL_URL = "Archosaur_userProtocolUrl";
}
