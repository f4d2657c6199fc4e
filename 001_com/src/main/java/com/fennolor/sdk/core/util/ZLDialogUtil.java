/*
 * Shows one non-cancelable loading dialog over an Activity and dismisses it, using a counter so
 * that a dismiss, or a newer show, cancels a show still waiting to run on the UI thread.
 */
package com.fennolor.sdk.core.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ZLDialogUtil {

    private static final String TAG = ZLDialogUtil.class.getSimpleName();

    private static Dialog loadingDialog;

    /**
     * Every dismiss bumps it; a queued show builds its dialog only if its captured value is still
     * current. Example: show makes it 1 and captures 1, a dismiss makes it 2, so the queued
     * Runnable returns.
     */
    private static final AtomicInteger showRequest = new AtomicInteger();

    /**
     * context must be an Activity; any other Context throws ClassCastException, which is caught
     * and logged, so nothing appears.
     */
    public static void showDialogLoading(final Context context) {
        try {
            // Runs on the calling thread and may touch a dialog that belongs to the UI thread. The
            // new dialog is created later on the UI thread and is skipped if dismiss() is issued
            // before that runs.
            dismiss();
            final int request = showRequest.get();

            ((Activity) context).runOnUiThread(new Runnable() {
                @SuppressLint("InflateParams")
                @Override
                public void run() {
                    if (request != showRequest.get()) {
                        return;
                    }
                    int resStyleId = ZLResUtils.getResStyleByName(context, "zl_sdk_core_dialog");
                    loadingDialog = new Dialog(context, resStyleId);
                    View loadingDialogView = LayoutInflater.from(context)
                            .inflate(ZLResUtils.getResLayoutByName(context, "zl_sdk_core_loading_dialog"), null);
                    loadingDialog.setContentView(loadingDialogView);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "showDialogLoading exists exception", e);
        }
    }

    public static void dismiss() {
        showRequest.incrementAndGet();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
