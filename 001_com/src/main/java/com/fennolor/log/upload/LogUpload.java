package com.fennolor.log.upload;

import com.fennolor.daizong.DaiZong;
import com.fennolor.log.constants.LogLevel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands log lines to the Daizong BI library: only while upload is on, after setDaizongParameter,
 * and for lines at or above the level threshold.
 */
public class LogUpload {
    /**
     * The default threshold INFO drops DEBUG lines until setLogLevel changes it. A null level
     * keeps the current one.
     */
    private LogLevel mLogLevel = LogLevel.INFO;
    private boolean mUploadEnabled = false;
    private String[] mParameters;

    public void setLogLevel(LogLevel logLevel) {
        if (logLevel != null) {
            mLogLevel = logLevel;
        }
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        mUploadEnabled = uploadEnabled;
    }

    public void setDaizongParameter(String appid, String appPackageName, String appVersion, String svnVersion) {
        mParameters = new String[]{appid, appPackageName, appVersion, svnVersion};
    }

    /**
     * The result part is JSON with the app parameters and the level.
     */
    public void upload(String stepCode, String stepName, String log, LogLevel level) {
        // The line is dropped silently when upload is off, setDaizongParameter has not run, the
        // level is null, or the level ranks below the threshold. With INFO, WARN passes and DEBUG
        // does not.
        if (!mUploadEnabled || mParameters == null || level == null
                || level.ordinal() < mLogLevel.ordinal()) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            // The keys are literals. A null parameter leaves its key out of the JSON.
            result.put("appid", mParameters[0]).put("appPackageName", mParameters[1])
                    .put("appVersion", mParameters[2]).put("svnVersion", mParameters[3])
                    .put("level", level.toString());
        } catch (JSONException ignored) {
        }
        // A null log is sent as an empty string.
        DaiZong.dzLogZLSDKStepLogReport(stepCode, stepName, log == null ? "" : log, result.toString());
    }
}
