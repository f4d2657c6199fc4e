// Stand-in for the Naver Cafe (Glink) screen recorder: it records nothing and reports each start as
// a recording error.
package com.naver.glink.android.sdk;

import android.app.Activity;

public final class PlugRecordManager {

    public interface OnRecordManagerListener {
        void onStartRecord();

        void onErrorRecord();

        void onFinishRecord(String videoUri);
    }

    private static OnRecordManagerListener listener;

    private PlugRecordManager() {
    }

    public static void setOnRecordManagerListener(OnRecordManagerListener recordManagerListener) {
        listener = recordManagerListener;
    }

    public static void startRecord(Activity activity) {
        if (listener != null) {
            listener.onErrorRecord();
        }
    }

    public static void stopRecord() {
    }
}
