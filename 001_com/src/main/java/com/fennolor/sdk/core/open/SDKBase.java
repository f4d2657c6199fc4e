package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.fennolor.sdk.core.action.UnisdkInterfacePlugin;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.listeners.AsyncDeviceInfoBackListener;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of a channel SDK. It holds the game's Activity and its one callback, runs the
 * channel's init, login, logout and pay, and hands every result to the game's callback by name.
 */
public abstract class SDKBase implements SDKInterface {
    public static final String TAG = "SDKBase";

    /**
     * This is static, so getActivity() and reInit see the activity of the last init, whichever
     * instance ran it.
     */
    private static Activity sActivity;
    /**
     * There is one listener per process, and setting another replaces it.
     */
    private static AsyncDeviceInfoBackListener sAsyncDeviceInfoBackListener;

    private CustomActionCallBack mCallBack;
    /**
     * This is set only when an init result has flag "0", and nothing here sets it back to false.
     */
    private boolean mInit = false;
    private Map<String, String> mAIDRequestDeviceIdResponseMap;

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setAsyncDeviceInfoBackListener(AsyncDeviceInfoBackListener listener) {
        sAsyncDeviceInfoBackListener = listener;
    }

    /**
     * Hands device information that arrived late to the listener set by the channel, if any.
     */
    public static void asyncDeviceInfoBack(String action, Map<String, String> params) {
        // Read once, so that the null check and the call see the same listener.
        AsyncDeviceInfoBackListener listener = sAsyncDeviceInfoBackListener;
        if (listener != null) {
            // The copy keeps the listener's changes out of the caller's map. Null params arrive as
            // an empty map.
            listener.onListener(action, params == null ? new HashMap<String, String>() : new HashMap<String, String>(params));
        }
    }

    public static String getApplicationVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e(TAG, "getApplicationVersion", e);
            // Any failure, such as an unknown package, gives "" rather than null.
            return "";
        }
    }

    /**
     * The "svn_version" of assets/channelSvnVersion.json, 0 when it cannot be read.
     */
    public static int getSdkSvnVersion(Context context) {
        return FennoLorSDK.getSdkSvnVersion(context);
    }

    public abstract String getChannelName();

    protected abstract String getVersion();

    protected abstract ConfigReader getConfigReader();

    protected abstract void initImpl();

    protected abstract void doLoginImpl();

    protected abstract void doLogoutImpl();

    protected abstract void doPayImpl(OrderParams order);

    public String getChannelAppid() {
        return "";
    }

    public String getAppid() {
        return getChannelAppid();
    }

    public int getChannelId() {
        return 0;
    }

    public String getChannelChildid() {
        return "";
    }

    public String getPayInfo(String key) {
        return null;
    }

    @Override
    public void init(Activity activity, CustomActionCallBack callBack) {
        // The activity is replaced on every init, even by a null one.
        sActivity = activity;
        // Only a non-null callback replaces the game's one, so a reInit without one keeps it.
        if (callBack != null) {
            mCallBack = callBack;
        }
        // The channel's init runs only after the activity and callback are in place, so its
        // results can already reach the game.
        initImpl();
    }

    @Override
    public void login() {
        doLoginImpl();
    }

    @Override
    public void logout() {
        doLogoutImpl();
    }

    @Override
    public void pay(OrderParams order) {
        doPayImpl(order);
    }

    public boolean isInit() {
        return mInit;
    }

    protected void onInit(HashMap<String, String> result) {
        // Only flag "0" counts as success. Any other flag, or none, leaves isInit() as it was.
        if ("0".equals(result.get("flag"))) {
            mInit = true;
        }
        // The game hears every init result, failed ones included.
        extCallBackAction("onInit", result);
    }

    protected void onLogin(HashMap<String, String> result) {
        extCallBackAction("onLogin", result);
    }

    protected void onLogout(HashMap<String, String> result) {
        extCallBackAction("onLogout", result);
    }

    protected void onPay(HashMap<String, String> result) {
        extCallBackAction("onPay", result);
    }

    /**
     * Hands a result to the game's callback under the given name.
     */
    protected void extCallBackAction(String name, HashMap<String, String> result) {
        // Results that come before the first init with a callback are logged and dropped.
        if (mCallBack == null) {
            Log.e(TAG, "no game callback for " + name);
            return;
        }
        mCallBack.onAction(name, result);
    }

    /**
     * Names a channel does not handle itself are looked up among the registered actions; null
     * when none has the name.
     */
    @Override
    public String customAction(String functionName, HashMap<String, String> params, CustomActionCallBack callBack) {
        // The configs are read again on every call, so each action sees the reader's current
        // values.
        return UnisdkInterfacePlugin.onCustomAction(this, getInitConfig(), getLoginConfig(), getPayConfig(), functionName, params, callBack);
    }

    public Map<String, Param> getInitConfig() {
        ConfigReader reader = getConfigReader();
        // Without a reader, each call gives a new empty map.
        return reader == null ? new HashMap<String, Param>() : reader.getInitConfig();
    }

    public Map<String, Param> getLoginConfig() {
        ConfigReader reader = getConfigReader();
        return reader == null ? new HashMap<String, Param>() : reader.getLoginConfig();
    }

    public Map<String, Param> getPayConfig() {
        ConfigReader reader = getConfigReader();
        return reader == null ? new HashMap<String, Param>() : reader.getPayConfig();
    }

    /**
     * The result of the device id request, null until one has arrived.
     */
    public Map<String, String> getAIDRequestDeviceIdResponseMap() {
        return mAIDRequestDeviceIdResponseMap;
    }

    public void setAIDRequestDeviceIdResponseMap(Map<String, String> response) {
        mAIDRequestDeviceIdResponseMap = response;
    }

    /**
     * A null callback is allowed, and the event then gets no answer.
     */
    private static void complete(CompleteCallBack callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * The base has no work for the lifecycle events and answers at once, on the caller's thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, CompleteCallBack callback) {
        complete(callback);
    }

    @Override
    public void onResume(CompleteCallBack callback) {
        complete(callback);
    }

    @Override
    public void onPause(CompleteCallBack callback) {
        complete(callback);
    }

    @Override
    public void onNewIntent(Intent intent, CompleteCallBack callback) {
        complete(callback);
    }

    @Override
    public void onDestroy(CompleteCallBack callback) {
        complete(callback);
    }

    /**
     * The channel shows no exit dialog of its own: the game's callback runs, and false tells that
     * the channel did not take over the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, CompleteCallBack callback) {
        complete(callback);
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack callback) {
        complete(callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, CompleteCallBack callback) {
        complete(callback);
    }
}
