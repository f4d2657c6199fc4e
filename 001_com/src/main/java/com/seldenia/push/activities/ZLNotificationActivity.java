/*
 * Handles notification taps by first passing the intent to
 * ZLNotificationCheckManager.responseNotificationClick, then using the verificationType extra to
 * decide whether the app is already running. If it is, the activity just finishes and the existing
 * screens remain. If not, it starts the package's launch intent and finishes. The running check
 * relies on the count or class names recorded by ZLNotificationApplication's lifecycle callbacks.
 */
package com.seldenia.push.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.seldenia.push.ZLNotificationCheckManager;
import com.seldenia.push.application.ZLNotificationApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZLNotificationActivity extends Activity {

    private static final String TAG = ZLNotificationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.i(TAG, "ZLNotificationActivity -------------------> onCreate notificationId:" + intent.getIntExtra("notificationId",0) + " ");
        ZLNotificationCheckManager.getInstance(this).responseNotificationClick(intent);

        // Values other than useActivityNum and useActivityName, including a missing extra, match
        // neither branch and leave this activity open.
        String verificationType = intent.getStringExtra("verificationType");

        // Once the callbacks are registered, this activity is counted during super.onCreate. A
        // count of 1 means it is the only live activity, and 2 or more means other screens exist.
        if("useActivityNum".equals(verificationType)){

            int activityCount = ZLNotificationApplication.getActivityCount();
            Log.i(TAG, "ZLNotificationActivity activityCount:" + activityCount);

            if(activityCount>=2){
                finish();
            }else{
                Intent intentMain = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(intentMain);
                finish();
            }

        }else if("useActivityName".equals(verificationType)){

            // A missing array becomes an empty list, which never matches, so the launch intent is
            // started.
            String[] tempArray = intent.getStringArrayExtra("activityNameList");
            List<String> activityNameList = new ArrayList<>();
            if(tempArray!=null){
                activityNameList = new ArrayList<>(Arrays.asList(tempArray));
            }
            boolean existPartActivityName = ZLNotificationApplication.isExistPartActivityName(activityNameList);
            Log.i(TAG, "ZLNotificationActivity activityNameList:" + activityNameList + " existPartActivityName:" + existPartActivityName);

            if(existPartActivityName){
                finish();
            }else{
                Intent intentMain = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(intentMain);
                finish();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "ZLNotificationActivity -------------------> onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "ZLNotificationActivity -------------------> onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "ZLNotificationActivity -------------------> onNewIntent");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "ZLNotificationActivity -------------------> onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "ZLNotificationActivity -------------------> onDestroy");
    }
}
