package com.fennolor.sdk.CInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.ZLUtility.ZLUtility;
import com.fennolor.browser.ZLBrowser;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.listeners.ZLDeviceIdHttpListener;
import com.fennolor.sdk.core.open.ApkChannelTool;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.unisdk.FennolorSDK;
import com.fennolor.unisdk.UniUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's entry into the SDK: the game drives the channel through these statics. Each init (a new game
 * activity) creates the channel anew; the game's values, lifecycle and results are handed on to it and to the
 * modules that wait for them; customAction asks this class, then the modules, then the channel.
 */
public class CInterface {
    /**
     * The activity from the latest init; customAction passes it to the modules.
     */
    public static Activity mActivity;

    /** The version of the channel this entry creates (FennolorSDK's). */
    private static final String VERSION = "4.3.0";
    private static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";
    /** "USDK" as a number: the id of the uni SDK's value in the APK's signing block. */
    private static final long USDK_SIGN_BLOCK_ID = 0x5553444BL;

    /**
     * Every method except init needs init to have run first. Each init replaces both the channel
     * and the callback.
     */
    private static SDKBase sSdk;
    private static SDKInterface.CustomActionCallBack sCallBack;

    public static void init(Activity activity, SDKInterface.CustomActionCallBack callBack) {
        mActivity = activity;
        sCallBack = callBack;
        sSdk = new FennolorSDK();
        sSdk.init(activity, callBack);
    }

    public static void login() {
        sSdk.login();
    }

    public static void logout() {
        sSdk.logout();
    }

    /**
     * The game's values by PayParams field name (numbers as text); the channel reads them as an
     * OrderParams, whose order number is the game's order id.
     */
    public static void pay(HashMap<String, String> values) throws IllegalAccessException {
        PayParams payParams = new PayParams();
        // Only public PayParams fields are filled, and keys without a field are ignored. int
        // fields take Integer.valueOf, so "12" gives 12 and non-numeric text throws
        // NumberFormatException. Missing keys keep the field's default.
        for (Field field : PayParams.class.getFields()) {
            String value = values.get(field.getName());
            if (value != null) {
                field.set(payParams, field.getType() == int.class ? Integer.valueOf(value) : value);
            }
        }
        OrderParams order = new OrderParams();
        order.setOrderNum(payParams.orderId);
        order.setPrice(payParams.price);
        order.setServerId(payParams.serverId);
        order.setProductId(payParams.productId);
        order.setRoleId(payParams.roleId);
        order.setExt(payParams.ext);
        order.setOldProductId(payParams.oldProductId);
        order.setOldPurchaseToken(payParams.oldPurchaseToken);
        sSdk.pay(order);
    }

    public static void onCreate(Bundle savedInstanceState) {
        sSdk.onCreate(savedInstanceState, null);
    }

    public static void onResume() {
        sSdk.onResume(null);
    }

    public static void onPause() {
        sSdk.onPause(null);
    }

    public static void onNewIntent(Intent intent) {
        sSdk.onNewIntent(intent, null);
    }

    public static void onDestroy() {
        sSdk.onDestroy(null);
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return sSdk.onKeyDown(keyCode, event, null);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sSdk.onActivityResult(requestCode, resultCode, data, null);
        // The channel sees the result first, then ZLUtility.
        ZLUtility.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sSdk.onRequestPermissionsResult(requestCode, permissions, grantResults, null);
        // The channel, UniUtil and ZLUtility each receive every permission result, in that order,
        // whatever the request code.
        UniUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZLUtility.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Its own names first, then FunctionInterface, UniUtil, the log and browser modules, and last
     * the channel; null when no one has the name.
     */
    public static String customAction(String functionName, HashMap<String, String> params) {
        if (UniSDKFunctionName.GET_UNI_SDK_VERSION.getFunctionName().equals(functionName)) {
            return VERSION;
        } else if (UniSDKFunctionName.GET_DEVICE_ID_BY_SERVER.getFunctionName().equals(functionName)) {
            // Asynchronous: the method returns "" at once, and the result arrives later through
            // the callback as "onGetDeviceIdByServer".
            ZLDeviceIdUtil.requestUseAIDDeviceId(mActivity, params.get("aid"), new ZLDeviceIdHttpListener() {
                @Override
                public void onListener(Map<String, String> result) {
                    // The channel receives the server map as it is. The game receives a copy with
                    // "deviceId" added.
                    sSdk.setAIDRequestDeviceIdResponseMap(result);
                    HashMap<String, String> map = new HashMap<String, String>(result);
                    map.put("deviceId", ZLDeviceIdUtil.getExistsAIDDeviceId());
                    sCallBack.onAction("onGetDeviceIdByServer", map);
                }
            });
            return "";
        } else if (UniSDKFunctionName.GET_USDK_SIGN_BLOCK_VALUE.getFunctionName().equals(functionName)) {
            return ApkChannelTool.getValueById(mActivity, USDK_SIGN_BLOCK_ID);
        } else if (UniSDKFunctionName.ACTION_AVAILABLE.getFunctionName().equals(functionName)) {
            // Returns "true" when the name is one of this class's names or FunctionInterface
            // handles it. Otherwise the call falls through to the modules below with
            // "actionAvailable" as the name.
            String name = params.get("availableActionName");
            if (name != null && (UniSDKFunctionName.containsFunctionName(name) || FunctionInterface.hasHandler(name, params))) {
                return "true";
            }
        }
        if (FunctionInterface.hasHandler(functionName, params)) {
            return FunctionInterface.action(functionName, params);
        }
        // Any exception from UniUtil is taken to mean it does not handle the name, and the next
        // module is asked.
        try {
            return UniUtil.action(mActivity, functionName, params, sCallBack);
        } catch (Exception notUniUtils) {
            // not a UniUtil name
        }
        String result = ZLLog.getInstance().action(mActivity, functionName, params);
        // COMMON_SDK_NO_ACTION means the module does not handle the name. Any other result, null
        // included, is returned as it is.
        if (!COMMON_SDK_NO_ACTION.equals(result)) {
            return result;
        }
        result = ZLBrowser.action(mActivity, functionName, params, sCallBack);
        if (!COMMON_SDK_NO_ACTION.equals(result)) {
            return result;
        }
        // The channel is asked last, for any name no module claimed.
        return sSdk.customAction(functionName, params, sCallBack);
    }
}
