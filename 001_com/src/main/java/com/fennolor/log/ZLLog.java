/*
 * Provides a singleton logger that passes text through hideIdCardSimple, can print it to logcat,
 * appends it to one file per day and hands it to a LogUpload instance. The step-coded level
 * methods post a message to a dedicated HandlerThread with a 10 ms delay. handleMessage then
 * formats the line, writes it and calls upload on that thread. init reads resource settings,
 * trying archosaur keys first and falling back to zllog keys with defaults, and ends in
 * setDaizongParameter. That call marks the instance initialized and replays any entries that save
 * buffered earlier. Setting the path or the retention removes files whose names are not recent
 * dates.
 */
package com.fennolor.log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.fennolor.log.constants.LogLevel;
import com.fennolor.log.constants.ZLParametersKey;
import com.fennolor.log.entities.ZLLogEntity;
import com.fennolor.log.upload.LogUpload;
import com.fennolor.log.utils.FileUtil;
import com.fennolor.log.utils.LogFormatUtil;
import com.fennolor.log.utils.TimeUtil;
import com.fennolor.log.utils.ZLFunctionName;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.util.ZLResUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements Handler.Callback so that the handler built in the constructor delivers queued log
 * messages to handleMessage on the background thread.
 */
public class ZLLog implements IZLLog, Handler.Callback {
    private static final String TAG = "zulongsdklog";
    private static final int SAVE_AND_UPLOAD_LOG = 1111;
    // 消息延迟投递间隔（单位/毫秒）
    private static final int SAVE_AND_UPLOAD_LOG_INTERVAL = 10;
    private static final String STEP_CODE = "STEP_CODE";
    private static final String LOG = "LOG";
    private static volatile ZLLog instance;
    /**
     * Incremented once per construction and used only to name the handler thread, so the first
     * (singleton) thread is named "LogUpload1".
     */
    private static int DISPATCHER_COUNT = 1;
    private static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";
    private String mPath;
    /**
     * Retention in days: a dated log file is deleted once it is 7 or more whole days old, unless
     * this is changed.
     */
    private int mClearDay = 7;
    private boolean mPrintEnabled = false;
    private boolean mSaveEnabled = false;
    private boolean isInitialized = false;
    /**
     * Holds entities passed to save before initialization; setDaizongParameter drains it.
     */
    private final ArrayList<ZLLogEntity> mLogList = new ArrayList<>();
    private LogUpload logUpload = new LogUpload();

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * mPath is still null here, so this clearExpiredLogFile call returns at once and the real
     * cleanup happens in setPath. The thread is started before the Handler is built because
     * getLooper needs a running thread.
     */
    private ZLLog() {
        clearExpiredLogFile();
        // 创建一个线程来处理日志上传
        mHandlerThread = new HandlerThread("LogUpload" + DISPATCHER_COUNT);
        mHandlerThread.start();
        // 在该线程上处理日志消息
        mHandler = new Handler(mHandlerThread.getLooper(), this);
        DISPATCHER_COUNT++;
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * constructed instance, and the inner check stops two threads from both constructing one.
     */
    public static ZLLog getInstance() {
        if (instance == null) {
            synchronized (ZLLog.class) {
                if (instance == null) {
                    instance = new ZLLog();
                }
            }
        }
        return instance;
    }


    /**
     * Once setDaizongParameter has set isInitialized, later calls return here and the
     * configuration is not reread.
     */
    public void init(Context context) {
        if (isInitialized){
            return;
        }
        // 获取appid
        String appid = ZLResUtils.getResStringByName(context, ZLParametersKey.CONFIG_KEY_ARCHOSAUR_APPID, "");
        // 先取archosaur中的配置
        String logPrint = ZLResUtils.getResStringByName(context, ZLParametersKey.CONFIG_KEY_ARCHOSAUR_LOG_PRINT, null);
        String logSave = ZLResUtils.getResStringByName(context, ZLParametersKey.CONFIG_KEY_ARCHOSAUR_LOG_SAVE, null);
        String logUpload = ZLResUtils.getResStringByName(context, ZLParametersKey.CONFIG_KEY_ARCHOSAUR_LOG_UPLOAD, null);
        String logLevel = ZLResUtils.getResStringByName(context, ZLParametersKey.CONFIG_KEY_ARCHOSAUR_LOG_LEVEL, null);
        // 如果没有，就取zllog中的配置（带默认值）
        logPrint=logPrint == null ? ZLResUtils.getResStringByName(context, ZLParametersKey.CONFIG_KEY_ZLLOG_LOG_PRINT, "0") : logPrint;
        logSave=logSave == null ? ZLResUtils.getResStringByName(context, ZLParametersKey.CONFIG_KEY_ZLLOG_LOG_SAVE, "1") :  logSave;
        logUpload = logUpload == null ? ZLResUtils.getResStringByName(context, ZLParametersKey.CONFIG_KEY_ZLLOG_LOG_UPLOAD, "1") : logUpload;
        logLevel = logLevel==null ? ZLResUtils.getResStringByName(context, ZLParametersKey.CONFIG_KEY_ZLLOG_LOG_LEVEL, "info") : logLevel;
        // When neither key set has a value, the defaults are print "0" (off), save "1", upload "1"
        // and level "info".
        logSetting(context, logPrint, logUpload, logSave, logLevel);

        setDaizongParameter(appid, context.getPackageName(),
                SDKBase.getApplicationVersion(context),
                String.valueOf(SDKBase.getSdkSvnVersion(context)));
    }

    /**
     * Availability queries are answered even before initialization and return "true" only for
     * function names that ZLFunctionName recognises. Every other key returns COMMON_SDK_NO_ACTION
     * until init has completed.
     */
    public String action(Context context, String actionKey, HashMap<String, String> parameters) {
        if (ZLFunctionName.ACTION_AVAILABLE.getFunctionName().equals(actionKey)) {
            String functionName = parameters != null ? parameters.get("availableActionName") : "";
            if (ZLFunctionName.containsFunctionName(functionName)) {
                return "true";
            } else {
                return COMMON_SDK_NO_ACTION;
            }
        }
        if (!isInitialized){
            return COMMON_SDK_NO_ACTION;
        }

        // Missing entries reach logSetting as null: null print, upload and save flags all turn
        // those features off, while a null level leaves the threshold unchanged.
        if (ZLFunctionName.SET_SDK_CLIENT_LOG_SETTING.getFunctionName().equals(actionKey)) {
            if (parameters == null){
                return "";
            }
            String logPrint = parameters.get("logPrint");
            String logUpload = parameters.get("logUpload");
            String logSave = parameters.get("logSave");
            String logLevel = parameters.get("logLevel");
            logSetting(context, logPrint, logUpload, logSave,logLevel);
            return "";
        }
        return COMMON_SDK_NO_ACTION;
    }

    /**
     * Each flag is enabled only by the exact string "1", so a value such as "true" or "yes"
     * disables it.
     */
    private void logSetting(Context context, String logPrint, String logUpload, String logSave, String logLevel) {
        // getExternalFilesDir returns null when external storage is unavailable; the path is then
        // left as it was.
        File logDir = context.getExternalFilesDir("log");
        if (logDir != null) {
            String logPath = logDir.getAbsolutePath();
            setPath(logPath);
        }
        // 日志输出
        if ("1".equals(logPrint)) {
            setPrintEnabled(true);
        } else {
            setPrintEnabled(false);
        }
        // 日志上传
        if ("1".equals(logUpload)) {
            setUploadEnabled(true);
        } else {
            setUploadEnabled(false);
        }
        // 日志保存
        if ("1".equals(logSave)) {
            setSaveEnabled(true);
        } else {
            setSaveEnabled(false);
        }
        // 日志等级
        if (logLevel != null) {
            LogLevel logLevelEnum = LogLevel.DEBUG;
            switch (logLevel) {
                case "info":
                    logLevelEnum = LogLevel.INFO;
                    break;
                case "warn":
                    logLevelEnum = LogLevel.WARN;
                    break;
                case "error":
                    logLevelEnum = LogLevel.ERROR;
                    break;
                case "debug":
                default:
                    logLevelEnum = LogLevel.DEBUG;
                    break;
            }
            setLogLevel(logLevelEnum);
        }
    }

    @Override
    public void setPath(String mPath) {
        // Cleanup runs against the new path, so files in it that are expired or not named by a
        // date are deleted right away.
        this.mPath = mPath;
        // 设置路径时，清理过期的日志文件
        clearExpiredLogFile();
    }

    @Override
    public void setClearDay(int days) {
        this.mClearDay = days;
        // 设置过期时间时，清理下过期的日志文件
        clearExpiredLogFile();
    }

    @Override
    public void setPrintEnabled(boolean printEnabled) {
        this.mPrintEnabled = printEnabled;
        // 关闭打印时，若log目录的上级目录中存在sdklogprint.txt，则仍然开启日志打印
        if (!this.mPrintEnabled && this.mPath != null && this.mPath.contains("/")) {
            // The last path segment and its separator are cut off, e.g. "/a/b/log" yields the
            // segment "log" and the parent "/a/b".
            int length = this.mPath.split("/").length;
            String pathName = this.mPath.split("/")[length - 1];
            String mFilePath = this.mPath.substring(0, this.mPath.length() - pathName.length() - 1);
            if (FileUtil.isFileExist(mFilePath, "sdklogprint.txt")) {
                this.mPrintEnabled = true;
            }
        }
    }

    @Override
    public void setSaveEnabled(boolean saveEnabled) {
        this.mSaveEnabled = saveEnabled;
    }

    /**
     * The level only sets the uploader's threshold: this class still prints and saves messages of
     * every level.
     */
    @Override
    public void setLogLevel(LogLevel logLevel) {
        // 设置上传的日志等级阈值
        logUpload.setLogLevel(logLevel);
    }

    @Override
    public void setUploadEnabled(boolean uploadLogState) {
        logUpload.setUploadEnabled(uploadLogState);
    }

    @Override
    public void setDaizongParameter(String appid, String appPackageName, String appVersion, String svnVersion) {
        // 上传功能初始化
        logUpload.setDaizongParameter(appid, appPackageName, appVersion, svnVersion);
        // The flag is set before the replay below, so the replayed entries go through
        // operateSaveLog rather than back into mLogList.
        isInitialized = true;

        i("18000001", "ZLLog init success,{" +
                "appid=" + appid +
                ",appPackageName=" + appPackageName +
                ",appVersion=" + appVersion +
                ",svnVersion=" + svnVersion + "}");
        // 处理之前缓存起来的日志信息数据
        ArrayList<ZLLogEntity> mLogListTemp  =new ArrayList<>(mLogList);
        mLogList.clear();
        for (ZLLogEntity zlLogEntity : mLogListTemp) {
            operateSaveLog(zlLogEntity);
        }
    }


    @Override
    public void d(String log) {
        log = LogFormatUtil.hideIdCardSimple(log);
        if (mPrintEnabled) {
            android.util.Log.d(TAG, log);
        }
        // 存储日志到本地文件
        saveLog(formatLog("", log, LogLevel.DEBUG));
    }

    @Override
    public void d(String stepCode, String log) {
        // The text passes through hideIdCardSimple before it is printed or queued, so the printed,
        // saved and uploaded copies all carry the processed text.
        log = LogFormatUtil.hideIdCardSimple(log);
        if (mPrintEnabled) {
            android.util.Log.d(TAG, stepCode + "|" + log);
        }
        postLogTask(stepCode, log, LogLevel.DEBUG);
    }

    @Override
    public void i(String stepCode, String log) {
        log = LogFormatUtil.hideIdCardSimple(log);
        if (mPrintEnabled) {
            android.util.Log.i(TAG, stepCode + "|" + log);
        }
        postLogTask(stepCode, log, LogLevel.INFO);
    }

    @Override
    public void w(String stepCode, String log) {
        log = LogFormatUtil.hideIdCardSimple(log);
        if (mPrintEnabled) {
            android.util.Log.w(TAG, stepCode + "|" + log);
        }
        postLogTask(stepCode, log, LogLevel.WARN);
    }

    @Override
    public void e(String stepCode, String log) {
        log = LogFormatUtil.hideIdCardSimple(log);
        if (mPrintEnabled) {
            android.util.Log.e(TAG, stepCode + "|" + log);
        }
        postLogTask(stepCode, log, LogLevel.ERROR);
    }

    @Override
    public void e(String stepCode, Exception e) {
        // The exception message can be null, in which case the saved line ends after the step code
        // field. Unlike the string overloads, this text is not passed through hideIdCardSimple.
        String log = e.getMessage();
        if (mPrintEnabled) {
            android.util.Log.e(TAG, stepCode);
            android.util.Log.e(TAG, "", e);
        }
        postLogTask(stepCode, log, LogLevel.ERROR);
    }

    @Override
    public void important(String stepCode, String log) {
        // Logs at INFO priority in logcat but is queued as IMPORTANT, and the text skips
        // hideIdCardSimple.
        if (mPrintEnabled) {
            android.util.Log.i(TAG, stepCode + "|" + log);
        }
        postLogTask(stepCode, log, LogLevel.IMPORTANT);
    }

    @Override
    public void save(LogLevel level, String stepCode, String log) {
        // Before initialization the entry is only buffered, so it is neither printed nor saved
        // until setDaizongParameter replays it.
        ZLLogEntity zlLogEntity = new ZLLogEntity(level, stepCode, log);
        if (isInitialized) {
            // 已经初始化，直接保存本地
            operateSaveLog(zlLogEntity);
        } else {
            mLogList.add(zlLogEntity);
        }
    }

    /**
     * Only DEBUG accepts a null or empty step code, routing it to the synchronous d(log); at every
     * other level such an entry is dropped without output.
     */
    private void operateSaveLog(ZLLogEntity zlLogEntity) {
        LogLevel level = zlLogEntity.getLevel();
        String stepCode = zlLogEntity.getStepCode();
        String log = zlLogEntity.getLog();
        switch (level) {
            case DEBUG:
                if (stepCode == null || stepCode.isEmpty()) {
                    d(log);
                } else {
                    d(stepCode, log);
                }
                break;
            case INFO:
                if (stepCode == null || stepCode.isEmpty()) {
                } else {
                    i(stepCode, log);
                }
                break;
            case WARN:
                if (stepCode == null || stepCode.isEmpty()) {
                } else {
                    w(stepCode, log);
                }
                break;
            case ERROR:
                if (stepCode == null || stepCode.isEmpty()) {
                } else {
                    e(stepCode, log);
                }
                break;
            case IMPORTANT:
                if (stepCode == null || stepCode.isEmpty()) {
                } else {
                    important(stepCode, log);
                }
                break;
        }
    }

    /**
     * Message.obtain(mHandler) sets the handler as target. The level travels in obj and the two
     * strings travel in a Bundle. Messages posted with the same delay are handled in posting order
     * on the handler thread.
     */
    private void postLogTask(String stepCode, String log, LogLevel level) {
        Message message = Message.obtain(mHandler);
        message.what = SAVE_AND_UPLOAD_LOG;
        message.obj = level;
        Bundle bundle = new Bundle();
        bundle.putString(STEP_CODE, stepCode);
        bundle.putString(LOG, log);
        message.setData(bundle);
        // 延迟投递（单位/毫秒）
        mHandler.sendMessageDelayed(message, SAVE_AND_UPLOAD_LOG_INTERVAL);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == SAVE_AND_UPLOAD_LOG) {
            Bundle data = msg.getData();
            String stepCode = data.getString(STEP_CODE);
            String log = data.getString(LOG);
            LogLevel level = (LogLevel) msg.obj;
            saveAndUploadLog(stepCode, log, level);
        }
        return true;
    }

