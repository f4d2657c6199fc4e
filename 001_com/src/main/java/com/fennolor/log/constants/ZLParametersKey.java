package com.fennolor.log.constants;

/**
 * String resource names read by ZLLog.init: the Archosaur platform keys first, then the log
 * module's own keys.
 */
public class ZLParametersKey {
    /**
     * The Archosaur and ZLLog groups name the same four settings: print, save, upload and level.
     */
    public static String CONFIG_KEY_ARCHOSAUR_APPID = "Archosaur_appId";
    public static String CONFIG_KEY_ARCHOSAUR_LOG_PRINT = "Archosaur_logPrint";
    public static String CONFIG_KEY_ARCHOSAUR_LOG_SAVE = "Archosaur_logSave";
    public static String CONFIG_KEY_ARCHOSAUR_LOG_UPLOAD = "Archosaur_logUpload";
    public static String CONFIG_KEY_ARCHOSAUR_LOG_LEVEL = "Archosaur_logLevel";

    public static String CONFIG_KEY_ZLLOG_LOG_PRINT = "ZLLog_logPrint";
    public static String CONFIG_KEY_ZLLOG_LOG_SAVE = "ZLLog_logSave";
    public static String CONFIG_KEY_ZLLOG_LOG_UPLOAD = "ZLLog_logUpload";
    public static String CONFIG_KEY_ZLLOG_LOG_LEVEL = "ZLLog_logLevel";
}
