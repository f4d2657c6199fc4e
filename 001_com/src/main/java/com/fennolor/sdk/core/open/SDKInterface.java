package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.sdk.core.param.OrderParams;

import java.util.HashMap;

/**
 * What the game calls on a channel SDK, and the callbacks through which results reach the game.
 */
public interface SDKInterface {
    /**
     * Told when the SDK has done its part of a lifecycle or key event.
     */
    interface CompleteCallBack {
        /**
         * In SDKBase this is called on the caller's thread, before the event method returns.
         */
        void onComplete();
    }

    /**
     * The game's callback: every result arrives as a name ("onInit", "onLogin", ...) and a map.
     */
    interface CustomActionCallBack {
        /**
         * functionName names the result, such as "onPay". In an "onInit" result, "flag" "0" marks
         * success.
         */
        void onAction(String functionName, HashMap<String, String> result);
    }

    /**
     * activity becomes SDKBase.getActivity(). A null callBack keeps the one given before.
     */
    void init(Activity activity, CustomActionCallBack callBack);

    void login();

    void logout();

    void pay(OrderParams order);

    String customAction(String functionName, HashMap<String, String> params, CustomActionCallBack callBack);

    void onCreate(Bundle savedInstanceState, CompleteCallBack callback);

    void onResume(CompleteCallBack callback);

    void onPause(CompleteCallBack callback);

    void onNewIntent(Intent intent, CompleteCallBack callback);

    void onDestroy(CompleteCallBack callback);

    /**
     * True when the SDK took over the key, false to let the game handle it.
     */
    boolean onKeyDown(int keyCode, KeyEvent event, CompleteCallBack callback);

    void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack callback);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, CompleteCallBack callback);
}