    /**
     * The file receives the formatted line, while the uploader receives the raw step code and text
     * with an empty second argument.
     */
    private void saveAndUploadLog(String stepCode, String log, LogLevel level) {
        String formatLog = formatLog(stepCode, log, level);
        saveLog(formatLog);
        logUpload.upload(stepCode, "", log, level);
    }

    /**
     * Both a path and an enabled save flag are required. Lines go into the current day's file,
     * named from TimeUtil.getDate() plus ".log", each followed by a newline.
     */
    private void saveLog(String formatLog) {
        // 未设置保存路径则不进行保存
        if (mPath == null) {
            return;
        }
        // 未设置保存则不进行保存
        if (!mSaveEnabled) {
            return;
        }
        formatLog = formatLog + "\n";
        String fileName = TimeUtil.getDate() + ".log";
        // 写文件
        FileUtil.appendMessage(mPath, fileName, formatLog);
    }

    /**
     * Every file in the directory whose name fails isValidFile is deleted, including files that
     * are not logs at all.
     */
    private void clearExpiredLogFile() {
        if (mPath == null) {
            return;
        }
        // 读取路径下的文件名，然后进行匹配，判断是不是过期
        String[] files = FileUtil.getFiles(mPath);
        if (files == null || files.length == 0) {
            return;
        }
        for (String file : files) {
            boolean bValidFile = isValidFile(file);
            if (!bValidFile) {
                FileUtil.deleteFile(mPath, file);
            }
        }
    }

