/*
 * Runs one shared once-a-second countdown on a TextView. A Runnable posted to a Handler disables
 * the view, shows the seconds left and reschedules itself, then re-enables the view with the
 * finish text. All state is static, so only one countdown exists, and stopTimer cancels it and
 * restores the last view.
 */
package com.fennolor.sdk.util;

import android.os.Handler;
import android.widget.TextView;

import com.fennolor.log.ZLLog;

public class ButtonTimerUtil {
    private static final String TAG = "ButtonTimerUtil";
    private static Handler mHander = null;
    private static Runnable mTimer = null;
    private static int mtimers = -1;
    private static TextView curButton = null;
    private static String endStr = null;
    public static boolean timer_running_flag = false;//标记计时器是否在运行

    /**
     * Cancels any running countdown first. Example: timers 3 shows 3, 2, 1 and 0 one second apart,
     * then the finish text about four seconds in. new Handler() binds to the calling thread's
     * looper.
     */
    public static void startTimer(final TextView fixBtn, int timers, final String timeString, final String finshStr) {
        stopTimer();
        mtimers = timers;
        mHander = new Handler();
        curButton = fixBtn;
        endStr = finshStr;
        mTimer = new Runnable() {
            @Override
            public void run() {

                if (mtimers >= 0) {
                    fixBtn.setEnabled(false);
                    fixBtn.setText(String.valueOf(mtimers) + " " + timeString);
                    mtimers--;
                    mHander.postDelayed(mTimer, 1000);
                    ZLLog.getInstance().d("cur left time: " + mtimers);
                } else {
                    mtimers = -1;
                    fixBtn.setEnabled(true);
                    fixBtn.setText(finshStr);
                    stopTimer();
                }

            }
        };
        fixBtn.setText(String.valueOf(mtimers) + " " + timeString);
        mHander.postDelayed(mTimer, 0);
        timer_running_flag = true;
    }

    //停止计时并恢复按钮
    public static void stopTimer() {
        if (null != mHander) {
            mHander.removeCallbacks(mTimer);
            mHander = null;
        }
        if (null != mTimer) {
            mTimer = null;
        }
        if (null != curButton) {
            curButton.setEnabled(true);
            curButton.setText(endStr);
        }
        mtimers = -1;
        timer_running_flag = false;
    }
}
