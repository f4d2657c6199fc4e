/*
 * Shows a one-button notice dialog with an optional title and content text. The setters and
 * hideTitleBar only record values. onCreate picks the layout for the current orientation and runs
 * initViews, which copies the text and applies the hidden-title flag, then initEvents wires the
 * confirm button. Values recorded after the dialog is first shown are not applied by this class.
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
 * 通知类的弹窗
 * 包含：
 *      1.确认按钮   2.提示信息
 * */
public class ZLTipDialog extends Dialog implements View.OnClickListener {

    private OnYesClickListener onYesClickListener;
    private TextView mConfirmBtn;
    private TextView mContent;
    private TextView mTitle;
    private String dialogContent;
    private int confirmBtnIdentifier;
    private Context context;
    private String mTitleContent;
    /**
     * Starts false, so the title is shown unless hideTitleBar is called before the dialog is
     * created.
     */
    private boolean mHideTitle = false;

    public ZLTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        context = this.getContext();
        if (FennoLorSDK.isScreenLandscape()) {
            setContentView(context.getResources().getIdentifier("zl_tip_dialog_landscape", "layout", context.getPackageName()));
        } else {
            setContentView(context.getResources().getIdentifier("zl_tip_dialog_portrait", "layout", context.getPackageName()));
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
        confirmBtnIdentifier = context.getResources().getIdentifier("zl_tip_dialog_confirm_btn", "id", context.getPackageName());

        mConfirmBtn = (TextView) findViewById(confirmBtnIdentifier);

        // For the Dreamcube subject only, the confirm button gets a different selector drawable.
        if(ParameterProcessor.getSubjectName() == ParameterProcessor.SubjectName.Dreamcube) {
            mConfirmBtn.setBackgroundResource(context.getResources().getIdentifier("zl_sdk_switch_fennolor_account_btn_dreamcube_selector", "drawable", context.getPackageName()));
        }

        mContent = (TextView) findViewById(context.getResources().getIdentifier("zl_tip_dialog_content", "id", context.getPackageName()));
        if(dialogContent != null){
            mContent.setText(dialogContent);
        }
        mTitle = (TextView) findViewById(context.getResources().getIdentifier("zl_tip_dialog_title", "id", context.getPackageName()));
        // The title text is applied even when the title is about to be hidden; the text and the
        // visibility are set independently.
        if(mTitleContent != null) {
            mTitle.setText(mTitleContent);
        }
        
        // GONE, unlike INVISIBLE, also frees the title's space in the layout.
        if(mHideTitle) {
        	mTitle.setVisibility(View.GONE);
        }
    }

    public void setOnYesClickListener(OnYesClickListener onYesClickListener) {
        if(onYesClickListener != null){
            this.onYesClickListener = onYesClickListener;
        }
    }

    /**
     * A null argument is ignored by these setters, so an earlier value stays in place.
     */
    public void setContent(String content) {
        if (content != null) {
            dialogContent = content;
        }
    }

    public void setTitle(String mTitle) {
        if (mTitle != null) {
            mTitleContent = mTitle;
        }
    }

    /**
     * 隐藏bar
     */
    public void hideTitleBar(){
    	mHideTitle = true;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == confirmBtnIdentifier) {
            // The dialog is dismissed before the listener runs; with no listener set, a click
            // simply closes the dialog.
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
