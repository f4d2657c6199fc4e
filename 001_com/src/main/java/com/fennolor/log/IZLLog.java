/*
 * Defines the logging contract. It has setters for the storage path, retention days, console
 * printing, file saving, upload and the level threshold, plus one setter for the app identifiers
 * that upload needs. The per-level entry points each take a step code and a message, and save
 * takes an explicit level.
 */
package com.fennolor.log;

import com.fennolor.log.constants.LogLevel;

public interface IZLLog {
    void setPath(String mPath);
    void setClearDay(int mClearDay);
    void setPrintEnabled(boolean mPrintEnabled);
    void setSaveEnabled(boolean mSaveEnabled);
    void setLogLevel(LogLevel logLevel);
    void setUploadEnabled(boolean uploadLogState);

    void setDaizongParameter(String appid, String appPackageName,String appVersion,String svnVersion);
    void d(String log);
    void d(String stepCode,String log);
    void i(String stepCode,String log);
    void w(String stepCode,String log);
    void e(String stepCode,String log);
    void e(String stepCode,Exception e);
    void important(String stepCode,String log);
    void save(LogLevel level, String stepCode, String log);

}
