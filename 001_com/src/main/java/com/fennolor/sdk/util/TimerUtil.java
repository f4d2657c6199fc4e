/*
 * Runs one countdown at a time on a Handler and calls the listener at each step and when the
 * countdown ends. All state is static, so starting a timer first stops any earlier one.
 */
package com.fennolor.sdk.util;

import android.os.Handler;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.http.ZLTimeCallbackListener;

public class TimerUtil {
	private static final String TAG = "TimerUtil";
	private static Handler mHander;
	private static Runnable mTimer;
	private static float mtimers = -1;
	/**
	 * With perTime 1 and mtimers 3, onPerTimeChange fires at 3, 2, 1 and 0, then onStopTimer fires
	 * at -1. new Handler() binds to the calling thread's Looper, so the caller needs one, such as
	 * the main thread.
	 */
	public static void startTimer (final float perTime, float mtimers, final ZLTimeCallbackListener zlTimeCallbackListener) {

		stopTimer();

		TimerUtil.mtimers = mtimers;
		mHander = new Handler();
		mTimer = new Runnable() {
			@Override
			public void run() {
				if(TimerUtil.mtimers >= 0) {
					zlTimeCallbackListener.onPerTimeChange();
					// The listener may have stopped or replaced this timer during the callback.
					if(mTimer != this) {
						return;
					}
					TimerUtil.mtimers -= perTime;
					mHander.postDelayed(mTimer, (long)(perTime*1000));
					ZLLog.getInstance().d("cur left time: "+TimerUtil.mtimers);
				} else {
					TimerUtil.mtimers = -1;
					zlTimeCallbackListener.onStopTimer();
					stopTimer();
				}

			}
		};

		// The first tick is only posted here, so onStartTimer runs before it.
		mHander.postDelayed(mTimer, 0);
		zlTimeCallbackListener.onStartTimer();
	}

	public static void stopTimer() {
		if(mHander != null) {
			mHander.removeCallbacks(mTimer);
			mHander = null;
		}

		if(mTimer != null) {
			mTimer = null;
		}
		mtimers = -1;
	}

}
