/*
 * Runs when the chooser started by ZLSystemShareManager.share reports the picked target through
 * its IntentSender. It reads the chosen component from EXTRA_CHOSEN_COMPONENT, logs its package
 * and class, and passes code 0 to the registered listener if one is set.
 */
package com.zalmemex.systemsharesdk.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalmemex.systemsharesdk.ZLSystemShareManager;

public class ZLSystemShareReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        Log.e(ZLSystemShareManager.TAG, "ZLSystemShareReceiver onReceive packageName:" + componentName.getPackageName() + " className:" + componentName.getClassName());
        if (ZLSystemShareManager.getListener() != null) {
            ZLSystemShareManager.getListener().onListener(0);
        }
    }
}
