/*
 * Shows a two-button confirm/cancel dialog. Its layout, view ids, background colour and button
 * drawable are all looked up by name in the host app's package at runtime. The setters only store
 * the title, content, button labels and listeners in fields. onCreate picks the landscape or
 * portrait layout, initViews copies the stored values into the views, and initEvents routes both
 * buttons to onClick. Because that copy runs once in onCreate, values set after the dialog is
 * first shown do not reach the views.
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

public class ZLDialog extends Dialog implements View.OnClickListener {

    private OnYesClickListener onYesClickListener;
    private OnNoClickListener onNoClickListener;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private TextView mContent;
    private TextView mTitle;
    private String dialogContent;
    private int cancelBtnIdentifier;
    private int confirmBtnIdentifier;
    private Context context;
    private String mTitleContent;
	private String mConfirmBtnText;
	private String mCancelBtnText;

    public ZLDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        context = getContext();

        // Orientation is read only when the dialog is created, and this class never swaps the
        // chosen layout afterwards.
        if (FennoLorSDK.isScreenLandscape()) {
            setContentView(context.getResources().getIdentifier("zl_dialog_landscape", "layout", context.getPackageName()));
        } else {
            setContentView(context.getResources().getIdentifier("zl_dialog_portrait", "layout", context.getPackageName()));
        }

        // 设置透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(context.getResources().getIdentifier("zl_sdk_transparent", "color", context.getPackageName()))));

        initViews();
        initEvents();
    }

    private void initEvents() {
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Both ids are kept in fields because onClick tells the two buttons apart by comparing
        // v.getId() with them.
        cancelBtnIdentifier = context.getResources().getIdentifier("zl_dialog_cancel_btn", "id", context.getPackageName());
        confirmBtnIdentifier = context.getResources().getIdentifier("zl_dialog_confirm_btn", "id", context.getPackageName());

        mCancelBtn = (TextView) findViewById(cancelBtnIdentifier);
        mConfirmBtn = (TextView) findViewById(confirmBtnIdentifier);

        // Only when the subject name is Dreamcube does the confirm button get a different selector
        // drawable; every other subject keeps the background defined in the layout.
        if(ParameterProcessor.getSubjectName() == ParameterProcessor.SubjectName.Dreamcube) {
            mConfirmBtn.setBackgroundResource(context.getResources().getIdentifier("zl_sdk_switch_fennolor_account_btn_dreamcube_selector", "drawable", context.getPackageName()));
        }

        mContent = (TextView) findViewById(context.getResources().getIdentifier("zl_dialog_content", "id", context.getPackageName()));
        // Each text is applied only when its setter stored a non-null value; otherwise the text
        // written in the layout stays.
        if(dialogContent != null){
            mContent.setText(dialogContent);
        }
        mTitle = (TextView) findViewById(context.getResources().getIdentifier("zl_dialog_title", "id", context.getPackageName()));
        if(mTitleContent != null) {
            mTitle.setText(mTitleContent);
        }
        if(mConfirmBtnText != null){
        	mConfirmBtn.setText(mConfirmBtnText);
        }
        if(mCancelBtnText != null){
        	mCancelBtn.setText(mCancelBtnText);
        }
    }

    /**
     * 点击确定的回调
     */
    public interface OnYesClickListener {
        void onYesClick();
    }

    /**
     * 设置确定按钮的回调
     */
    public void setOnYesClickListener(OnYesClickListener onYesClickListener) {
        // A null argument is ignored and any earlier value is kept; every setter in this class
        // follows the same rule, so none of them can clear a value.
        if(onYesClickListener != null){
            this.onYesClickListener = onYesClickListener;
        }
    }

    /**
     * 点击取消的回调
     */
    public interface OnNoClickListener {
        void onNoClick();
    }

    /**
     * 设置取消按钮的回调
     */
    public void setOnNoClickListener(OnNoClickListener onNoClickListener) {
        if(onNoClickListener != null){
            this.onNoClickListener = onNoClickListener;
        }
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        if (content != null) {
            dialogContent = content;
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String mTitle) {
        if (mTitle != null) {
            mTitleContent = mTitle;
        }
    }

    /**
     * 设置确认的文本内容
     */
    public void setConfirmBtnText(String mConfirmBtnText) {
        if (mConfirmBtnText != null) {
            this.mConfirmBtnText = mConfirmBtnText;
        }
    }
    
    /**
     * 设置取消的文本内容
     */
    public void setCancelBtnText(String mCancelBtnText) {
        if (mCancelBtnText != null) {
            this.mCancelBtnText = mCancelBtnText;
        }
    }

    /**
     * Ids are compared against those resolved in initViews. The dialog is dismissed before the
     * listener runs, so the callback can open another dialog or screen without this one still
     * showing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == cancelBtnIdentifier) {
            dismiss();
            onNoClickListener.onNoClick();
        } else if (id == confirmBtnIdentifier) {
            dismiss();
            onYesClickListener.onYesClick();
        }
    }
}
