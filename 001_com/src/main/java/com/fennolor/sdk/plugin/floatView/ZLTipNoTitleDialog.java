/*
 * Shows a one-button notice dialog with content text only. setContent and setOnYesClickListener
 * store values. onCreate picks the layout for the current orientation, initViews copies the stored
 * content into the view, and initEvents wires the confirm button to onClick. Because of that
 * order, the content must be set before the dialog is first shown.
 */
package com.fennolor.sdk.plugin.floatView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennolor.sdk.plugin.ParameterProcessor;
import com.fennolor.sdk.plugin.FennoLorSDK;

/**
 * 没有标题的tip窗口
 */
public class ZLTipNoTitleDialog extends Dialog implements View.OnClickListener {

    private OnYesClickListener onYesClickListener;
    private TextView mConfirmBtn;
    private TextView mContent;
    private String dialogContent;
    private int confirmBtnIdentifier;
    private Context context;

    public ZLTipNoTitleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        context = this.getContext();
        if (FennoLorSDK.isScreenLandscape()) {
            setContentView(context.getResources().getIdentifier("zl_tip_no_title_dialog_landscape", "layout", context.getPackageName()));
        } else {
            setContentView(context.getResources().getIdentifier("zl_tip_no_title_dialog_portrait", "layout", context.getPackageName()));
        }

        // 设置透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(context.getResources().getIdentifier("zl_sdk_transparent", "color", context.getPackageName()))));

        initViews();
        initEvents();
    }

    private void initEvents() {
        mConfirmBtn.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The button and content ids share their names with those ZLTipDialog uses, so both
        // no-title layouts have to declare views with these same names.
        confirmBtnIdentifier = context.getResources().getIdentifier("zl_tip_dialog_confirm_btn", "id", context.getPackageName());

        mConfirmBtn = (TextView) findViewById(confirmBtnIdentifier);

        // For the Dreamcube subject only, the confirm button gets a different selector drawable;
        // other subjects keep the layout's background.
        if(ParameterProcessor.getSubjectName() == ParameterProcessor.SubjectName.Dreamcube) {
            mConfirmBtn.setBackgroundResource(context.getResources().getIdentifier("zl_sdk_switch_fennolor_account_btn_dreamcube_selector", "drawable", context.getPackageName()));
        }

        mContent = (TextView) findViewById(context.getResources().getIdentifier("zl_tip_dialog_content", "id", context.getPackageName()));
        if(dialogContent != null){
            mContent.setText(dialogContent);
        }
    }

    public void setOnYesClickListener(OnYesClickListener onYesClickListener) {
        if(onYesClickListener != null){
            this.onYesClickListener = onYesClickListener;
        }
    }

    /**
     * Null content is ignored, so the layout's text or an earlier value stays.
     */
    public void setContent(String content) {
        if (content != null) {
            dialogContent = content;
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == confirmBtnIdentifier) {
            // The dialog is dismissed before the listener runs; with no listener set, the click
            // only closes it.
            dismiss();
            if(onYesClickListener != null) {
                onYesClickListener.onYesClick();
            }
        }
    }

    /**
     * 确定按钮的回调接口
     */
    public interface OnYesClickListener {
        void onYesClick();
    }
}