    /**
     * The name is cut at its first dot, e.g. "yyyy-MM-dd.log" becomes "yyyy-MM-dd", and must then
     * pass TimeUtil.isDate and parse with this pattern.
     */
    private boolean isValidFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        if (fileName.contains(".")) {
            fileName = fileName.split("\\.")[0];
        }
        if (!TimeUtil.isDate(fileName)) {
            return false;
        }
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date logDate = null;
        try {
            logDate = sdf.parse(fileName);
        } catch (ParseException e) {
            Log.e("", "", e);
            return false;
        }
        Date nowDate = new Date();
        long subMillisecond = nowDate.getTime() - logDate.getTime();
        //转换成天
        int subDays = (int) (subMillisecond / 1000 / 60 / 60 / 24);
        if (subDays >= mClearDay || subDays < 0) {
            return false;
        }
        return true;
    }

    /**
     * Builds "datetime|level|stepCode|log", leaving a field empty when its value is missing: a
     * null level, empty step and empty log give "datetime|||", while INFO, "18000001" and "x" give
     * "datetime|INFO|18000001|x".
     */
    private String formatLog(String stepCode, String log, LogLevel level) {
        String formatLog = TimeUtil.getDateTime() + "|";
        if (level != null) {
            formatLog += level + "|";
        } else {
            formatLog += "|";
        }

        if (stepCode != null && !"".equals(stepCode)) {
            formatLog += stepCode + "|";
        } else {
            formatLog += "|";
        }

        if (log != null && !"".equals(log)) {
            formatLog += log;
        }
        return formatLog;
    }
}
