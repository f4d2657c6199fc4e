/*
 * Static facade between a game and the SDK's account, payment, sharing and analytics services,
 * with the current Activity, the listeners and the persisted account store kept in shared static
 * fields. init stores the context and listener, configures the servers, picks a pay backend from
 * an asset flag file and starts a signature fetch whose callback moves mInitStatus toward INITED.
 * Most server calls then wait on ensureSignature, build a parameter table and post it on the UI
 * thread with a response object that reports through the stored listeners. Server error codes go
 * through checkErrorType, and UI work is posted through runOnMainThread.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.zalmemex.googlepay.GooglePayManager;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.callback.CommonCallBack;
import com.fennolor.sdk.callback.ZLThirdLoginCallBack;
import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.constant.InitStatus;
import com.fennolor.sdk.constant.UserExtInfoConstant;
import com.fennolor.sdk.constant.VariantName;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.TencenHttpDnsMgr;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLGetHttpInfoCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLPayGetPriceCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.http.ZLShareCallbackListener;
import com.fennolor.sdk.http.ZLTimeCallbackListener;
import com.fennolor.sdk.pay.LeiDianPay;
import com.fennolor.sdk.pay.MultiPay;
import com.fennolor.sdk.pay.PayType;
import com.fennolor.sdk.pay.ZLPayFactory;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.plugin.floatView.ZLSDKDialog;
import com.fennolor.sdk.plugin.floatView.ZLTipNoTitleDialog;
import com.fennolor.sdk.response.AccountCancelDeleteResponse;
import com.fennolor.sdk.response.CancelBillResponse;
import com.fennolor.sdk.response.FunTapCheckUserResponse;
import com.fennolor.sdk.response.GetSignResponse;
import com.fennolor.sdk.response.GetSignResponseNewThread;
import com.fennolor.sdk.response.GetUIConfigResponse;
import com.fennolor.sdk.response.GetUserRegisterAndRequestIpInfoResponse;
import com.fennolor.sdk.response.GuestLoginResponse;
import com.fennolor.sdk.response.LoginWithTokenResponse;
import com.fennolor.sdk.response.WinStartLoginResponse;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountSaveInfo;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sdk.util.TimerUtil;
import com.fennolor.sharesdk.ZLThirdLogUtil;
import com.fennolor.sharesdk.ZLThirdParty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.SdkTheme;

/**
 * Every member is static, so the class behaves as one process-wide instance. All methods read and
 * write the same fields, and the last caller to set mContext decides which Activity hosts dialogs,
 * toasts and new screens.
 */
public class FennoLorSDK {
    public static final String TAG = "FennoLorSDK";
    /**
     * Current host Activity. init, start, bind, pay and setCurContext replace it. checkCurContext
     * treats it as unusable when it is null or lacks resources or a package name, and nearly every
     * UI or network helper stops in that case.
     */
    public static Activity mContext;
    /**
     * Common listener set by init. It receives init, login, context-error and account-refresh
     * status codes.
     */
    public static ZLCallbackListener mListener;
    /**
     * Pay listener for the payment in progress. pay, airwallexPay and multiPay overwrite it, so
     * only the most recent caller is notified.
     */
    public static ZLPayCallbackListener mPayListener;
    /**
     * Share listener saved by shareGameAppWithType so the share flow can report its result.
     */
    protected static ZLShareCallbackListener mShareListener;

    /**
     * Persisted account store backed by the private SharedPreferences named TAG. getAccountInfo
     * creates it lazily, and init always rebuilds it.
     */
    protected static AccountSaveInfo _mAccountInfo;

    /**
     * Reports the flag last passed to setDebug; it is false until setDebug is called.
     */
    public static boolean isDebug() {
        return bDebug;
    }

    public static void setDebug(boolean debug) {
        bDebug = debug;
        // The same flag is forwarded to the third-party log helper, so one call switches debug
        // output for both.
        ZLThirdLogUtil.setIsDebug(debug);
    }

    /**
     * Parameter table for the current pay flow. thirdPayErrorOrCancel reads pay_type, bill_id,
     * product_id, amount, currency and ext_info from it.
     */
    protected static Hashtable<String, String> _curPayInfo;

    private static boolean bDebug;
    /**
     * dialog is the single loading spinner managed by showDialogLoading and dismiss. loginDialog
     * is the top welcome banner and is managed only by showLoginDailog.
     */
    private static Dialog dialog, loginDialog;
    /**
     * Extra info handed in by submitExtendInfo, kept as the same map reference the caller passed.
     */
    protected static Map<String, String> _curExtendInfo;

