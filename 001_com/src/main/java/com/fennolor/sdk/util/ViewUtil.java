/*
 * Small UI helpers for SDK screens: a two-part clickable agreement line, a device-id reveal after
 * repeated taps, and immersive full-screen setup. Each method works only from its arguments and
 * the SDK's resource strings, and the class keeps no state apart from the tap threshold.
 */
package com.fennolor.sdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennolor.sdk.core.util.ZLDeviceIdUtil;
import com.fennolor.sdk.plugin.ParameterProcessor;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.plugin.floatView.ZLTipDialog;

public class ViewUtil {
    /**
     * Number of taps the caller must count before showAndCopyDeviceId acts.
     */
    private static final int CLICK_MAX_COUNT = 10;
    /**
     * Builds "head " followed by the theme text. The head gets clickable and a light grey, and the
     * theme gets clickable2 and a dark grey.
     */
    public static void setProtocolText(TextView hintTv, ClickableSpan clickable, ClickableSpan clickable2) {

        SpannableStringBuilder builderClick = new SpannableStringBuilder();

        String textHint = FennoLorSDK.getResourceString("plugin_new_agreement_head");
        textHint += " ";
        String textTheme = FennoLorSDK.getResourceString("plugin_user_agreement_txt_focent");

        ParameterProcessor.SubjectName subjectName = ParameterProcessor.getSubjectName();
        // The theme resource depends on the configured subject; any other subject keeps the
        // default text.
        if (subjectName == ParameterProcessor.SubjectName.Dreamcube) {
            textTheme = FennoLorSDK.getResourceString("plugin_user_agreement_txt_dreamcube");
        } else if (subjectName == ParameterProcessor.SubjectName.SZN) {
            textTheme = FennoLorSDK.getResourceString("plugin_new_agreement_body_szn");
        }
        builderClick.append(textHint)
                .append(textTheme);
        //设置颜色
        ForegroundColorSpan colorPrimary = new ForegroundColorSpan(Color.parseColor("#B1B1B1"));
        ForegroundColorSpan colorAccent = new ForegroundColorSpan(Color.parseColor("#363636"));
        //设置点击
        builderClick.setSpan(clickable, 0, textHint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE) ;
        // Spans are placed by offset. If the head with its space is 6 characters and the theme is
        // 10, clickable covers 0 to 6 and clickable2 covers 6 to 16, so the two regions do not
        // overlap.
        builderClick.setSpan(clickable2, textHint.length(), textHint.length() + textTheme.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE) ;
        //设置颜色
        builderClick.setSpan(colorPrimary, 0, textHint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE) ;
        builderClick.setSpan(colorAccent, textHint.length(), textHint.length() + textTheme.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE) ;

        //加载到textview中显示
        hintTv.setText(builderClick);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight hides the tap background.
        hintTv.setMovementMethod(LinkMovementMethod.getInstance());
        hintTv.setHighlightColor(hintTv.getContext().getResources().getColor(android.R.color.transparent));
    }

    /**
     * Returns false and does nothing until the caller's clickCount reaches 10; from then on, each
     * call copies the device id and shows it.
     */
    public static boolean showAndCopyDeviceId(final Activity activity, int clickCount) {
        if (activity == null) {
            return false;
        }

        if (clickCount < CLICK_MAX_COUNT) {
            return false;
        }

        final String deviceId = ZLDeviceIdUtil.getDeviceId(FennoLorSDK.getCurContext());
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cData = ClipData.newPlainText("Label", deviceId);
        // The clipboard is written on the calling thread, before the dialog is shown.
        manager.setPrimaryClip(cData);

        // runOnUiThread runs the dialog code at once if already on the UI thread, and otherwise
        // queues it there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZLTipDialog dialog = new ZLTipDialog(activity);
                // The dialog shows the id, a copied note and the SDK version string.
                dialog.setContent(deviceId + "\n" + "(" + FennoLorSDK.getResourceString("info_text_copied")+ ")" +
                        "\n\n" +
                        "(" + "svnVersion:" + FennoLorSDK.getSdkSvnVersion(activity) + ")");
                dialog.hideTitleBar();
                dialog.show();
            }
        });

        return true;
    }

    public static void setFullScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        // requestWindowFeature must run before the activity's content view is set, so this method
        // belongs early in onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly,
        // and they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // From Android 9, short-edges mode lets the layout extend into a display cutout instead of
        // leaving a black band.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }
}
