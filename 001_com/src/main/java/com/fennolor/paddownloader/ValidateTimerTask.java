/*
 * Timer task that, when the timer fires, hands the location check to the UI thread by posting a
 * ValidateUiRunnable on the activity.
 */
package com.fennolor.paddownloader;

import android.util.Log;

import java.util.TimerTask;

class ValidateTimerTask extends TimerTask {
    final MainActivity activity;

    ValidateTimerTask(MainActivity _activity) {
        activity = _activity;
    }

    @Override
    public void run() {
        Log.i("FennolorPadDownloader", String.format("TimerTask thread %d", Thread.currentThread().getId()));
        activity.runOnUiThread(new ValidateUiRunnable(this));
    }
}
