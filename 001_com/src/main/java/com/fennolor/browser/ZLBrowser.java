/*
 * Opens a web page either as a full-screen BrowserActivity or as a floating BrowserWindow,
 * configured from a map of string flags. The static action entry dispatches on a function name:
 * "actionAvailable" reports whether a name is known, and "openUrl" builds a fresh instance on the
 * UI thread and pushes the page. pushBuiltInBrowserWebview turns the map into setter calls that
 * only store fields, and open then reads those fields, so the setters must run before open. The
 * callback given to open is kept in a static field shared by all instances, and the static
 * callBack methods forward codes to whichever callback was stored last.
 */
package com.fennolor.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennolor.browser.utils.LogStep;
import com.fennolor.browser.utils.ZLFunctionName;
import com.fennolor.browser.view.BrowserWindow;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

public class ZLBrowser implements IZLBrowser {
    /**
     * Returned by action when the function name is not handled, or when the queried name is not a
     * known function.
     */
    private static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";

    public final static String ENTRY = "entry";
    public static final String FUNTAP_CHECK = "FUNTAP_CHECK";
    /**
     * Codes passed as the flag of ZLBrowserCallback.onListener; within this class only PARAM_ERROR
     * is sent directly, and the others arrive through the static callBack methods.
     */
    public static final int START_LOAD = 0;
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_FAILED = 2;
    public static final int WEB_CLOSE = 3;
    public static final int APP_UNINSTALL = 4;
    public static final int TENCENT_GRAPHIC_VIERFY_SUCCESS = 5;
    public static final int TENCENT_GRAPHIC_VIERFY_CLOSE = 6;
    public static final int PARAM_ERROR = 7;
    public static final int FUNTAP_CHECK_RESULT_SKIP = 8; //跳过
    public static final int FUNTAP_CHECK_RESULT_SUCCESS = 9; // 返回成功
    /**
     * Used only until setSize runs; pushBuiltInBrowserWebview always calls setSize, so a missing
     * width or height there becomes 0, not these defaults.
     */
    private static final int DEFAULT_WIDTH = 600;
    private static final int DEFAULT_HEIGHT = 800;

    /**
     * Static, so it is shared by every instance and replaced on each call to open.
     */
    private static ZLBrowserCallback mCallback;
    /**
     * Static and overwritten by every constructor call; in full-screen mode open casts it to
     * Activity, so it must be an Activity then.
     */
    private static Context mContext;
    /**
     * Created with an empty title and url at construction, and used only when mFullScreen is
     * false.
     */
    private BrowserWindow mBrowserWindow;
    // data
    private String mScreenOrientation = ORIENTATION_PORTRAIT;
    private boolean mFullScreen = true;
    private int mWidth = DEFAULT_WIDTH;
    private int mHeight = DEFAULT_HEIGHT;

    private boolean mRefreshButtonVisible = false;
    private boolean mFrontButtonVisible = false;
    private boolean mBackButtonVisible = false;
    private boolean mCloseButtonVisible = false;

    private boolean mTitleBarVisible = false;
    private boolean mDraggable = false;
    private boolean mTransparent = false;
    private boolean mDisLongClickCopy = false;
    private String mHeader = "";
    // entry
    public String entry = "";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static ZLBrowser sZLBrowser;

    private ZLBrowser(Context context) {
        mContext = context;
        mBrowserWindow = new BrowserWindow(mContext, "", "");
    }

    /**
     * Only the first call's context is used to build the instance; later context arguments are
     * ignored.
     */
    public static ZLBrowser getInstance(Context context){
        if(null == sZLBrowser) {
            synchronized (ZLBrowser.class) {
                if (null == sZLBrowser) {
                    sZLBrowser = new ZLBrowser(context);
                }
            }
        }
        return  sZLBrowser;
    }

