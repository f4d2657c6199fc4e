// Stand-in for the game's own activity (the Unreal Engine 4 GameActivity, the engine's part and not the
// SDK's). It loads the engine's native library, starts the SDK through CInterface with a callback that
// logs every result the game receives, and forwards its lifecycle to CInterface. It lives beside the
// SDK, not in stubs/, because it calls CInterface.
package com.evrivel.ue4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;

/**
 * Each lifecycle call goes through CInterface to the channel. CInterface.init must therefore run
 * before any of these calls.
 */
public class GameActivity extends Activity {
    public static final String TAG = "GameActivity";

    static {
        // Runs once, when the class is first loaded, before any instance of this activity exists.
        System.loadLibrary("UE4");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init comes before CInterface.onCreate because onCreate goes to the channel that init
        // creates. Each result the game receives is only logged.
        CInterface.init(this, new SDKInterface.CustomActionCallBack() {
            @Override
            public void onAction(String functionName, HashMap<String, String> result) {
                Log.i(TAG, functionName + " " + result);
            }
        });
        CInterface.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CInterface.onResume();
    }

    @Override
    protected void onPause() {
        // The SDK pauses and is destroyed before the activity, the reverse of create and resume.
        CInterface.onPause();
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CInterface.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        CInterface.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees each key first; only a key it does not consume reaches the activity.
        return CInterface.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
