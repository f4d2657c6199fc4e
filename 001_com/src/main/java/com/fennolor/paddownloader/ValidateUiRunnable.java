/*
 * On the UI thread, reruns the activity's location check, which reschedules itself on failure, and
 * refreshes the state labels once prepared.
 */
package com.fennolor.paddownloader;

class ValidateUiRunnable implements Runnable {
    final ValidateTimerTask timerTask;
    ValidateUiRunnable(ValidateTimerTask _timerTask) {
        timerTask = _timerTask;
    }

    @Override
    public void run() {
        timerTask.activity.validateAssetPacks();
        if (timerTask.activity.allPrepared) {
            timerTask.activity.updateStateView();
        }
    }
}