    public static String action(final Activity activity, String functionName, final HashMap<String, String> params,
                                final SDKInterface.CustomActionCallBack customActionCallBack) {
        if(ZLFunctionName.ACTION_AVAILABLE.getFunctionName().equals(functionName)) {
            // For example availableActionName "openUrl" returns "true"; a missing key gives null,
            // which is not in the map, so COMMON_SDK_NO_ACTION is returned.
            if(ZLFunctionName.containsFunctionName(params.get("availableActionName"))) {
                return "true";
            }
            return COMMON_SDK_NO_ACTION;
        } else if(ZLFunctionName.OPEN_URL.getFunctionName().equals(functionName)) {
            // params is dereferenced here, so this branch needs a non-null map.
            ZLLog.getInstance().i(LogStep.STEPCODE_OPEN_URL, "{params=" + params.toString() + "}");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses a new instance rather than the singleton, so settings from earlier
                    // calls do not carry over, though the constructor still replaces the static
                    // mContext.
                    new ZLBrowser(activity).pushBuiltInBrowserWebview(params, new ZLBrowserCallback() {
                        @Override
                        public void onListener(int code, Map<String, String> data) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Only the code is forwarded, as a string (LOAD_SUCCESS becomes "1");
                            // the callback's data map is dropped.
                            map.put("flag", String.valueOf(code));
                            customActionCallBack.onAction("onOpenUrl", map);
                        }
                    });
                }
            });
            // Returns at once, before the page opens; results reach the caller only through
            // customActionCallBack.
            return "";
        } else {
            return COMMON_SDK_NO_ACTION;
        }
    }

    public void close() {
        // Chooses the mode from the current mFullScreen, so changing it after open makes close
        // target the other mode.
        if(mFullScreen) {
            BrowserActivity.closeBrowserActivity();
        }else{
            mBrowserWindow.close();
        }

    }

    public boolean isShowing() {
        if (mFullScreen) {
            return BrowserActivity.isShowBrowserActivity();
        }else{
            return mBrowserWindow.isShowing();
        }
    }

    /**
     * 在画面上添加一个WebView，参数由map传入。
     */
    @Override
    public void pushBuiltInBrowserWebview(Map<String, String> jsonData, ZLBrowserCallback browserCallback) {
        // A null map reports PARAM_ERROR and leaves every setting unchanged.
        if (jsonData == null) {
            browserCallback.onListener(PARAM_ERROR, null);
            return;
        }
        String type = jsonData.get("type");
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        // Missing or empty type becomes "0" (full-screen portrait); "1" is landscape, "2" a small
        // window with orientation untouched, "3" auto-rotate, and any other value keeps the
        // previous mode and orientation.
        if ("0".equals(type)) {
            setFullScreen(true);
            setScreenOrientation(ORIENTATION_PORTRAIT);
        } else if ("1".equals(type)) {
            setFullScreen(true);
            setScreenOrientation(ORIENTATION_LANDSCAPE);
        } else if ("2".equals(type)){
            setFullScreen(false);
        } else if ("3".equals(type)) {
            setFullScreen(true);
            setScreenOrientation(ORIENTATION_AUTO_ROTATE);
        }
        String widthStr = jsonData.get("width");
        String heightStr = jsonData.get("height");
        // Unparsable or missing values become 0, e.g. width "abc" and height "900" give setSize(0,
        // 900).
        setSize(getIntFromStr(widthStr), getIntFromStr(heightStr));
        String isBack = jsonData.get("isBack");
        if (TextUtils.isEmpty(isBack)) {
            isBack = "0";
        }
        // Any non-empty value other than "0" counts as true, so "false" enables the button;
        // isDraggable, transparent and disLongClickCopy instead need exactly "1".
        boolean isBackBool = !("0".equals(isBack));
        String isForward = jsonData.get("isForward");
        if (TextUtils.isEmpty(isForward)) {
            isForward = "0";
        }
        boolean isForwardBool = !("0".equals(isForward));
        String isReload = jsonData.get("isReload");
        if (TextUtils.isEmpty(isReload)) {
            isReload = "0";
        }
        boolean isReloadBool = !("0".equals(isReload));
        String isStop = jsonData.get("isStop");
        if (TextUtils.isEmpty(isStop)) {
            isStop = "0";
        }
        boolean isStopBool = !("0".equals(isStop));
        String isNav = jsonData.get("isNav");
        if (TextUtils.isEmpty(isNav)) {
            isNav = "0";
        }
        boolean isNavBool = !("0".equals(isNav));
        String isDraggable = jsonData.get("isDraggable");
        boolean enableDragging = "1".equals(isDraggable);
        setDraggable(enableDragging);
        setTitleBarVisible(isNavBool);
        // Maps isReload to refresh, isForward to front, isBack to back and isStop to close.
        setButtonVisible(isReloadBool, isForwardBool,
                isBackBool, isStopBool);

        String isTransparent = jsonData.get("transparent");
        setTransparent("1".equals(isTransparent));
        String disableLongClick = jsonData.get("disLongClickCopy");
        setDisLongClickCopy("1".equals(disableLongClick));
        // Assigned directly, so a missing key sets mHeader to null, unlike setHeader, which
        // ignores null.
        mHeader = jsonData.get("header");

        String title = jsonData.get("title");
        String url = jsonData.get("url");
        // A null title or url becomes "", and an empty url then makes open report PARAM_ERROR.
        if (title == null) {
            title = "";
        }
        if (url == null) {
            url = "";
        }
        entry = jsonData.get("entry");
        open(title,url,browserCallback);
    }

    private int getIntFromStr(String str) {
        if (str == null) {
            return 0;
        }
        if (str.equals("")) {
            return 0;
        }
        // Any parse failure gives 0, e.g. "12.5" becomes 0, while "-5" parses to -5.
        try {
            return Integer.parseInt(str);
        }
        catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void setScreenOrientation(String screenOrientation) {
        // Any other string is ignored and the previous orientation stays.
        if (screenOrientation.equals(ORIENTATION_LANDSCAPE) ||
                screenOrientation.equals(ORIENTATION_PORTRAIT) ||
                screenOrientation.equals(ORIENTATION_AUTO_ROTATE)) {
            mScreenOrientation = screenOrientation;
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    @Override
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void setButtonVisible(boolean refreshButtonVisible,
                               boolean frontButtonVisible,
                               boolean backButtonVisible,
                               boolean closeButtonVisible) {
        mRefreshButtonVisible = refreshButtonVisible;
        mFrontButtonVisible = frontButtonVisible;
        mBackButtonVisible = backButtonVisible;
        mCloseButtonVisible = closeButtonVisible;
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        mTitleBarVisible = visible;
    }

    @Override
    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    @Override
    public void setTransparent(boolean transparent) {
        mTransparent = transparent;
    }

    public void setDisLongClickCopy(boolean disLongClickCopy) {
        mDisLongClickCopy = disLongClickCopy;
    }

    /**
     * 设置自定义头信息，为null时忽略
     * @param header
     */
    public void setHeader(String header) {
        if (header != null) {
            mHeader = header;
        }
    }

    @Override
    public void open(String title, String url, ZLBrowserCallback callback) {
        // Stored before the url check, so even a rejected call replaces the callback that callBack
        // uses.
        mCallback = callback;
        if (TextUtils.isEmpty(url)) {
            callback.onListener(PARAM_ERROR, null);
            return ;
        }
        // The full-screen path passes settings in a Bundle; mDraggable is not included, so
        // dragging applies only to the window path.
        if (mFullScreen) {
            Intent intent = new Intent();
            intent.setClass(mContext, BrowserActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            bundle.putString("orientation", mScreenOrientation);
            // Array orders are fixed: size is width then height, and buttonVisible is refresh,
            // front, back, close.
            bundle.putIntArray("size", new int[] {mWidth, mHeight});
            bundle.putBooleanArray("buttonVisible", new boolean[]{
                    mRefreshButtonVisible, mFrontButtonVisible,
                    mBackButtonVisible, mCloseButtonVisible });
            bundle.putBoolean("titleBarVisible", mTitleBarVisible);
            bundle.putBoolean("transparent", mTransparent);
            bundle.putBoolean("disLongClickCopy", mDisLongClickCopy);
            bundle.putString("header", mHeader);
            bundle.putString("entry", entry);
            intent.putExtras(bundle);

            // The page opens in a separate activity; overridePendingTransition(0, 0) turns off the
            // transition animation.
            mContext.startActivity(intent);
            ((Activity)mContext).overridePendingTransition(0, 0);
        }else{
            // Each stored setting is pushed into the window before show is called.
            mBrowserWindow.setTitle(title);
            mBrowserWindow.setUrl(url);
            mBrowserWindow.setDraggable(mDraggable);
            mBrowserWindow.setButtonEnable(mRefreshButtonVisible, mFrontButtonVisible, mBackButtonVisible, mCloseButtonVisible);
            mBrowserWindow.setTitleBarVisible(mTitleBarVisible);
            mBrowserWindow.setSize(mWidth, mHeight);
            mBrowserWindow.setTransparent(mTransparent);
            mBrowserWindow.setDisLongClickCopy(mDisLongClickCopy);
            mBrowserWindow.setHeader(mHeader);
            mBrowserWindow.show();
        }
    }

    /**
     * Does nothing until open has stored a callback.
     */
    public static void callBack(int flag) {
        if (mCallback != null) {
            mCallback.onListener(flag, null);
        }
    }

    public static void callBack(int flag, Map<String, String> data) {
        if (mCallback != null) {
            mCallback.onListener(flag, data);
        }
    }

    public interface ZLBrowserCallback{

        void onListener(int flag, Map<String,String> exData);
    }
}
