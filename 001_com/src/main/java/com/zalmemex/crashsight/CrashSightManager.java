package com.zalmemex.crashsight;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.util.ZLResUtils;

import java.util.HashMap;

/**
 * Crash reporting plugin. Its reports go through the log module (ZLLog): the log lines and
 * exceptions the game sends with crashSightLog / crashSightException, and, once init has run with
 * an app id, every uncaught crash.
 */
public class CrashSightManager {

    private static final String TAG = "CrashSightManager";

    private static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile CrashSightManager single;

    private String mAppId = "";

    private boolean mDebug = false;

    /**
     * Stays false when the app id is empty, so a later init tries again.
     */
    private boolean isInited = false;

    private CrashSightManager() {
    }

    public static CrashSightManager getInstance() {
        if (single == null) {
            synchronized (CrashSightManager.class) {
                if (single == null) {
                    single = new CrashSightManager();
                }
            }
        }
        return single;
    }

    public static String getVersion(Activity activity) {
        // A fixed string; activity is not read.
        return "4.3.0";
    }

    /**
     * Reads CrashSight_appId and CrashSight_debugMode ("true" also prints each report to logcat).
     * With an app id and catchCrashes, uncaught crashes are written to the log before the previous
     * handler runs. Runs once.
     */
    public void init(Activity activity, boolean catchCrashes) {
        if (isInited) {
            return;
        }
        mAppId = ZLResUtils.getResStringByName(activity, "CrashSight_appId", "");
        // Only the exact text "true" turns debug on; "TRUE" or "1" leave it off.
        mDebug = "true".equals(ZLResUtils.getResStringByName(activity, "CrashSight_debugMode", "false"));
        if (TextUtils.isEmpty(mAppId)) {
            // Returns before isInited is set, so neither logging of crashes nor the run-once guard
            // takes effect.
            ZLLog.getInstance().e("80000001", "CrashSight_appId is empty");
            return;
        }
        ZLLog.getInstance().i("80000002", "{appId=" + mAppId + ",debug=" + mDebug + "}");
        if (catchCrashes) {
            // Captured before the replacement so each crash still reaches the handler that was
            // there before, which normally ends the process.
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    // d(text) writes on this thread, since the process ends right after.
                    String text = thread.getName() + "|" + Log.getStackTraceString(throwable);
                    ZLLog.getInstance().d("CrashSight crash {appId=" + mAppId + "} " + text);
                    printDebug(text);
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
        // Set after the handler choice, so an init with catchCrashes false blocks a later init
        // with true.
        isInited = true;
    }

    /**
     * crashSightLog {log, logLevel debug|info|warn|error (default info)} and crashSightException
     * {exceptionName, exceptionMsg, exceptionStack} write to the log module and return "";
     * any other name returns COMMON_SDK_NO_ACTION.
     */
    public String action(String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack callBack) {
        // callBack is never called; the answer is only the returned string.
        if ("crashSightLog".equals(functionName)) {
            // A null params map is treated like an empty log.
            String log = params == null ? null : params.get("log");
            if (TextUtils.isEmpty(log)) {
                Log.e(TAG, "crashSightLog log is empty");
                return "";
            }
            // A missing or unknown level writes at info.
            String level = params.get("logLevel");
            if ("debug".equals(level)) {
                ZLLog.getInstance().d("80000003", log);
            } else if ("warn".equals(level)) {
                ZLLog.getInstance().w("80000003", log);
            } else if ("error".equals(level)) {
                ZLLog.getInstance().e("80000003", log);
            } else {
                ZLLog.getInstance().i("80000003", log);
            }
            printDebug(log);
            return "";
        } else if ("crashSightException".equals(functionName)) {
            if (params == null || TextUtils.isEmpty(params.get("exceptionName"))) {
                Log.e(TAG, "crashSightException exceptionName is empty");
                return "";
            }
            // A missing message or stack prints as "null": name only gives "Foo: null\nnull".
            String text = params.get("exceptionName") + ": " + params.get("exceptionMsg") + "\n" + params.get("exceptionStack");
            ZLLog.getInstance().e("80000004", text);
            printDebug(text);
            return "";
        }
        return COMMON_SDK_NO_ACTION;
    }

    private void printDebug(String text) {
        if (mDebug) {
            Log.d(TAG, text);
        }
    }
}