    /**
     * SDK screens pushed by addActivity. getActivity reads the top entry, and clearActivitys
     * finishes every entry.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    public static Hashtable<String, String> get_curPayInfo() {
        return _curPayInfo;
    }

    public static void set_curPayInfo(Hashtable<String, String> curPayInfo) {
        _curPayInfo = curPayInfo;
    }

    /**
     * Creates the store on first use, but only when checkCurContext passes. Otherwise it returns
     * the cached instance, which is null if it was never built. A failed check has already sent
     * CONTEXT_ERROR and cleared the SDK screens.
     */
    public static AccountSaveInfo getAccountInfo() {
        if (_mAccountInfo == null
                && checkCurContext()) {
            _mAccountInfo = new AccountSaveInfo(mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE));
        }
        return _mAccountInfo;
    }

    /**
     * Looks up the current account key and reads the userid entry of its map. Returns an empty
     * string when no account is current.
     */
    public static String getUserId() {
        ZLLog.getInstance().d(TAG + " getUserId  ");
        String userId = "";
        AccountKey curAccount = getAccountInfo().getCurAccount();
        if (curAccount != null) {
            Map<String, String> curAccountMap = getAccountInfo().getAccountMap(curAccount);
            userId = StringUtil.formatString(curAccountMap.get("userid"));
        }
        return userId;
    }

    /**
     * Same lookup as getUserId but for the token entry, with an extra guard for a missing account
     * map. An empty result means there is no usable token, and winLoginStart relies on that.
     */
    public static String getAccessToken() {
        ZLLog.getInstance().d(TAG + " getAccessToken  ");
        String token = "";
        AccountKey curAccount = getAccountInfo().getCurAccount();
        if (curAccount != null) {
            Map<String, String> curAccountMap = getAccountInfo().getAccountMap(curAccount);
            if (curAccountMap != null) {
                token = StringUtil.formatString(curAccountMap.get("token"));
            }
        }
        return token;
    }

    /**
     * The store is checked before its flag is read, so a missing context gives false rather than a
     * null dereference.
     */
    protected static boolean isLogined() {
        ZLLog.getInstance().d(TAG + " isLogined  ");

        return getAccountInfo() != null && getAccountInfo().isLogined();
    }

    /**
     * Recreates the stack if it was ever nulled, then pushes the activity onto the top so
     * getActivity returns the latest one.
     */
    protected static void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack before finishing it, so the stack never keeps a finished
     * screen. An activity that is not on the stack is still finished.
     */
    public static void finishActivity(Activity activity) {
        if (activity != null && activityStack != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Finishes every tracked screen through finishActivity, then posts dismiss() so a full clear
     * also removes a pending loading spinner.
     */
    public static void clearActivitys() {
        if (activityStack != null && !activityStack.equals("")) {
            // 复制一份再遍历，避免 finishActivity 修改原栈
            Stack<Activity> activities = new Stack<>();
            activities.addAll(activityStack);
            for (Activity activity : activities) {
                if (activity != null) {
                    finishActivity(activity);
                }
            }
        }
        dismiss();
    }

    /**
     * Iterates over a copy because finishActivity removes entries from the stack. Matching uses
     * exact class equality, so instances of subclasses of cls are not finished.
     */
    protected static void finishActivity(Class<?> cls) {
        if (cls == null) {
            return;
        }
        Stack<Activity> activities = new Stack<>();
        activities.addAll(activityStack);
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Returns the most recently added SDK screen, or null when none is tracked.
     */
    public static Activity getActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        return activityStack.peek();
    }

    /**
     * Only clears the logged-in flag. Saved account keys and tokens stay in the store, so
     * autoLogin can still reuse them.
     */
    protected static void logout() {
        ZLLog.getInstance().i("40000004", "{platform=fennolor}");
        getAccountInfo().setIsLogined(false);
    }

    /**
     * Opens the account switch screen from mContext on the main thread. Does nothing when the
     * context check fails.
     */
    public static void accountSwitch() {
        if (!checkCurContext()) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(mContext, ZLSDKSwitchAccountActivity.class);
                mContext.startActivity(mIntent);
                ZLLog.getInstance().d("sdk 启动成功!");
            }
        });

    }

    /**
     * Returns the device brand string, or an empty string when the context check fails.
     */
    protected static String getDeviceSys() {
        ZLLog.getInstance().d(TAG + " getDeviceSys");
        if (!checkCurContext()) {
            return "";
        }
        try {
            return Build.BRAND;
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + " getDeviceSys error!");
            return "";
        }
    }

    /**
     * Reads the whole asset file into one string and returns its svn_version integer; a file
     * holding {"svn_version": 1234} yields 1234. A missing file, invalid JSON or a missing key all
     * give 0. The value is sent as the version in signature requests and handed to the logger in
     * init.
     */
    public static int getSdkSvnVersion(Context mContext) {
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager assetManager = mContext.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(SDK_SVN_VERSION_FILE_NAME)));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            String data = sb.toString();
            JSONObject versionInfoObj = new JSONObject(data);
            return versionInfoObj.optInt("svn_version", 0);
        } catch (IOException e) {
            Log.e(TAG, SDK_SVN_VERSION_FILE_NAME + " file is not exist");
            Log.e("", "", e);
        } catch (JSONException e) {
            Log.e(TAG, SDK_SVN_VERSION_FILE_NAME + " file is not json data");
            Log.e("", "", e);
        }

        return 0;
    }

    /**
     * Asset name read by getSdkSvnVersion.
     */
    private static final String SDK_SVN_VERSION_FILE_NAME = "channelSvnVersion.json";

    /**
     * Shows str as a short toast on the main thread. Null text or a failed context check shows
     * nothing.
     */
    public static void showShortToast(final String str) {
        if (!checkCurContext()) {
            return;
        }
        if (str == null) {
            return;
        }
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                zlsdk_toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
                // 0 is the value of Toast.LENGTH_SHORT, so the duration stays short once the
                // custom view is set.
                zlsdk_toast.setDuration(0);
                zlsdk_toast.setView(getToastView(str));
                zlsdk_toast.show();
            }
        });
    }

    public static void showLongToast(final String str) {
        if (!checkCurContext()) {
            return;
        }
        if (str == null) {
            return;
        }
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                zlsdk_toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
                // 1 is the value of Toast.LENGTH_LONG.
                zlsdk_toast.setDuration(1);
                zlsdk_toast.setView(getToastView(str));
                zlsdk_toast.show();
            }
        });
    }

    /**
     * Builds the toast body: white 15 dp text (unit 1 is TypedValue.COMPLEX_UNIT_DIP) with 50/30
     * px padding on the drawable named zl_sdk_toast_background_shape. If that drawable is missing,
     * getResourceId returns 0.
     */
    private static View getToastView(String str) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.START);
        textView.setPadding(50, 30, 50, 30);
        textView.setTextColor(Color.WHITE);
        textView.setText(str);
        textView.setTextSize(1, 15);
        textView.setBackground(mContext.getDrawable(getResourceId("zl_sdk_toast_background_shape", "drawable")));
        return textView;
    }

    /**
     * Holds the last toast built; each show call replaces it.
     */
    private static Toast zlsdk_toast;

    /**
     * Shows a one-button tip dialog. The listener, if given, receives SDK_SELF_USE_DIALOG_CONFIRM
     * only when the user taps yes. When the activity is null or its window is not on screen,
     * nothing is shown and the listener is never called.
     */
    public static void showDialogError(final Activity curActivity, final String showStr, final String errorCode, final ZLCallbackListener loginFailListener) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (curActivity == null) {
                        ZLLog.getInstance().d("showDailogError curActivity is null!");
                        return;
                    }
                    // 判断activity是否是show的状态
                    // 主要方法通过获取其窗口的 getDecorView()是否是Show来判断
                    if (!curActivity.getWindow().getDecorView().getRootView().isShown()) {
                        ZLLog.getInstance().d("showDailogError curActivity is not show!");
                        return;
                    }

                    ZLTipNoTitleDialog showDialog = new ZLTipNoTitleDialog(curActivity);
                    showDialog.setContent(showStr);
                    showDialog.setOnYesClickListener(new ZLTipNoTitleDialog.OnYesClickListener() {
                        @Override
                        public void onYesClick() {
                            if (loginFailListener != null) {
                                loginFailListener.onResponse(ZLSDKStatusCode.SDK_SELF_USE_DIALOG_CONFIRM, "");
                            }
                        }
                    });
                    showDialog.show();
                } catch (Exception e) {
                    Log.e("", "", e);
                    ZLLog.getInstance().d(TAG + "showDailogWithType error!");
                }
            }
        });
    }

    /**
     * Shows a non-cancelable spinner with the text of string resource strId and replaces any
     * earlier spinner. It stays until dismiss, closeDialog or clearActivitys removes it. A null or
     * off-screen activity is logged and nothing is shown.
     */
    public static void showDialogLoading(final Activity curActivity, final int strId) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (curActivity == null) {
                        ZLLog.getInstance().d("showDailogWithType curActivity is null!");
                        return;
                    }
                    // 判断activity是否是show的状态
                    // 主要方法通过获取其窗口的 getDecorView()是否是Show来判断
                    if (!curActivity.getWindow().getDecorView().getRootView().isShown()) {
                        ZLLog.getInstance().d("showDailogWithType curActivity is not show!");
                        return;
                    }

                    //校验是否显示之前的dialog，如果开始就显示了，那么就关掉之前的
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // The dialog_style style, the sdk_loading layout and a txt_loading view must
                    // exist. A missing one gives id 0, and the resulting exception is caught
                    // below.
                    dialog = new Dialog(curActivity, getResourceId("dialog_style", "style"));
                    LayoutInflater inflater = LayoutInflater.from(curActivity);
                    View toastView = inflater.inflate(getResourceId("sdk_loading", "layout"), null);
                    TextView loadingText = toastView.findViewById(getResourceId("txt_loading"));
                    loadingText.setText(strId);
                    dialog.setContentView(toastView);

                    // Not cancelable, so the back key cannot remove it; the flow that showed it
                    // has to close it.
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Exception e) {
                    ZLLog.getInstance().d("dialog show exception " + e.getMessage());
                    ZLLog.getInstance().d(TAG + "showDailogLoading error!");
                }
            }
        });
    }

    /**
     * Posts the dismissal to the main thread, so it can be called from a background callback. The
     * field is cleared only when the dialog is showing, so a hidden dialog keeps its reference
     * until showDialogLoading replaces it.
     */
    protected static void dismiss() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Exception e) {
                    ZLLog.getInstance().d("FennoLorSDK dismiss Exception " + e.getMessage());
                    ZLLog.getInstance().d(TAG + "dismiss error!");
                }
            }
        });
    }

    /**
     * Main-looper handler, created once in init. Before init, runOnMainThread falls back to
     * mContext.
     */
    protected static Handler sMainThreadHandler;

    /**
     * Posts through the handler once init has created it, and otherwise through the current
     * Activity. If neither exists, the runnable is dropped without any error.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (sMainThreadHandler != null) {
            sMainThreadHandler.post(runnable);
        } else if (mContext != null && mContext instanceof Activity) {
            mContext.runOnUiThread(runnable);
        }
    }

    /**
     * Resolves a resource by name and type in the app's own package. getIdentifier returns 0 when
     * the name is not found, and this method also returns 0 for a bad context or an exception.
     * Callers pass that 0 straight on to Android APIs.
     */
    public static int getResourceId(String name, String type) {
        if (!checkCurContext()) {
            return 0;
        }
        try {
            DeviceUtil.getCurLanguage();
            return mContext.getResources().getIdentifier(name, type,
                    mContext.getPackageName());
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + " " + e.getMessage());
        }
        return 0;
    }

    /**
     * True only when the string resource Archosaur_variantName equals the HIDE_SUBJECT variant
     * value. A missing resource yields empty text and therefore false.
     */
    public static boolean hideSubject() {
        String variantname = getResourceString("Archosaur_variantName");
        return VariantName.HIDE_SUBJECT.getValue().equals(variantname);
    }

    public static String getResourceString(String tagmsg) {
        if (!checkCurContext()) {
            return "";
        }
        try {
            // A missing resource gives id 0, which makes getString throw. The exception is caught
            // and empty text is returned.
            int iconId = getResourceMsg(tagmsg);
            return mContext.getResources().getString(iconId);
        } catch (Exception e) {
            ZLLog.getInstance().d(TAG + " " + e.getMessage());
        }
        return "";
    }

    public static int getResourceMsg(String tagmsg) {
        return getResourceId(tagmsg, "string");
    }

    protected static int getResStyleId(String resStyleKey) {
        return getResourceId(resStyleKey, "style");
    }

    protected static int getResourceId(String resIdKey) {
        return getResourceId(resIdKey, "id");
    }

    /**
     * Any value other than exactly portrait counts as landscape, including a missing resource.
     */
    public static boolean isScreenLandscape() {
        String strOrientation = FennoLorSDK.getResourceString("Archosaur_orientation");
        if ("portrait".equals(strOrientation)) {
            return false;
        }
        return true;
    }

    /**
     * Runs the context check only for its side effects on failure; the same suffix is returned in
     * every case.
     */
    protected static String getLayoutPostfix() {
        checkCurContext();
        return "_landscape";
    }

    /**
     * Handles two login error codes with UI. 10212 removes the failing account and shows the error
     * text; when the switch screen is the host, removal is delegated to its removeAccount. 10211
     * asks for confirmation: yes fetches a signature and posts cancelDeleteApply with the token
     * and openid from retMap, and no reports SDK_SELF_USE_DIALOG_CANCEL. Returns true only for
     * these two codes.
     */
    public static boolean checkErrorType(final Activity curActivity, final String errorCode, final Map<String, String> retMap, final AccountKey key, final ZLCallbackListener loginFailListener) {
        ZLLog.getInstance().d(TAG + " checkErrorType " + errorCode);
        if (errorCode == null || "".equals(errorCode)) {
            return false;
        }
        if ("10212".equals(errorCode)) {
            if (key != null) {
                if (curActivity instanceof ZLSDKSwitchAccountActivity) {
                    ((ZLSDKSwitchAccountActivity) curActivity).removeAccount(key);
                } else {
                    // When the host is not the switch screen, the key is removed from the store
                    // directly.
                    FennoLorSDK.getAccountInfo().removeAccountType(key);
                }
            }
            FennoLorSDK.showDialogError(curActivity, ErrorConstant.GetErrorDesc(errorCode, ""), "", loginFailListener);
            return true;
        } else if ("10211".equals(errorCode)) {
            final ZLSDKDialog dialog =
                    new ZLSDKDialog(curActivity);
            dialog.setContent(curActivity.getString(curActivity.getResources().getIdentifier("account_cancel_delete_tip", "string", curActivity.getPackageName())));
            dialog.setOnYesClickListener(new ZLSDKDialog.OnYesClickListener() {
                @Override
                public void onYesClick() {
                    // If ensureSignature cannot run because the context check fails, this callback
                    // never fires, so neither the dismissal nor the request happens.
                    FennoLorSDK.ensureSignature(new ZLGetHttpInfoCallbackListener() {
                        @Override
                        public void onResponse(String sig) {
                            dialog.dismiss();
                            String token = StringUtil.formatString(retMap.get("token"));
                            String openId = StringUtil.formatString(retMap.get("openid"));
                            final Hashtable<String, String> paramTable = StringUtil.ofTable(
                                    "appid", HttpConstant.getZlAppId(),
                                    "openid", openId,
                                    "device_uuid", ZLDeviceIdUtil
                                            .getDeviceId(getCurContext()),
                                    "token", token,
                                    "sig", sig,
                                    "ext_info", UserExtInfoConstant.getUserAuanyExtInfoStr());
                            final AccountCancelDeleteResponse httpResponse = new AccountCancelDeleteResponse(curActivity, loginFailListener);
                            // The request is issued on curActivity's UI thread, matching how every
                            // request in this class is started.
                            curActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/cancelDeleteApply", paramTable, httpResponse);
                                }
                            });
                        }
                    });
                }
            });
            dialog.setOnNoClickListener(new ZLSDKDialog.OnNoClickListener() {
                @Override
                public void onNoClick() {
                    dialog.dismiss();
                    if (loginFailListener != null) {
                        loginFailListener.onResponse(ZLSDKStatusCode.SDK_SELF_USE_DIALOG_CANCEL, "");
                    }
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Context-free variant for codes that arrive outside a screen. 10071, 10101 and 10004 drop the
     * account, finish all SDK screens, toast the error and reopen the account switch screen. 10038
     * toasts and runs the init-style signature fetch again. 10146 shows an error dialog on
     * mContext. Returns false for a null, empty or unlisted code.
     */
    public static boolean checkErrorType(String errorCode, AccountKey accountKey) {
        ZLLog.getInstance().d(TAG + " checkErrorType " + errorCode);
        if (errorCode == null || "".equals(errorCode)) {
            return false;
        }
        if ("10071".equals(errorCode)
                || "10101".equals(errorCode)
                || "10004".equals(errorCode)) {
            ZLLog.getInstance().d("token error restart sdk!");
            // A missing store stops the handling and returns false even for these codes, so the
            // caller's own error path runs.
            if (getAccountInfo() == null) {
                ZLLog.getInstance().d("checkErrorType:" + errorCode + " account info is null");
                return false;
            }
            // A null key means the current account is the one dropped.
            if (accountKey == null) {
                accountKey = getAccountInfo().getCurAccount();
            }
            getAccountInfo().removeAccountType(accountKey);
            // Both the SDK activity registry and this class's stack are cleared before
            // accountSwitch, so the switch screen opens on a clean stack.
            ZLSDKActivity.finishAll();
            FennoLorSDK.clearActivitys();
            FennoLorSDK.showShortToast(ErrorConstant.GetErrorDesc(errorCode, ""));
            FennoLorSDK.accountSwitch();
            return true;
        } else if ("10038".equals(errorCode)) {
            ZLLog.getInstance().d("sign error reget sign!");
            FennoLorSDK.showShortToast(ErrorConstant.GetErrorDesc("10038", ""));
            if (checkCurContext()) {
                // Uses the no-argument fetch, whose callback is the one init uses, so a success
                // here goes through the same show-platform or INIT_SUCCESS path.
                getSignInfo();
            }
            return true;
        } else if ("10146".equals(errorCode)) {
            FennoLorSDK.showDialogError(FennoLorSDK.mContext, ErrorConstant.GetErrorDesc("10146", ""), "", null);
            return true;
        }
        return false;
    }

    /**
     * Screen-bound variant that handles the token and signature codes like the two-argument
     * overload, with dialogs hosted by curActivity. 10170 shows the bind_account_already_existed
     * message only when showType is non-empty; with an empty showType it returns false and leaves
     * the code to the caller. A null activity also returns false.
     */
    public static boolean checkErrorType(final Activity curActivity, final String errorCode, final String showType, AccountKey accountKey) {
        ZLLog.getInstance().d(TAG + " checkErrorType " + errorCode + " showtype " + showType);
        if (curActivity == null || errorCode == null || "".equals(errorCode)) {
            return false;
        }

        if ("10071".equals(errorCode)
                || "10101".equals(errorCode)
                || "10004".equals(errorCode)) {
            ZLLog.getInstance().d("token error restart sdk!");
            if (getAccountInfo() == null) {
                ZLLog.getInstance().d("checkErrorType:" + errorCode + " account info is null");
                return false;
            }
            if (accountKey == null) {
                accountKey = getAccountInfo().getCurAccount();
            }
            getAccountInfo().removeAccountType(accountKey);
            ZLSDKActivity.finishAll();
            FennoLorSDK.clearActivitys();
            FennoLorSDK.showShortToast(ErrorConstant.GetErrorDesc(errorCode, ""));
            FennoLorSDK.accountSwitch();
            return true;
        } else if ("10038".equals(errorCode)) {
            ZLLog.getInstance().d("sign error reget sign!");
            FennoLorSDK.showShortToast(ErrorConstant.GetErrorDesc("10038", ""));
            if (checkCurContext()) {
                getSignInfo();
            }
            return true;
        } else if ("10170".equals(errorCode)) {
            if (showType != null && !TextUtils.isEmpty(showType)) {
                FennoLorSDK.showDialogError(curActivity, "" + getResourceString("bind_account_already_existed"), "", null);
                return true;
            }

        } else if ("10146".equals(errorCode)) {
            FennoLorSDK.showDialogError(curActivity, ErrorConstant.GetErrorDesc("10146", ""), "", null);
            return true;
        }
        return false;
    }

    /**
     * The context and listener are stored before the status checks, so a repeat call rebinds them
     * and then gets INIT_SUCCESS or INIT_INITING at once. Otherwise appid, key and svrlist must be
     * non-null and non-empty and backupSvrlist non-empty, or INIT_PARAMETER_ERROR is reported. On
     * valid input the status becomes INITING, the services are configured, and getSignInfo starts
     * the network part; INITED is set only from that fetch's callback.
     */
    public static void init(Context mContext, ZLCallbackListener mListener, String appid, String key, ArrayList<String> svrlist, ArrayList<String> backupSvrlist, boolean isAndroid) {
        ZLLog.getInstance().d(TAG + " init start!");
        //初始化全局变量
        FennoLorSDK.mListener = mListener;
        // The cast requires an Activity; any other Context type throws ClassCastException here.
        FennoLorSDK.mContext = (Activity) mContext;

        if (InitStatus.INITED.equals(mInitStatus)) {
            if (mListener != null) {
                mListener.onResponse(ZLSDKStatusCode.INIT_SUCCESS, "inited");
            }
            return;
        }
        if (InitStatus.INITING.equals(mInitStatus)) {
            if (mListener != null) {
                mListener.onResponse(ZLSDKStatusCode.INIT_INITING, "initing");
            }
            return;
        }

        // Validation runs after the status checks, so an SDK that is already inited never
        // validates new arguments.
        if (mContext == null || mListener == null
                || key == null || appid == null
                || svrlist == null || key.equals("") || appid.equals("")
                || svrlist.isEmpty() || backupSvrlist.isEmpty())
        {
            Toast.makeText(mContext, getResourceString("init_sdk_error"), Toast.LENGTH_SHORT).show();
            if (mListener != null) {
                mListener.onResponse(ZLSDKStatusCode.INIT_PARAMETER_ERROR, "init sdk params error!");
            }
            return;
        }
        // Set before any network work so that a second init call made before the signature fetch
        // finishes returns INIT_INITING instead of starting a second setup.
        mInitStatus = InitStatus.INITING;
        Hashtable<String, String> paramTable = new Hashtable<String, String>();
        paramTable.put("zl_appId", appid);
        paramTable.put("app_key", key);
        // HttpConstant keeps the appid, the app key and the primary and backup server lists; every
        // later request URL comes from getZlSvrUrl.
        HttpConstant.init(paramTable, svrlist, backupSvrlist);
        HttpConstant.setIsAndroid(isAndroid);
        // The logger is tagged with the appid, package name, app version and asset svn version
        // before the first info event is written.
        ZLLog.getInstance().setDaizongParameter(HttpConstant.getZlAppId(), FennoLorSDK.mContext.getPackageName(),
                DeviceUtil.getApplicationVersion(FennoLorSDK.mContext), String.valueOf(FennoLorSDK.getSdkSvnVersion(mContext)));
        ZLLog.getInstance().i("10000001", "{appid=" + appid + "}");

        ZLLog.getInstance().d(TAG + " isAndroid is " + isAndroid);

        // Created only once; after that, runOnMainThread posts here no matter which Activity is
        // current.
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        // HTTP DNS is initialized only when HttpConstant's usdDns flag is set.
        if (HttpConstant.usdDns) {
            TencenHttpDnsMgr.initTencenHttpDns(mContext);
        }


        // Rebuilt unconditionally so the store is bound to the new context's preferences, even if
        // getAccountInfo created one earlier.
        _mAccountInfo = new AccountSaveInfo(FennoLorSDK.mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE));
        // Third-party SDK init for PLATFORM_FB runs before the pay type is chosen.
        ThirdSDKUtils.initThirdSDK(FennoLorSDK.mContext, ThirdSDKUtils.PLATFORM_FB);

        // Reads fennolor/third_platform_support.json from assets and maps its boolean flags to one
        // pay type. The first true flag in the if-chain wins, following the order of the tests
        // rather than the order the flags are read; the last two flags read are tested in reverse
        // order. If no flag is true, or the file is missing or not JSON, setPayType is never
        // called and ZLPayFactory keeps whatever type it already had.
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager assetManager = mContext.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("fennolor/third_platform_support" + ".json")));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            String data = sb.toString();
            JSONObject versionInfoObj = new JSONObject(data);

            boolean huaweiFlag = versionInfoObj.optBoolean("HuaweiPay", false);
            boolean xsollaFlag = versionInfoObj.optBoolean("XsollaPay", false);
            boolean xiaoMiFlag = versionInfoObj.optBoolean("MiPay", false);
            boolean flexionFlag = versionInfoObj.optBoolean("FlexionPay", false);
            boolean myCardFlag = versionInfoObj.optBoolean("MyCardPay", false);
            boolean apkFlag = versionInfoObj.optBoolean("ApkPurePay", false);
            boolean bluestackFlag = versionInfoObj.optBoolean("BlueStackPay", false);
            boolean leidianFlag = versionInfoObj.optBoolean("LeiDianPay", false);
            boolean oppoFlag = versionInfoObj.optBoolean("OppoPay", false);
            boolean oneStoreFlag = versionInfoObj.optBoolean("OneStorePay", false);
            boolean enjoyFlag = versionInfoObj.optBoolean("EnjoyPay", false);
            boolean SamsungFlag = versionInfoObj.optBoolean("SamsungPay", false);
            boolean longzuFlag = versionInfoObj.optBoolean("enjoyLongZuPay", false);
            // 设置支付方式
            if (huaweiFlag) {
                ZLPayFactory.setPayType(PayType.HUAWEI);
            } else if (xsollaFlag) {
                ZLPayFactory.setPayType(PayType.XSOLLA);
            } else if (xiaoMiFlag) {
                ZLPayFactory.setPayType(PayType.XIAOMI);
            } else if (flexionFlag) {
                ZLPayFactory.setPayType(PayType.FLEXION);
            } else if (myCardFlag) {
                ZLPayFactory.setPayType(PayType.MYCARD);
            } else if (apkFlag) {
                ZLPayFactory.setPayType(PayType.APKPURE);
            } else if (bluestackFlag) {
                ZLPayFactory.setPayType(PayType.BLUESTACK);
            } else if (leidianFlag) {
                ZLPayFactory.setPayType(PayType.LEIDIAN);
            } else if (oppoFlag) {
                ZLPayFactory.setPayType(PayType.OPPO);
            } else if (oneStoreFlag) {
                ZLPayFactory.setPayType(PayType.ONESTORE);
            } else if (enjoyFlag) {
                ZLPayFactory.setPayType(PayType.ENJOY);
            } else if (longzuFlag) {
                ZLPayFactory.setPayType(PayType.ENJOY_FOR_LONGZU);
            } else if (SamsungFlag) {
                ZLPayFactory.setPayType(PayType.SAMSUNG);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        // Runs after the pay type is settled, so the chosen backend is the one initialized.
        // getSignInfo then continues init asynchronously.
        ZLPayFactory.getPay().initPay(getCurContext());
        getSignInfo();
    }

    /**
     * Entry point for the login UI. It rebinds mContext and the store's preferences, clears any
     * pending third-party login callback left by autoLogin, and opens the account switch screen. A
     * null context reports CONTEXT_ERROR and clears the SDK screens.
     */
    public static void start(final Context mContext) {

        ZLLog.getInstance().i("40000005", "");
        ZLLog.getInstance().d(TAG + " zulongsdk start!");
        if (mContext == null) {
            ZLLog.getInstance().d(TAG
                    + "start context is null!");
            if (mListener != null) {
                mListener.onResponse(ZLSDKStatusCode.CONTEXT_ERROR, "context error please start sdk!");
            }
            FennoLorSDK.clearActivitys();
            return;
        }

        // The cast requires an Activity, and start then points the store's preferences at it.
        FennoLorSDK.mContext = (Activity) mContext;

        getAccountInfo().reSetSharedPreferences(FennoLorSDK.mContext.getSharedPreferences(FennoLorSDK.TAG, Context.MODE_PRIVATE));
        // Cleared so that a later third-party result is not routed to autoLogin's success or
        // guest-fallback handler.
        mZLThirdLoginCallBack = null;
        accountSwitch();
    }

    /**
     * Opens the account binding screen and requires a logged-in account, otherwise reporting
     * NOT_LOGIN_ERROR. The login check runs before mContext is replaced, so it uses the store
     * bound to the previous context.
     */
    public static void bind(final Context mContext) {


        ZLLog.getInstance().d(TAG + " zulongsdk bind!");
        if (mContext == null) {
            ZLLog.getInstance().d(TAG
                    + "bind context is null!");
            if (mListener != null) {
                mListener.onResponse(ZLSDKStatusCode.CONTEXT_ERROR, "context error please start sdk!");
            }
            FennoLorSDK.clearActivitys();
            return;
        }
        if (getAccountInfo() == null
                || !getAccountInfo().isLogined()) {
            if (mListener != null) {
                mListener.onResponse(ZLSDKStatusCode.NOT_LOGIN_ERROR, "");
            }
            return;
        }

        FennoLorSDK.mContext = (Activity) mContext;
        getAccountInfo().reSetSharedPreferences(FennoLorSDK.mContext.getSharedPreferences(FennoLorSDK.TAG, Context.MODE_PRIVATE));
        mZLThirdLoginCallBack = null;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(FennoLorSDK.mContext, ZLSDKBindAccountActivity.class);
                FennoLorSDK.mContext.startActivity(mIntent);
            }
        });
    }

    /**
     * When the store holds both a non-empty signature and a non-empty signature life, returns the
     * cached signature at once to the callback and returns true. Otherwise it requests a new one
     * with getSignInfo(callback) and returns false, and the callback runs later from the response.
     * A failed context check, or a fetch stopped for lack of network, means the callback never
     * runs.
     */
    public static Boolean ensureSignature(final ZLGetHttpInfoCallbackListener callBack) {
        if (!checkCurContext()) {
            return false;
        }

        String saveSignature = "";
        // Without a store, the signature is treated as absent and a new one is fetched.
        if (getAccountInfo() != null) {
            saveSignature = getAccountInfo().getSaveSignature();
            String saveSigLife = getAccountInfo().getSaveSignLife();
            // The life value is only tested for emptiness here; this method never compares it with
            // the clock.
            if (saveSignature == null || saveSigLife == null
                    || saveSignature.equals("")
                    || saveSigLife.equals("")) {
                saveSignature = "";
            }
        }
        if (saveSignature != null && !saveSignature.equals("")) {
            //直接返回签名
            if (callBack != null) {
                callBack.onResponse(saveSignature);
            }
            return true;
        }

        ZLLog.getInstance().d(TAG + " ensureSignature local signature is empty!");
        getSignInfo(callBack);
        return false;
    }

    /**
     * Logs in without a user choice. With no network it toasts and sends LOGIN_FAIL with the
     * server index. With a saved current account it logs in again using that account's token.
     * Otherwise it tries the GPG third-party login when that platform is not hidden and falls back
     * to guest login on failure, or goes straight to guest login.
     */
    public static void autoLogin() {
        ZLLog.getInstance().d(TAG + " zulongsdk autoLogin!");
        if (!checkCurContext()) {
            return;
        }
        if (!DeviceUtil.isNetworkAvailable(mContext)) {
            ZLLog.getInstance().d("has no network!");
            showShortToast(getResourceString("info_msg_has_no_network"));
            if (FennoLorSDK.mListener != null) {
                FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.LOGIN_FAIL, String.valueOf(HttpConstant.getZlSvrIndex()));
            }
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZLLog.getInstance().i("40000007", "");
                ZLLog.getInstance().d(TAG + "autoLogin is start!");
                // Runs inside runOnUiThread on mContext, so the account read and the chosen login
                // path start on the UI thread.
                AccountKey curAccount = getAccountInfo().getCurAccount();
                if (curAccount != null) {
                    loginWithSaveAccount(curAccount);
                } else {
                    is_bind_account_flag = false;
                    if (!ZLUIConfig.getInstance().isHidePlatform(mContext, ThirdSDKUtils.PLATFORM_GPG)) {
                        // Stored statically so the third-party login flow can report back here.
                        mZLThirdLoginCallBack = new ZLThirdLoginCallBack() {
                            @Override
                            public void onSuccess(HashMap<String, String> loginInfo) {
                                if (mListener != null) {
                                    mListener.onResponse(ZLSDKStatusCode.LOGIN_SUCCESS, getAccountInfo().getAccountInfoStr(loginInfo));
                                }
                            }

                            @Override
                            public void onFail(String errorCode, String errorMsg) {
                                guestQuickLoginNew();
                            }
                        };
                        // Suppresses the third-party error dialog, because a failure falls back
                        // silently to guest login.
                        ThirdSDKUtils.setIsShowErrorDialog(false);
                        ThirdSDKUtils.thirdLogin(mContext, ThirdSDKUtils.PLATFORM_GPG);

                    } else {
                        guestQuickLoginNew();
                    }
                }
            }
        });
    }

    /**
     * Guest login once a signature is ready. When HttpConstant marks the app as Android, it shows
     * the signing-in spinner and posts guest_login with device details and an empty token.
     * Otherwise it opens the account switch screen instead.
     */
    private static void guestQuickLoginNew() {
        ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                ZLLog.getInstance().d(TAG + " guestQuickLoginNew !");
                if (HttpConstant.getIsAndroid()) {
                    // Marks that a guest login request has been built.
                    is_first_guest_login = false;
                    showDialogLoading(mContext, getResourceMsg("info_msg_signing_in"));

                    // ext_info carries memory and network access as JSON with an empty idfa; a
                    // null JSON result is sent as an empty string.
                    Hashtable<String, String> extMsg = StringUtil.ofTable(
                            "memory", DeviceUtil.getSystemMemory(FennoLorSDK.mContext),
                            "network_access", DeviceUtil.getNetworkAccess(FennoLorSDK.mContext),
                            "idfa", "");
                    String extInfoStr = JSONUtil.toJsonString(extMsg);

                    final Hashtable<String, String> paramTable = StringUtil.ofTable(
                            "appid", HttpConstant.getZlAppId(),
                            "token", "",
                            "device_uuid", ZLDeviceIdUtil.getDeviceId(getCurContext()),
                            "device_type", DeviceUtil.getDeviceType(FennoLorSDK.mContext),
                            "device_model", DeviceUtil.getDeviceModel(),
                            "device_os", DeviceUtil.getAndroidSysVersion(),
                            "ext_info", extInfoStr == null ? "" : extInfoStr,
                            "sig", sig
                    );

                    final GuestLoginResponse httpResponse = new GuestLoginResponse(mContext);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/guest_login", paramTable, httpResponse);
                        }
                    });
                } else {
                    accountSwitch();
                }
            }
        });
    }

    /**
     * Starts true; guestQuickLoginNew clears it when it sends a guest login.
     */
    protected static boolean is_first_guest_login = true;

    /**
     * Logs in again through login_with_token using the saved account's stored token. With no saved
     * token, it falls back to the account switch screen.
     */
    private static void loginWithSaveAccount(final AccountKey curAccountKey) {
        ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                //客户端直接使用保存信息重新登录
                ZLLog.getInstance().d(FennoLorSDK.TAG + " loginWithSaveAccount!");
                String saveToken = getAccountInfo().getSaveToken(curAccountKey);
                if (saveToken == null || saveToken.isEmpty()) {
                    accountSwitch();
                    return;
                }
                Hashtable<String, String> extMsg = StringUtil.ofTable(
                        "memory", DeviceUtil.getSystemMemory(FennoLorSDK.mContext),
                        "network_access", DeviceUtil.getNetworkAccess(FennoLorSDK.mContext),
                        "idfa", "");
                String extInfoStr = JSONUtil.toJsonString(extMsg);

                final Hashtable<String, String> paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "sig", sig,
                        "openid", curAccountKey.getUserId(),
                        "token", saveToken,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(FennoLorSDK.mContext),
                        "device_model", DeviceUtil.getDeviceModel(),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "ext_info", extInfoStr == null ? "" : extInfoStr);
                final LoginWithTokenResponse httpResponse = new LoginWithTokenResponse(mContext, curAccountKey);

                showDialogLoading(mContext, getResourceMsg("info_msg_signing_in"));
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/login_with_token", paramTable, httpResponse);
                    }
                });
            }
        });
    }

    /**
     * Asks the billing manager for the Play country code and reports a map with flag, countryCode,
     * errorCode and errorMsg on the main thread. flag is 0 only with an OK result, a config and a
     * non-empty code, as in {flag=0, countryCode=US}. Every other case has flag 1 and an empty
     * countryCode. errorCode holds the billing response code only when the result was not OK.
     */
    public static void getGoogleStoreCountryCode(final CommonCallBack callBack) {
        GooglePayManager.getInstance().getCountryCode(new BillingConfigResponseListener() {
            @Override
            public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
                String flag = "";
                String countryCode = "";
                String errorCode = "";
                String errorMsg = "";
                if (billingResult == null) {
                    flag = "1";
                    errorCode = "";
                    errorMsg = "billingResult is null!";
                } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    flag = "1";
                    errorCode = String.valueOf(billingResult.getResponseCode());
                    errorMsg = billingResult.getDebugMessage();
                } else if (billingConfig == null) {
                    flag = "1";
                    errorCode = "";
                    errorMsg = "billingConfig is null!";
                } else if (TextUtils.isEmpty(billingConfig.getCountryCode())) {
                    flag = "1";
                    errorCode = "";
                    errorMsg = "countryCode is empty!";
                } else {
                    flag = "0";
                    countryCode = billingConfig.getCountryCode();
                    errorCode = "";
                    errorMsg = "";
                }
                Map<String, String> map = new HashMap<>();
                map.put("flag", flag);
                map.put("countryCode", countryCode);
                map.put("errorCode", errorCode);
                map.put("errorMsg", errorMsg);
                if (callBack != null) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onCallBack(map);
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests the user's registration and request IP info. When not logged in, callBack gets flag
     * 1 and no request is sent. Otherwise it posts the openid, token, signature and device id with
     * params' ext value, and the response object reports to callBack. callBack must be non-null.
     */
    public static void getUserRegisterAndRequestIpInfo(final Map<String, String> params, final CommonCallBack callBack) {
        ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                String ext = "";
                if (getAccountInfo() == null || !getAccountInfo().isLogined()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("flag", "1");
                    callBack.onCallBack(map);
                    return;
                }
                // ext_info falls back to empty text when params or its ext entry is missing.
                if (params != null && params.get("ext") != null) {
                    ext = params.get("ext");
                }
                final Hashtable<String, String> paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", getUserId(),
                        "token", getAccessToken(),
                        "sig", sig,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "ext_info", ext);
                final GetUserRegisterAndRequestIpInfoResponse httpResponse = new GetUserRegisterAndRequestIpInfoResponse(mContext, callBack);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/getUserRegisterAndRequestIpInfo",
                                paramTable, httpResponse);
                    }
                });
            }
        });

    }

    /**
     * Same pattern as getUserRegisterAndRequestIpInfo plus validation. callBack gets flag 1 when
     * not logged in and flag 2 when params is null or lacks url or roleId, and each outcome is
     * logged. Valid input is posted to funTapCheckRoleId with roleId sent as roleid, and the full
     * params map goes to the response object along with callBack.
     */
    public static void funTapCheckUser(final Map<String, String> params, final CommonCallBack callBack) {
        ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                String ext = "";
                ZLLog.getInstance().i("40000015", params == null ? "" : params.toString());
                if (getAccountInfo() == null || !getAccountInfo().isLogined()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("flag", "1"); //未登录：1
                    callBack.onCallBack(map);
                    ZLLog.getInstance().i("40000016", map.toString());
                    return;
                }
                boolean isParamsValid = params != null;
                if (isParamsValid) {
                    isParamsValid = params.containsKey("url") && params.containsKey("roleId");
                }
                if (!isParamsValid) {
                    Map<String, String> map = new HashMap<>();
                    map.put("flag", "2"); //参数错误：2
                    callBack.onCallBack(map);
                    ZLLog.getInstance().i("40000016", map.toString());
                    return;
                }

                if (params != null && params.get("ext") != null) {
                    ext = params.get("ext");
                }
                final Hashtable<String, String> paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "openid", getUserId(),
                        "token", getAccessToken(),
                        "sig", sig,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext()),
                        "roleid", params.get("roleId"),
                        "ext_info", ext);
                final FunTapCheckUserResponse httpResponse = new FunTapCheckUserResponse(mContext, params, callBack);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/v2/funTapCheckRoleId",
                                paramTable, httpResponse);
                    }
                });
            }
        });
    }

    /**
     * Logs the product ids, rejects a null price listener with a parameter error dialog, then
     * delegates to the selected pay backend.
     */
    public static void getProductPrice(Activity activity, List<String> productIds, ZLPayGetPriceCallbackListener payGetPriceCallbackListener) {
        ZLLog.getInstance().d(TAG + " getProductPrice start!");
        ZLLog.getInstance().i("30000028", "{productid=" + TextUtils.join(",", productIds) + "}");
        if (payGetPriceCallbackListener == null) {
            ZLLog.getInstance().d(TAG + " getProductPrice ZLPayGetPriceCallbackListener is null!");
            showDialogError(activity, getResourceString("parameter_error"), "", null);
            return;
        }
        ZLPayFactory.getPay().getProductPrice(activity, productIds, payGetPriceCallbackListener);
    }

    /**
     * Subscription variant of getProductPrice with its own log event; it shares the debug log
     * text.
     */
    public static void getSUBSProductPrice(Activity activity, List<String> productIds, ZLPayGetPriceCallbackListener payGetPriceCallbackListener) {
        ZLLog.getInstance().d(TAG + " getProductPrice start!");
        ZLLog.getInstance().i("30000029", "{productid=" + TextUtils.join(",", productIds) + "}");
        if (payGetPriceCallbackListener == null) {
            ZLLog.getInstance().d(TAG + " getProductPrice ZLPayGetPriceCallbackListener is null!");
            showDialogError(activity, getResourceString("parameter_error"), "", null);
            return;
        }
        ZLPayFactory.getPay().getSUBSProductPrice(activity, productIds, payGetPriceCallbackListener);
    }

    /**
     * Forwards a purchase query to the selected pay backend; a null activity returns quietly.
     */
    public static void queryGooglePayPurchases(Activity activity) {
        if (activity == null) {
            ZLLog.getInstance().d(TAG + "queryGooglePayPurchases params is null!");
            return;
        }
        ZLLog.getInstance().i("30000015", "");
        ZLPayFactory.getPay().queryPayPurchases(activity);
    }

    /**
     * Starts a purchase, and the order of steps matters. The context and store are rebound first.
     * The listener is stored before the login check, so NOT_LOGIN and CODE_PAY_PARAMS_ERROR
     * failures reach it with payType and errorCode. The paying spinner is shown only after
     * checkPayInfo passes. A null listener gets a parameter error dialog and nothing is reported.
     * The order goes to the pay backend chosen in init.
     */
    public static void pay(final Context mContext, final String prouctid, final String amount, final String currency, final String payLoad, String roleId, String serverId, String productName, String productExtInfo, String extendString, ZLPayCallbackListener payCallbackListener) {
        ZLLog.getInstance().d(TAG + " pay start!");
        if (mContext == null) {
            ZLLog.getInstance().d(TAG
                    + "start context is null!");

            if (mListener != null) {
                mListener.onResponse(ZLSDKStatusCode.CONTEXT_ERROR, "context error please start sdk!");
            }
            clearActivitys();
            return;
        }

        FennoLorSDK.mContext = (Activity) mContext;
        //同步下本地存储的上下文
        getAccountInfo().reSetSharedPreferences(FennoLorSDK.mContext.getSharedPreferences(FennoLorSDK.TAG, Context.MODE_PRIVATE));
        //判断是否传递过来拉起支付的listener
        if (payCallbackListener != null) {
            FennoLorSDK.mPayListener = payCallbackListener;
        } else {
            showDialogError(FennoLorSDK.mContext, getResourceString("parameter_error"), "", null);
            return;
        }
        //判断是否是登录状态
        if (getAccountInfo() == null || !getAccountInfo().isLogined()) {
            // NOT_LOGIN reaches the listener stored just above, along with the pay type name.
            showDialogError(FennoLorSDK.mContext, getResourceString("error_pay_nouser"), "", null);
            if (mPayListener != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("payType", ZLPayFactory.getPayTypeName());
                map.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.NOT_LOGIN.getValue());
                mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, map);
            }
            return;
        }

        // The logged-in user's id is bound into the order, so the account that is current at call
        // time owns it.
        String userId = getUserId();
        ZLPayInfo zlPayInfo = new ZLPayInfo(prouctid, amount, currency, payLoad,
                roleId, serverId, userId, productName,
                productExtInfo, extendString);

        ZLLog.getInstance().i("30000004", zlPayInfo.toString());
        if (!zlPayInfo.checkPayInfo()) {
            ZLLog.getInstance().e("30000005", "");
            showDialogError(FennoLorSDK.mContext, getResourceString("parameter_error"), "", null);
            if (mPayListener != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("payType", ZLPayFactory.getPayTypeName());
                map.put("errorCode", ZLPayCallbackListener.PayErrorCodeEnum.CODE_PAY_PARAMS_ERROR.getValue());
                mPayListener.onResponse(ZLSDKStatusCode.PAY_FAIL, map);
            }
            return;
        }

        // The spinner is not dismissed in this method; it is left for the pay flow to close.
        showDialogLoading(FennoLorSDK.mContext, getResourceMsg("info_msg_paying"));

        ZLPayFactory.getPay().order(zlPayInfo);
        ZLLog.getInstance().d("启动支付!");
    }

    /**
     * The listener is stored only after the login check. When not logged in, only the dialog
     * appears and the previously stored pay listener is kept. Valid calls hand params to the
     * MultiPay singleton.
     */
    public static void airwallexPay(Map<String, String> params, ZLPayCallbackListener payCallbackListener) {
        //判断是否是登录状态
        if (getAccountInfo() == null || !getAccountInfo().isLogined()) {
            showDialogError(mContext, getResourceString("error_pay_nouser"), "", null);
            return;
        }
        FennoLorSDK.mPayListener = payCallbackListener;
        MultiPay.getInstance(mContext).pay(params);
    }

    /**
     * 多方支付队接方法
     *
     * @param params
     * @param payCallbackListener
     */
    public static void multiPay(Map<String, String> params, ZLPayCallbackListener payCallbackListener) {
        //判断是否是登录状态
        if (getAccountInfo() == null || !getAccountInfo().isLogined()) {
            // Same steps as airwallexPay: login check, store the listener, then hand the raw
            // params map to MultiPay.
            showDialogError(mContext, getResourceString("error_pay_nouser"), "", null);
            return;
        }
        FennoLorSDK.mPayListener = payCallbackListener;
        MultiPay.getInstance(mContext).pay(params);
    }

    /**
     * Only logs the request; permission results are not forwarded anywhere.
     */
    public static void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZLLog.getInstance().d(TAG + " handleRequestPermissionsResult requestCode " + requestCode + " permissions " + Arrays.toString(permissions) + " grantResults " + Arrays.toString(grantResults));

    }

    /**
     * Forwards every result to both the third-party login handler and the pay backend, and returns
     * true whether or not either one used it.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        ZLLog.getInstance().d(TAG + " handleActivityResult requestCode " + requestCode + " resultCode " + resultCode + " data " + (data == null ? "" : data.toString()));

        ZLThirdParty.getInstance().onActivityResult(getCurContext(), requestCode, resultCode, data);
        ZLPayFactory.getPay().onActivityResult(requestCode, resultCode, data);
        return true;
    }

    /**
     * Stores the map reference itself, so later changes the caller makes to the map show through.
     */
    public static void submitExtendInfo(Map<String, String> extendInfoMap) {
        _curExtendInfo = extendInfoMap;
    }

    /**
     * Saves the share listener, then passes the parameters, platform and share type to
     * ThirdSDKUtils with mContext. shareParams must be non-null because its toString is logged
     * first.
     */
    public static void shareGameAppWithType(Map<String, String> shareParams, String platform
            , int shareType, ZLShareCallbackListener callbackListener) {
        ZLLog.getInstance().i("11000001", "{platform=" + platform + ",sharetype=" + shareType + ",params=" + shareParams.toString() + "}");
        mShareListener = callbackListener;
        ZLLog.getInstance().d(TAG + " shareGameAppWithType shareParams " + shareParams.toString() + " platformType " + platform
                + " platformType " + shareType);
        ThirdSDKUtils.shareGameWithType(mContext, shareParams, platform, shareType);
    }

    public static Activity getCurContext() {
        return mContext;
    }

    /**
     * Fails when mContext is null or lacks resources or a package name. A failure is not silent:
     * it sends CONTEXT_ERROR to the common listener and clears all SDK screens, so the call has
     * side effects even when used only as a guard.
     */
    public static boolean checkCurContext() {
        if (mContext == null
                || (mContext != null && mContext.getResources() == null)
                || (mContext != null && mContext.getPackageName() == null)
                ) {
            if (mListener != null) {
                mListener.onResponse(ZLSDKStatusCode.CONTEXT_ERROR, "context error please start sdk!");
            }
            clearActivitys();
            ZLLog.getInstance().d("context error restart sdk!");
            return false;
        }

        return true;
    }

    /**
     * Replaces mContext only with a non-null Activity that has resources and a package name, and
     * returns whether it did. Unlike checkCurContext, it sends no callback on failure.
     */
    public static boolean setCurContext(final Activity mActivity) {
        if (mActivity == null) {
            ZLLog.getInstance().d("setCurContext mActivity error!");
            return false;
        }
        if (mActivity == null
                || (mActivity != null && mActivity.getResources() == null)
                || (mActivity != null && mActivity.getPackageName() == null)
                ) {
            return false;
        }
        FennoLorSDK.mContext = mActivity;
        ZLLog.getInstance().d("setCurContext success!");
        return true;
    }

    /**
     * Cleared by autoLogin before it starts a third-party login with no saved account.
     */
    public static boolean is_bind_account_flag;
    /**
     * Openid and token pairs held during account binding; all four start as empty strings.
     */
    public static String saveBindAccountOpenid = "";
    public static String saveBindAccountToken = "";
    public static String saveBindGuestOpenid = "";
    public static String saveBindGuestToken = "";

    /**
     * Confirms a login on another device from a scanned string. It needs an inited SDK with a
     * listener and a current account token, and shows a toast if either is missing. The text
     * before the first ? becomes the POST URL and the text after uuid= becomes the uuid, so
     * a?uuid=abc gives URL a and uuid abc. A string without uuid= shows an error toast.
     */
    public static void winLoginStart(String winLoginStr) {
        if (mContext == null || mListener == null) {
            ZLLog.getInstance().d("winLoginStart start context is null!");
            if (mContext != null) {
                showShortToast(getResourceString("error_win_login_need_sdk_inited"));
            }
            return;
        }
        if (getAccountInfo() == null || getAccessToken() == null
                || getAccessToken().isEmpty()) {
            ZLLog.getInstance().d("winLoginStart sdk cur account is null!");
            showShortToast(getResourceString("error_win_login_need_account_info_error"));
            return;
        }
        //解析链接，发起请求
        if (winLoginStr == null || winLoginStr.isEmpty()) {
            ZLLog.getInstance().d("winLoginStart winLoginStr is error!");
            showShortToast(getResourceString("error_win_login_info_error"));
            return;
        }
        try {
            ensureSignature(new ZLGetHttpInfoCallbackListener() {
                @Override
                public void onResponse(String sig) {
                    // split keeps the text before the first ?, so a string with no ? is used whole
                    // as the URL.
                    final String winLoginUrl = winLoginStr.split("\\?")[0];
                    final String[] uuidParts = winLoginStr.split("uuid=");
                    if (uuidParts.length < 2) {
                        ZLLog.getInstance().d("winLoginStart winLoginStr is error!");
                        showShortToast(getResourceString("error_win_login_info_error"));
                        return;
                    }
                    // Everything after the first uuid= is kept up to any second uuid=, so
                    // a?uuid=abc&x=1 sends abc&x=1 as the uuid.
                    final String uuid = uuidParts[1];
                    final Hashtable<String, String> paramTable = StringUtil.ofTable(
                            "appid", HttpConstant.getZlAppId(),
                            "sig", sig,
                            "device_uuid", ZLDeviceIdUtil.getDeviceId(getCurContext()),
                            "uuid", uuid);
                    ZLLog.getInstance().d("winLoginStart winLoginStr will start!");
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialogLoading(mContext, getResourceMsg("info_msg_signing_in"));
                            WinStartLoginResponse callStr = new WinStartLoginResponse(mContext, uuid);
                            HttpUtil.httpPostAsync(winLoginUrl, paramTable, callStr);
                        }
                    });

                    ZLLog.getInstance().d("winLoginStart winLoginStr start send http!");
                }
            });
        } catch (Exception e) {
            ZLLog.getInstance().d("winLoginStart winLoginStr exists exception error!" + e.getMessage());
        }
    }


    /**
     * Opens the web user center for the current account, passing its token and userid as extras.
     * It needs a valid context and a logged-in store with a current account key; otherwise it
     * toasts or logs and returns.
     */
    public static void startUserCenter() {

        ZLLog.getInstance().d(TAG + " startUserCenter ");
        if (!checkCurContext()) {
            return;
        }

        if (!isLogined()) {
            showShortToast(getResourceString("error_need_login_first"));
            return;
        }
        if (getAccountInfo() == null) {
            ZLLog.getInstance().w("40000011", "");
            ZLLog.getInstance().d("Account Info is null");
            return;
        }
        AccountKey curAccount = getAccountInfo().getCurAccount();
        if (curAccount == null) {
            ZLLog.getInstance().w("40000012", "");
            ZLLog.getInstance().d("current account key is null");
            return;
        }
        final String token = getAccountInfo().getToken(curAccount);
        final String userid = curAccount.getUserId();

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(mContext, ZLUserCenterWebActivity.class);//第一个参数是当前活动，第二个则是所要开启的活动
                mIntent.putExtra("token", token);
                mIntent.putExtra("userid", userid);
                mContext.startActivity(mIntent);
            }
        });
    }

    /**
     * Same as startUserCenter but also passes urlFunAddStr as the urlfunadd extra. Null or empty
     * input returns before any other check.
     */
    public static void startUserCenterWithAPI(final String urlFunAddStr) {
        ZLLog.getInstance().d(TAG + " startUserCenterWithAPI " + urlFunAddStr);
        if (urlFunAddStr == null || urlFunAddStr.isEmpty()) {
            ZLLog.getInstance().d("start usercenter urlFunAdd is error!");
            return;
        }
        if (!checkCurContext()) {
            return;
        }

        if (!isLogined()) {
            showShortToast(getResourceString("error_need_login_first"));
            return;
        }
        if (getAccountInfo() == null) {
            ZLLog.getInstance().d("Account Info is null");
            return;
        }
        AccountKey curAccount = getAccountInfo().getCurAccount();
        if (curAccount == null) {
            ZLLog.getInstance().d("current account key is null");
            return;
        }
        final String token = getAccountInfo().getToken(curAccount);
        final String userid = curAccount.getUserId();

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(mContext, ZLUserCenterWebActivity.class);//第一个参数是当前活动，第二个则是所要开启的活动
                mIntent.putExtra("token", token);
                mIntent.putExtra("userid", userid);
                mIntent.putExtra("urlfunadd", urlFunAddStr);
                mContext.startActivity(mIntent);
            }
        });
    }

    /**
     * Reports a failed or cancelled third-party payment. The cancel request is sent only when the
     * stored pay info has a pay_type equal to paytype and a non-empty bill_id. Product, amount,
     * currency and ext_info come from that same table, and the user id is the current account's
     * uni_userid.
     */
    public static void thirdPayErrorOrCancel(String paytype, final String cancel_type) {

        ZLLog.getInstance().d(TAG + " isSDKShowing ");
        if (get_curPayInfo() == null) {
            return;
        }

        // Returns unless the stored pay_type is non-empty and equal to paytype. paytype must be
        // non-null because equals is called on it.
        if (get_curPayInfo().get("pay_type") != null
                && !"".equals(get_curPayInfo().get("pay_type"))
                && paytype.equals(get_curPayInfo().get("pay_type"))) {
        } else {
            return;
        }
        // The cancel request names the bill, so a missing or empty bill_id stops here.
        if (get_curPayInfo().get("bill_id") != null
                && !"".equals(get_curPayInfo().get("bill_id"))) {
        } else {
            return;
        }

        ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                AccountKey curAccount = getAccountInfo().getCurAccount();
                // The cancel request uses the current account's uni_userid entry, not userid.
                String uniUserId = StringUtil.formatString(getAccountInfo().getAccountMap(curAccount).get("uni_userid"));
                Hashtable<String, String> paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "userid", uniUserId,
                        "sig", sig,
                        "token", getAccessToken(),
                        "product_id", get_curPayInfo().get("product_id"),
                        "amount", get_curPayInfo().get("amount"),
                        "currency", get_curPayInfo().get("currency"),
                        "pay_type", paytype,
                        "bill_id", get_curPayInfo().get("bill_id"),
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(getCurContext()),
                        "device_type", DeviceUtil.getDeviceType(FennoLorSDK.mContext),
                        "device_os", DeviceUtil.getAndroidSysVersion(),
                        "ext_info", get_curPayInfo().get("ext_info"),
                        "cancel_type", cancel_type);
                final CancelBillResponse httpResponse = new CancelBillResponse(mContext);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sent as a GET, unlike most other requests in this class.
                        HttpUtil.httpGetAsync(HttpConstant.getZlSvrUrl() + "/v2/cancel_billid_with_openid", paramTable, httpResponse);
                    }
                });
            }
        });

    }

    /**
     * Decides what the init signature callback does: while false it fetches the platform config
     * and logs DNS timing; once true it marks init complete.
     */
    public static boolean is_get_show_plat;

    /**
     * Posts get_thirdplat_hide with the signature and device id. The same table is also stored as
     * the current pay info, so until a pay flow replaces it, thirdPayErrorOrCancel finds no
     * pay_type and returns early.
     */
    private static void getShowPlatform() {

        ensureSignature(new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String sig) {
                ZLLog.getInstance().i("10000021", "");
                ZLLog.getInstance().d(TAG + " getShowPlatform called");

                final Hashtable<String, String> paramTable = StringUtil.ofTable(
                        "appid", HttpConstant.getZlAppId(),
                        "sig", sig,
                        "device_uuid", ZLDeviceIdUtil.getDeviceId(getCurContext()));
                FennoLorSDK.set_curPayInfo(paramTable);
                final GetUIConfigResponse httpResponse = new GetUIConfigResponse(mContext);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/get_thirdplat_hide", paramTable, httpResponse);
                    }

                });
            }
        });
    }


    /**
     * Init state. It is UNINITED at start, INITING once init accepts its parameters, and INITED
     * from the signature callback. getSignInfo() sets it back to UNINITED on a bad context or no
     * network, which lets init run again.
     */
    public static InitStatus mInitStatus = InitStatus.UNINITED;

    /**
     * Measures DNS time on a new thread so the blocking process call stays off the main thread,
     * then logs the result as an important event.
     */
    private static void logDns() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                double time = getdnstime();
                ZLLog.getInstance().important("10000025", "{dns=" + time + "}");
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs curl to print the name-lookup time in seconds for the server URL, then converts it to
     * milliseconds rounded to two decimals. Output 0.0123456 gives 1234.56, which rounds to 1235,
     * and dividing by 100 gives 12.35. Unparsable output, I/O errors or running out of memory
     * return 0, so 0 means unmeasured as well as instant.
     */
    private static double getdnstime() {
        Runtime run = Runtime.getRuntime();
        try {
            Process p = run.exec("curl -o /dev/null -s -w %{time_namelookup} " + HttpConstant.getZlSvrUrl());
            BufferedReader bf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String result = "";
            StringBuffer sb = new StringBuffer();
            char[] ch = new char[1024];
            int length;
            // Reads all of curl's output in 1024-char chunks before parsing it.
            while ((length = bf.read(ch)) != -1) {
                sb.append(ch, 0, length);
            }

            bf.close();
            result = sb.toString();
            long dns = 0;
            try {
                dns = Math.round(1000 * 100 * Double.parseDouble(result));
            } catch (Exception e) {
                Log.e("", "", e);
                return 0;
            }
            return dns / 100.0;
        } catch (OutOfMemoryError | IOException e) {
            Log.e("", "", e);
            return 0;
        }
    }

    /**
     * Signature fetch used by ensureSignature: a GET to /api/sig with the appid, app key, device
     * id and asset version, with GetSignResponse passing the result to callback. On a bad context
     * or no network it returns without calling back. It never changes mInitStatus or shows a
     * spinner.
     */
    public static void getSignInfo(final ZLGetHttpInfoCallbackListener callback) {
        ZLLog.getInstance().d(TAG + " getSignInfo callback");
        if (!checkCurContext()) {
            return;
        }
        if (!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)) {
            ZLLog.getInstance().d("has no network!");
            showShortToast(getResourceString("info_msg_has_no_network"));
            return;
        }
        final Hashtable<String, String> paramTable = StringUtil.ofTable(
                "appid", HttpConstant.getZlAppId(),
                "appkey", HttpConstant.getAppKey(),
                "device_uuid", ZLDeviceIdUtil.getDeviceId(getCurContext()),
                "version", String.valueOf(FennoLorSDK.getSdkSvnVersion(mContext)));
        final GetSignResponse httpResponse = new GetSignResponse(mContext, callback);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both signature fetches use the same GET endpoint and parameters; only the
                // response handler differs.
                HttpUtil.httpGetAsync(HttpConstant.getZlSvrUrl() + "/api/sig", paramTable, httpResponse);
            }
        });
    }

    /**
     * Init-time signature fetch. A bad context sets UNINITED and reports INIT_PARAMETER_ERROR, and
     * no network does the same with INIT_NO_NETWORK. A spinner is shown only while the server
     * index is 0. On response, the callback either fetches the platform config and logs DNS time
     * (when is_get_show_plat is false) or sets INITED and reports INIT_SUCCESS with the server
     * index.
     */
    public static void getSignInfo() {
        ZLLog.getInstance().i("10000016", "");
        ZLLog.getInstance().d(TAG + " getSignInfo");
        if (!checkCurContext()) {
            //关键数值没有，直接给出未初始化的提示，方便
            ZLLog.getInstance().e("10000017", "");
            mInitStatus = InitStatus.UNINITED;
            if (mListener != null) {
                mListener.onResponse(ZLSDKStatusCode.INIT_PARAMETER_ERROR, "context null! init error!");
            }
            return;
        }
        if (!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)) {
            ZLLog.getInstance().d("has no network!");
            showShortToast(getResourceString("info_msg_has_no_network"));
            mInitStatus = InitStatus.UNINITED;
            if (mListener != null) {
                mListener.onResponse(ZLSDKStatusCode.INIT_NO_NETWORK, String.valueOf(HttpConstant.getZlSvrIndex()));
            }
            return;
        }
        if (HttpConstant.getZlSvrIndex() == 0) {
            showDialogLoading(FennoLorSDK.mContext, getResourceMsg("info_msg_loading"));
        }
        final Hashtable<String, String> paramTable = StringUtil.ofTable(
                "appid", HttpConstant.getZlAppId(),
                "appkey", HttpConstant.getAppKey(),
                "device_uuid", ZLDeviceIdUtil.getDeviceId(getCurContext()),
                "version", String.valueOf(FennoLorSDK.getSdkSvnVersion(mContext)));

        final GetSignResponseNewThread httpResponse = new GetSignResponseNewThread(mContext, new ZLGetHttpInfoCallbackListener() {
            @Override
            public void onResponse(String success) {
                if (!is_get_show_plat) {
                    //获取是否展示平台信息
                    getShowPlatform();
                    logDns();
                } else {
                    //主线程，回调，SDK初始化成功
                    mInitStatus = InitStatus.INITED;
                    if (mListener != null) {
                        mListener.onResponse(ZLSDKStatusCode.INIT_SUCCESS, String.valueOf(HttpConstant.getZlSvrIndex()));
                    }
                }
            }
        });
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HttpUtil.httpGetAsync(HttpConstant.getZlSvrUrl() + "/api/sig", paramTable, httpResponse);
            }
        });
    }

    /**
     * Public alias for dismissing the loading spinner.
     */
    public static void closeDialog() {
        dismiss();
    }

    /**
     * Stores the URL in HttpConstant for the agreement page.
     */
    public static void setAgreementUrl(String agreementUrl) {

        ZLLog.getInstance().d(TAG + " setAgreementUrl");
        HttpConstant.setAgreementUrl(agreementUrl);
    }

    /**
     * Rejects null or empty text with false. Otherwise it stores the text in UserExtInfoConstant,
     * where the cancel-delete request in checkErrorType reads it as ext_info.
     */
    public static boolean setUserAuanyExtInfo(String extInfoStr) {

        ZLLog.getInstance().d(TAG + " setUserAuanyExtInfo");
        if (extInfoStr == null || extInfoStr.isEmpty()) {
            ZLLog.getInstance().d("userAuanyExtInfoStr is error!");
            return false;
        }

        ZLLog.getInstance().i("40000001", "{extinfo=" + extInfoStr + "}");

        UserExtInfoConstant.setUserAuanyExtInfoStr(extInfoStr);
        return true;
    }


    /**
     * Created on first use by the addLoggerWihtFaceBook methods and reused after that;
     * sendFacebookEvent builds its own logger on each call.
     */
    private static AppEventsLogger faceBookLogger = null;

    /**
     * Pending handler for third-party login results. autoLogin sets it; start and bind clear it.
     */
    protected static ZLThirdLoginCallBack mZLThirdLoginCallBack = null;


    /**
     * Shows the welcome banner for a finished login at the top of the screen and reports
     * LOGIN_SUCCESS when its timer stops. The stop handler dismisses the banner, clears the SDK
     * screens, sets the pay backend's user id from the current account's uni_userid and sends the
     * account info of loginSuccessAccount. Any earlier banner is dismissed first.
     */
    public static void showLoginDailog(final int showType, final String username, final AccountKey loginSuccessAccount) {
        ZLLog.getInstance().d(TAG + " showLoginDailog");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!checkCurContext()) {
                        return;
                    }
                    if (loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.dismiss();
                        loginDialog = null;
                    }

                    loginDialog = new Dialog(mContext);
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View view = inflater.inflate(getResourceId("sdk_activity_login_msg", "layout"), null);
                    view.setClickable(true);

                    //点击提示时关闭提示并停止计时
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap closes the banner early and stops the timer; when there is no
                            // account the tap is ignored.
                            if (loginSuccessAccount == null) return;
                            if (loginDialog != null && loginDialog.isShowing()) {
                                loginDialog.dismiss();
                            }
                            TimerUtil.stopTimer();
                        }
                    });

                    TextView loadingText = view.findViewById(getResourceId("text_username"));
                    loadingText.setText(username + getResourceString("start_sdk_welcome_login"));

                    ImageView imgIcon = view.findViewById(getResourceId("img_icon"));
                    // The icon drawable name comes from the show type; a missing drawable gives id
                    // 0.
                    int resc = getResourceId(AccountType.getShowTypeIcon(showType), "drawable");

                    imgIcon.setImageResource(resc);

                    TimerUtil.startTimer(0.5f, 0.5f, new ZLTimeCallbackListener() {
                        @Override
                        public void onStartTimer() {

                        }

                        @Override
                        public void onPerTimeChange() {

                        }

                        @Override
                        public void onStopTimer() {
                            if (loginDialog != null && loginDialog.isShowing()) {
                                loginDialog.dismiss();
                            }
                            clearActivitys();
                            // The account map is looked up for the account passed in, while
                            // uni_userid comes from whichever account is current when the timer
                            // stops.
                            Map<String, String> loginAccountMap = getAccountInfo().getAccountMap(loginSuccessAccount);
                            if (mListener != null && loginAccountMap != null) {
                                AccountKey curAccount = getAccountInfo().getCurAccount();
                                String uniUserId = StringUtil.formatString(getAccountInfo().getAccountMap(curAccount).get("uni_userid"));
                                ZLPayFactory.getPay().setUserId(uniUserId);
                                mListener.onResponse(ZLSDKStatusCode.LOGIN_SUCCESS, getAccountInfo().getAccountInfoStr(loginAccountMap));
                            }
                        }
                    });
                    // Must come before setContentView, because Android throws when a window
                    // feature is requested after content is added.
                    loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // A ColorDrawable of 0 is fully transparent, so only the inflated layout is
                    // visible.
                    loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    loginDialog.setContentView(view);

                    // Falls back to an offset of 70 px when the platform status_bar_height
                    // dimension cannot be found.
                    int statusBarHeight = 70;
                    loginDialog.getWindow().getAttributes().gravity = Gravity.TOP;
                    int statusBarHeightId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (statusBarHeightId > 0) {
                        int height = mContext.getResources().getDimensionPixelSize(statusBarHeightId);
                        statusBarHeight = height;
                    }
                    //Y轴偏移量为状态栏高度再加20像素
                    WindowManager.LayoutParams segoldWindow = loginDialog.getWindow().getAttributes();
                    loginDialog.getWindow().setWindowAnimations(getResourceId("sdk_dialog_anim", "style"));
                    // For example, a 63 px status bar places the banner 83 px below the top.
                    segoldWindow.y = statusBarHeight + 20;
                    loginDialog.getWindow().getDecorView().setPadding(0, 50, 0, 0);
                    WindowManager.LayoutParams params = loginDialog.getWindow().getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    loginDialog.getWindow().setAttributes(params);
                    loginDialog.show();

                    // These outside-touch and back dismissals do not call TimerUtil.stopTimer,
                    // unlike a tap on the view.
                    loginDialog.setCanceledOnTouchOutside(true);
                    loginDialog.setCancelable(true);


                } catch (Exception e) {
                    Log.e("", "", e);
                    ZLLog.getInstance().d(TAG + "login tip error = " + loginSuccessAccount.toString());
                }
            }
        });

    }

    /**
     * Returns the common listener set by init.
     */
    public static ZLCallbackListener getCommonLinstener() {
        return mListener;
    }

    /**
     * Logs a custom event through the shared logger. It needs a valid context, an initialized
     * Facebook SDK and a non-empty event name. extendInfo entries become string parameters, and a
     * null or empty map logs the event with no parameters.
     */
    public static void addLoggerWihtFaceBook(String logType, Map<String, String> extendInfo) {
        ZLLog.getInstance().d(TAG + " addLoggerWihtFaceBook ");
        if (!checkCurContext()) {
            ZLLog.getInstance().d("addLoggerWihtFaceBook:curcontext not exist");
            return;
        }
        if (!FacebookSdk.isInitialized()) {
            ZLLog.getInstance().d("addLoggerWihtFaceBook:facebook did not init");
            return;
        }

        if (logType == null || logType.isEmpty()) {
            ZLLog.getInstance().d("addLoggerWihtFaceBook:LogType is empty");
            return;
        }

        if (faceBookLogger == null) {
            faceBookLogger = AppEventsLogger.newLogger(mContext);
        }
        Bundle faceBookLoggerBundle = null;
        if (extendInfo != null && !extendInfo.isEmpty()) {
            faceBookLoggerBundle = new Bundle();
            // Every entry is copied as a string parameter, with no filtering of keys or values.
            for (Map.Entry<String, String> param : extendInfo.entrySet()) {
                faceBookLoggerBundle.putString(param.getKey(), param.getValue());
            }
        }

        if (faceBookLoggerBundle != null) {
            faceBookLogger.logEvent(logType, faceBookLoggerBundle);
        } else {
            faceBookLogger.logEvent(logType);
        }
    }

    /**
     * Logs a purchase of purcheseValue in the given ISO currency. A negative value or an empty
     * currency is dropped, but zero is allowed. new BigDecimal(float) takes the exact binary
     * value, so 0.99f is logged as 0.9900000095367431640625. Currency.getInstance throws
     * IllegalArgumentException for an unknown code, and it is not caught here.
     */
    public static void addLoggerWihtFaceBookPurchese(float purcheseValue, String purcheseCurrency, Map<String, String> extendInfo) {
        ZLLog.getInstance().d(TAG + " addLoggerWihtFaceBookPurchese ");
        if (!checkCurContext()) {
            ZLLog.getInstance().d("addLoggerWihtFaceBookPurchese:curcontext not exist");
            return;
        }
        if (!FacebookSdk.isInitialized()) {
            ZLLog.getInstance().d("addLoggerWihtFaceBookPurchese:facebook did not init");
            return;
        }

        if (purcheseValue < 0 || purcheseCurrency == null || purcheseCurrency.isEmpty()) {
            ZLLog.getInstance().d("addLoggerWihtFaceBookPurchese:params is empty");
            return;
        }

        if (faceBookLogger == null) {
            faceBookLogger = AppEventsLogger.newLogger(mContext);
        }
        Bundle faceBookLoggerBundle = null;
        if (extendInfo != null && !extendInfo.isEmpty()) {
            faceBookLoggerBundle = new Bundle();
            for (Map.Entry<String, String> param : extendInfo.entrySet()) {
                faceBookLoggerBundle.putString(param.getKey(), param.getValue());
            }
        }

        if (faceBookLoggerBundle != null) {
            faceBookLogger.logPurchase(new BigDecimal(purcheseValue), Currency.getInstance(purcheseCurrency), faceBookLoggerBundle);
        } else {
            faceBookLogger.logPurchase(new BigDecimal(purcheseValue), Currency.getInstance(purcheseCurrency));
        }
    }


    /**
     * Same as addLoggerWihtFaceBook but attaches valueToSum to the event; the value is not
     * range-checked.
     */
    public static void addLoggerWihtFaceBookToalNum(String logType, Map<String, String> extendInfo, double valueToSum) {
        ZLLog.getInstance().d(TAG + " addLoggerWihtFaceBookToalNum ");
        if (!checkCurContext()) {
            ZLLog.getInstance().d("addLoggerWihtFaceBook:curcontext not exist");
            return;
        }
        if (!FacebookSdk.isInitialized()) {
            ZLLog.getInstance().d("addLoggerWihtFaceBook:facebook did not init");
            return;
        }

        if (logType == null || logType.isEmpty()) {
            ZLLog.getInstance().d("addLoggerWihtFaceBook:LogType is empty");
            return;
        }

        if (faceBookLogger == null) {
            faceBookLogger = AppEventsLogger.newLogger(mContext);
        }
        Bundle faceBookLoggerBundle = null;
        if (extendInfo != null && !extendInfo.isEmpty()) {
            faceBookLoggerBundle = new Bundle();
            for (Map.Entry<String, String> param : extendInfo.entrySet()) {
                faceBookLoggerBundle.putString(param.getKey(), param.getValue());
            }
        }

        if (faceBookLoggerBundle != null) {
            faceBookLogger.logEvent(logType, valueToSum, faceBookLoggerBundle);
        } else {
            faceBookLogger.logEvent(logType, valueToSum);
        }
    }


    /**
     * Maps the game's event names to standard Facebook app events and fills defaults through the
     * convert helpers. Purchase, Initiated Checkout, Complete Tutorial, Spent Credits and Rate
     * need a ContentId or a Content. Purchase, Initiated Checkout and Spent Credits also drop
     * events whose amount parses to 0; Rate does not. Any other name is logged as a custom event
     * with string parameters, and a null name is logged as an error and ignored.
     */
    public static void sendFacebookEvent(String eventType, Map<String, String> eventParams) {
        /**
         *  ContentType: 物品分类，比如是装备(IncentivizedAccess)物品(CoreAccess)还是枪(Gun)等
         *  ContentId：物品id
         *  Content：物品的属性值(多个值的话使用,拼接)
         *  NumItems：物品数量
         *  Currency：货币类别（美元：USD， 日元：JPY）
         */
        if (eventType == null) {
            ZLLog.getInstance().e("40000014", "");
            return;
        }
        ZLLog.getInstance().i("40000013", "eventName=" + eventType + ",eventParams=" + (eventParams == null ? "null" : eventParams.toString()));

        // Builds a new logger on each call, separate from faceBookLogger and without the context
        // and init checks the other logging methods make.
        AppEventsLogger logger = AppEventsLogger.newLogger(FennoLorSDK.getCurContext());
        boolean hasEventParams = eventParams != null;
        if (!hasEventParams) {
            // Substitutes an empty map so the get calls below return null instead of throwing;
            // hasEventParams still records that the caller sent none.
            eventParams = new HashMap<>();
        }
        if (eventType.equals("Purchase")) {
            /**
             * FB日志打印AFParameter : https://developers.facebook.com/docs/android/app-events/reference.android
             *
             * ContentType: 物品分类，比如是装备(IncentivizedAccess)物品(CoreAccess)还是枪(Gun)等
             * ContentId：物品id
             * Content：物品的属性值(多个值的话使用,拼接)
             * NumItems：物品数量
             * Currency：货币类别（美元：USD， 日元：JPY）
             * PurchaseAmount：支付的金额 对应 purchaseAmount
             */
            Bundle params = new Bundle();
            // 参数 NumItems
            params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, convertInteger(eventParams.get("NumItems")));
            // 参数 ContentType
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, convertContentType(eventParams.get("ContentType")));
            // 参数 ContentId 和 Content(至少需要传递一个)
            String contentId = eventParams.get("ContentId");
            // For example, an empty ContentId with Content set to sword passes, while both empty
            // drops the event.
            String content = eventParams.get("Content");
            if (!contentOrIdNotEmpty(contentId, content)) {
                ZLLog.getInstance().d(TAG + "sendFacebookEvent - Purchase - ContentId & Content is empty");
                return;
            }
            if (!TextUtils.isEmpty(contentId)) {
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            }
            if (!TextUtils.isEmpty(content)) {
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
            }
            // 参数 Currency
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, convertCurrency(eventParams.get("Currency")));
            // 事件的值 purchaseAmount
            double purchaseAmount = convertDouble(eventParams.get("PurchaseAmount"));
            // A missing or non-numeric PurchaseAmount becomes 0, so the event is skipped.
            if (purchaseAmount == 0) {
                ZLLog.getInstance().d(TAG + "sendFacebookEvent - Purchase - purchaseAmount is zero!");
                return;
            }
            // 日志 Event Name: fb_mobile_purchase
            logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, purchaseAmount, params);
        } else if (eventType.equals("Initiated Checkout")) {
            /**
             *  ContentType: 物品分类，比如是装备(IncentivizedAccess)物品(CoreAccess)还是枪(Gun)等
             *  ContentId：物品id
             *  Content：物品的属性值(多个值的话使用,拼接)
             *  NumItems：物品数量
             *  PaymentInfoAvailable: 是否有相关的支付信息 1 / 0
             *  Currency：货币类别（美元：USD， 日元：JPY）
             *  ValueToSum：事件的值
             */
            Bundle params = new Bundle();
            // 参数 Content Type
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, convertContentType(eventParams.get("ContentType")));
            // 参数 ContentId 和 Content(至少需要传递一个)
            String contentId = eventParams.get("ContentId");
            String content = eventParams.get("Content");
            if (!contentOrIdNotEmpty(contentId, content)) {
                ZLLog.getInstance().d(TAG + "sendFacebookEvent - Purchase - ContentId & Content is empty");
                return;
            }
            if (!TextUtils.isEmpty(contentId)) {
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            }
            if (!TextUtils.isEmpty(content)) {
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
            }
            // 参数 NumItems
            params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, convertInteger(eventParams.get("NumItems")));
            // 参数 PaymentInfoAvailable
            params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, convertPaymentInfoAvailable(eventParams.get("PaymentInfoAvailable")));
            // 参数 Currency
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, convertCurrency(eventParams.get("Currency")));
            // 事件的值 valueToSum
            double valueToSum = convertDouble(eventParams.get("ValueToSum"));
            // A ValueToSum that is 0, missing or unparsable skips the event.
            if (valueToSum == 0) {
                ZLLog.getInstance().d(TAG + "sendFacebookEvent - Initiated Checkout - ValueToSum is zero!");
                return;
            }
            // 日志 Event Name: fb_mobile_initiated_checkout
            logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, valueToSum, params);
        } else if (eventType.equals("Complete Tutorial")) {
            /**
             *  ContentId：物品id
             *  Content：物品的属性值(多个值的话使用,拼接)
             *  Success：是否加载游戏成功 1 / 0
             */
            Bundle params = new Bundle();
            // Complete Tutorial carries no value, and Success defaults to 0 unless it is exactly 0
            // or 1.
            String contentId = eventParams.get("ContentId");
            String content = eventParams.get("Content");
            if (!contentOrIdNotEmpty(contentId, content)) {
                ZLLog.getInstance().d(TAG + "sendFacebookEvent - Purchase - ContentId & Content is empty");
                return;
            }
            if (!TextUtils.isEmpty(contentId)) {
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            }
            if (!TextUtils.isEmpty(content)) {
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
            }
            // 参数 Success
            params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, convertSuccess(eventParams.get("Success")));
            // 日志 Event Name: fb_mobile_tutorial_completion
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
        } else if (eventType.equals("Achieve Level")) {
            /**
             *  Level：达到的等级
             */
            Bundle params = new Bundle();
            // A missing or empty Level is sent as the string 0.
            String level = eventParams.get("Level");
            // 参数 Level
            params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, TextUtils.isEmpty(level) ? "0" : level);
            // 日志 Event Name: fb_mobile_level_achieved
            logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
        } else if (eventType.equals("Spent Credits")) {
            /**
             *  ContentType: 物品分类，比如是装备(IncentivizedAccess)物品(CoreAccess)还是枪(Gun)等
             *  ContentId：物品id
             *  Content：物品的属性值(多个值的话使用,拼接)
             *  ValueToSum：事件的值
             */
            Bundle params = new Bundle();
            // 参数 Content Type
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, convertContentType(eventParams.get("ContentType")));
            // 参数 ContentId 和 Content(至少需要传递一个)
            String contentId = eventParams.get("ContentId");
            String content = eventParams.get("Content");
            if (!contentOrIdNotEmpty(contentId, content)) {
                ZLLog.getInstance().d(TAG + "sendFacebookEvent - Purchase - ContentId & Content is empty");
                return;
            }
            if (!TextUtils.isEmpty(contentId)) {
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            }
            if (!TextUtils.isEmpty(content)) {
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
            }
            // 事件的值 valueToSum
            double valueToSum = convertDouble(eventParams.get("ValueToSum"));
            if (valueToSum == 0) {
                ZLLog.getInstance().d(TAG + "sendFacebookEvent - Spent Credits - ValueToSum is zero!");
                return;
            }
            //日志 Event Name: fb_mobile_spent_credits
            logger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, valueToSum, params);
        } else if (eventType.equals("Complete Registration")) {
            /**
             *  RegistrationMethod：注册方式（谷歌 / 脸书）
             */
            Bundle params = new Bundle();
            // RegistrationMethod is always sent, as empty text when it is absent.
            String registrationMethod = eventParams.get("RegistrationMethod");
            // 参数 RegistrationMethod
            params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod == null ? "" : registrationMethod);
            // 事件的名称 Event Name: fb_mobile_complete_registration
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
        } else if (eventType.equals("Rate")) {
            /**
             *  ContentType: 物品分类，比如是装备(IncentivizedAccess)物品(CoreAccess)还是枪(Gun)等
             *  ContentId：物品id
             *  Content：物品的属性值(多个值的话使用,拼接)
             *  MaxRatingValue：该事件的最大值
             *  ValueToSum：事件的值
             */
            Bundle params = new Bundle();
            // 参数 Content Type
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, convertContentType(eventParams.get("ContentType")));
            // 参数 ContentId 和 Content(至少需要传递一个)
            String contentId = eventParams.get("ContentId");
            // Rate sends valueToSum even when it is 0, and MaxRatingValue defaults to 1 through
            // convertInteger.
            String content = eventParams.get("Content");
            if (!contentOrIdNotEmpty(contentId, content)) {
                ZLLog.getInstance().d(TAG + "sendFacebookEvent - Purchase - ContentId & Content is empty");
                return;
            }
            if (!TextUtils.isEmpty(contentId)) {
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            }
            if (!TextUtils.isEmpty(content)) {
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content);
            }
            // 参数 MaxRatingValue
            params.putInt(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, convertInteger(eventParams.get("MaxRatingValue")));
            // 事件的值 valueToSum
            double valueToSum = convertDouble(eventParams.get("ValueToSum"));
            //日志 Event Name: fb_mobile_rate
            logger.logEvent(AppEventsConstants.EVENT_NAME_RATED, valueToSum, params);
        } else {
            // Unknown names copy parameters as strings only when the caller passed a map; an empty
            // map then logs with an empty bundle.
            if (hasEventParams) {
                Bundle params = new Bundle();
                for (String paramsKey : eventParams.keySet()) {
                    String paramsValue = eventParams.get(paramsKey);
                    params.putString(paramsKey, paramsValue);
                }
                logger.logEvent(eventType, params);
            } else {
                // 日志
                logger.logEvent(eventType);
            }
        }
    }

    /**
     * Parses counts such as NumItems. Empty or unparsable text gives 1, so 3 gives 3 and abc gives
     * 1, while negative numbers pass through unchanged.
     */
    private static int convertInteger(String value) {
        if (TextUtils.isEmpty(value)) {
            return 1;
        } else {
            try {
                return Integer.valueOf(value);
            } catch (Exception e) {
                return 1;
            }
        }

    }

    /**
     * Keeps 0 or 1 and maps every other value to 1: 0 gives 0, 2 gives 1, and empty gives 1.
     */
    private static int convertPaymentInfoAvailable(String value) {
        if (TextUtils.isEmpty(value)) {
            return 1;
        } else {
            try {
                Integer num = Integer.valueOf(value);
                if (num == 1 || num == 0) {
                    return num;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                return 1;
            }
        }
    }

    /**
     * Mirror of convertPaymentInfoAvailable with 0 as the default: 1 gives 1, 2 gives 0, and empty
     * gives 0.
     */
    private static int convertSuccess(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            try {
                Integer num = Integer.valueOf(value);
                if (num == 1 || num == 0) {
                    return num;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Null or empty text falls back to the content type product.
     */
    private static String convertContentType(String value) {
        return TextUtils.isEmpty(value) ? "product" : value;
    }

    /**
     * Null or empty text falls back to USD; any other text is sent unchecked.
     */
    private static String convertCurrency(String value) {
        return TextUtils.isEmpty(value) ? "USD" : value;
    }

    /**
     * Returns 0 for empty or non-numeric text, which the callers treat as no value; 12.5 gives
     * 12.5.
     */
    private static double convertDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0d;
        } else {
            try {
                return Double.valueOf(value);
            } catch (Exception e) {
                return 0d;
            }
        }
    }

    /**
     * True when at least one of the two values is non-empty.
     */
    private static boolean contentOrIdNotEmpty(String contentId, String content) {
        if (TextUtils.isEmpty(contentId) && TextUtils.isEmpty(content)) {
            return false;
        }
        return true;
    }

    /*
     * facebook logger config
     * */
    public static void setFacebookLoggerDebug(boolean debug) {
        // Turns Facebook SDK debug output on or off and always adds app-event logging behavior;
        // passing false leaves that behavior added.
        FacebookSdk.setIsDebugEnabled(debug);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    public static void setFacebookAutoLogger(boolean enable) {
        // Enables or disables the Facebook SDK's automatic app-event logging.
        FacebookSdk.setAutoLogAppEventsEnabled(enable);
    }

    /**
     * Opens the store page for a package, defaulting to this app when the name is null or empty.
     * It tries the market scheme first and then the web store page, and toasts a failure when
     * neither intent resolves.
     */
    public static void openGooglePlayStore(final String appPackageName) {
        ZLLog.getInstance().d(TAG + " openGooglePlayStore !");
        if (!checkCurContext()) {
            return;
        }
        String usePackageName;
        if (appPackageName == null || TextUtils.isEmpty(appPackageName)) {
            usePackageName = mContext.getPackageName();
            ZLLog.getInstance().d(TAG + "openGooglePlayStore appPackageName error use CurAppPackageName = " + usePackageName);
        } else {
            usePackageName = appPackageName;
        }
        ZLLog.getInstance().i("40000003", "{packagename={" + usePackageName + "}");

        // Runs on mContext's UI thread; usePackageName is assigned exactly once, so the runnable
        // can capture it.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + usePackageName));
                    // resolveActivity checks for a handler before starting, which avoids
                    // ActivityNotFoundException on devices without the store app.
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(intent);
                    } else {
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + usePackageName));
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivity(intent);
                        } else {
                            showShortToast("openGooglePlayStore Fail!");
                            ZLLog.getInstance().d(TAG + "openGooglePlayStore open google play web error!");
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "", e);
                    ZLLog.getInstance().d(TAG + "openGooglePlayStore catch excepion!");
                }
            }
        });

    }


    /**
     * Sends account balance info to the common listener as REFRESH_ACCOUNTINFO, encoding the map
     * as a flat JSON object string, so {coin=5} becomes {"coin":"5"}. Null or empty input and a
     * missing listener are only logged.
     */
    public static void refreshAccountInfoCallBcak(Map<String, String> userBlanceInfo) {
        ZLLog.getInstance().d(TAG + " refreshAccountInfoCallBcak !");


        if (userBlanceInfo == null || userBlanceInfo.size() <= 0) {
            ZLLog.getInstance().d(TAG + " refreshAccountInfoCallBcak accountInfo data error!");
            return;
        }

        if (mListener != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                Set<Map.Entry<String, String>> entrys = userBlanceInfo.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                mListener.onResponse(ZLSDKStatusCode.REFRESH_ACCOUNTINFO, jsonObject.toString());
            } catch (Exception e) {
                Log.e("", "", e);
                ZLLog.getInstance().d(TAG + " refreshAccountInfoCallBcak error ! message = " + e.getMessage());
            }
        } else {
            ZLLog.getInstance().d(TAG + " refreshAccountInfoCallBcak mListener is null!");
            return;
        }
    }

    /**
     * 接受和处理返回的信息
     *
     * @param intent
     */
    public static void ruStoreProceedIntent(android.content.Intent intent) {
        // Passes a returned intent to the RuStore pay client's intent interactor, using the light
        // theme for any UI it shows.
        RuStorePayClient.Companion.getInstance().getIntentInteractor().proceedIntent(intent, SdkTheme.LIGHT);
    }

    /**
     * 雷电Onresume,onpause,onDestroy方法控制
     */
    public static void onResume() {
        // These lifecycle calls are forwarded to the LeiDianPay singleton; the host passes its own
        // onResume, onPause and onDestroy through here.
        LeiDianPay.getInstance().onResume();
    }

    public static void onPause() {
        LeiDianPay.getInstance().onPause();
    }

    public static void onDestroy() {
        LeiDianPay.getInstance().onDestroy();
    }
}
