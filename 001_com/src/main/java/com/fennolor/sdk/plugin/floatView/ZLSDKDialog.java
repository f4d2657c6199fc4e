/*
 * Shows a confirm/cancel dialog whose content text can scroll. Layouts, ids and drawables are
 * looked up by name in the host package. setContent and the two listener setters only store
 * values. onCreate chooses the landscape or portrait layout, initViews binds the stored text, and
 * initEvents routes both buttons to onClick. The content is copied once during onCreate, so it has
 * to be set before the dialog is first shown.
 */
package com.fennolor.sdk.plugin.floatView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennolor.sdk.plugin.ParameterProcessor;
import com.fennolor.sdk.plugin.FennoLorSDK;

/**
 * SDK的自定义弹窗
 * 包含：
 *      1.确认按钮  2.取消按钮  3.可滚动文本内容展示框
 * */
public class ZLSDKDialog extends Dialog implements View.OnClickListener {

    private OnYesClickListener onYesClickListener;
    private OnNoClickListener onNoClickListener;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    private TextView mContent;
    private String dialogContent;
    private int cancelBtnIdentifier;
    private int confirmBtnIdentifier;
    private Context context;

    public ZLSDKDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        context = this.getContext();
        if (FennoLorSDK.isScreenLandscape()) {
            setContentView(context.getResources().getIdentifier("zl_sdk_dialog_landscape", "layout", context.getPackageName()));
        } else {
            setContentView(context.getResources().getIdentifier("zl_sdk_dialog_portrait", "layout", context.getPackageName()));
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
        // These ids are stored in fields because onClick identifies the clicked button by
        // comparing v.getId() against them.
        cancelBtnIdentifier = context.getResources().getIdentifier("zl_sdk_dialog_cancel_btn", "id", context.getPackageName());
        confirmBtnIdentifier = context.getResources().getIdentifier("zl_sdk_dialog_confirm_btn", "id", context.getPackageName());

        mCancelBtn = (TextView) findViewById(cancelBtnIdentifier);
        mConfirmBtn = (TextView) findViewById(confirmBtnIdentifier);

        // For the Dreamcube subject only, the confirm button gets a different selector drawable;
        // other subjects keep the layout's background.
        if(ParameterProcessor.getSubjectName() == ParameterProcessor.SubjectName.Dreamcube) {
            mConfirmBtn.setBackgroundResource(context.getResources().getIdentifier("zl_sdk_switch_fennolor_account_btn_dreamcube_selector", "drawable", context.getPackageName()));
        }

        mContent = (TextView) findViewById(context.getResources().getIdentifier("zl_sdk_dialog_content", "id", context.getPackageName()));
        // A ScrollingMovementMethod lets text longer than the TextView's visible area scroll
        // inside it instead of being cut off.
        mContent.setMovementMethod(new ScrollingMovementMethod());
        if(dialogContent != null){
            mContent.setText(dialogContent);
        }
    }

    /**
     * Null listeners and null content are ignored by these setters, so a value set earlier stays
     * in place.
     */
    public void setOnYesClickListener(OnYesClickListener onYesClickListener) {
        if(onYesClickListener != null){
            this.onYesClickListener = onYesClickListener;
        }
    }

    public void setOnNoClickListener(OnNoClickListener onNoClickListener) {
        if(onNoClickListener != null){
            this.onNoClickListener = onNoClickListener;
        }
    }

    public void setContent(String content) {
        if (content != null) {
            dialogContent = content;
        }
    }

    /**
     * Neither branch calls dismiss, so the dialog stays open until the listener or other code
     * closes it.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == cancelBtnIdentifier) {
            onNoClickListener.onNoClick();
        } else if (id == confirmBtnIdentifier) {
            onYesClickListener.onYesClick();
        }
    }

    /**
     * 确定按钮的回调接口
     */
    public interface OnYesClickListener {
        void onYesClick();
    }

    /**
     * 取消按钮的回调接口
     */
    public interface OnNoClickListener {
        void onNoClick();
    }
}
