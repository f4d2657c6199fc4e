/*
 * Shows the same kind of payment page, but the WebView gets only the out-jump handler, so the
 * close icon is the only path that reports to FennoLorSDK.mPayListener, sending PAY_PAGE_CLOSE. A
 * switch icon, shown when EnjoyPayForLongZu.showSwitchGoogleButton is set, can be dragged
 * vertically. A short press on it opens a confirmation dialog. Agreeing sets
 * EnjoyPayForLongZu.isSwitchedToGooglePay and finishes without sending any report. The activity is
 * the icon's touch listener, and its float fields carry drag state between events.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.plugin.floatView.ZLDialog;
import com.fennolor.sdk.util.DisplayUtil;

import java.util.HashMap;

/**
 * 用于承载enjoy支付页的activity
 */
public class ZLEnjoyPayForLongZuActivity extends Activity implements View.OnTouchListener {
    private WebView mWebView;
    /**
     * onTouch compares the touched view with this field.
     */
    ImageView imageViewGoogleSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("zl_enjoy_pay_for_longzu_layout", "layout", getPackageName()));


        //初始化切换google支付按钮
        imageViewGoogleSwitch = findViewById(getResources().getIdentifier("enjoy_pay_switch_google", "id", getPackageName()));
        // Visibility is only ever raised here; when the flag is false, the icon keeps the
        // visibility set in the layout.
        if(EnjoyPayForLongZu.showSwitchGoogleButton){
            imageViewGoogleSwitch.setVisibility(View.VISIBLE);
        }
        // onTouch consumes every event, so the click listener runs only through performClick on
        // ACTION_UP.
        imageViewGoogleSwitch.setOnTouchListener(this);
        imageViewGoogleSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmSwitchGooglePayDialog();
            }
        });


        initWebView();
        initListener();
    }


    /**
     * 初始化webView
     */
    private void initWebView(){
        mWebView = findViewById(getResources().getIdentifier("enjoy_pay_webview", "id", getPackageName()));
        // This overload takes no PayCallBack, so nothing in this activity handles a result or
        // close signal from the page.
        EnjoyPayViewConfiguration.init(mWebView, true, new EnjoyPayViewConfiguration.EnjoyOutJumpHandler() {
            @Override
            public void apply(final Intent intent) {
                // runOnUiThread runs the start at once on the UI thread and posts it otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                });
            }
        });

        //初始化url
        Bundle extras = getIntent().getExtras();
        // The page address comes from the launching intent's "url" extra.
        String url = extras.getString("url");
        mWebView.loadUrl(url);

    }

    /**
     * 初始化监听器
     */
    private void initListener(){
        ImageView imageViewClose = findViewById(getResources().getIdentifier("enjoy_pay_close", "id", getPackageName()));
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWebView != null){
                    // Same teardown order: stop loading, disable scripts, clear, then destroy.
                    mWebView.stopLoading();
                    mWebView.getSettings().setJavaScriptEnabled(false);
                    mWebView.clearHistory();
                    mWebView.clearView();
                    mWebView.removeAllViews();
                    mWebView.destroy();
                }
                //结束本页面,返回支付逻辑
                ZLEnjoyPayForLongZuActivity.this.finish();
                // finish only schedules destruction, so the close report still goes out
                // afterwards.
                callbackActivityFinish();
            }
        });

        ImageView imageViewRefresh = findViewById(getResources().getIdentifier("enjoy_pay_refresh", "id", getPackageName()));
        imageViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWebView != null){
                    mWebView.reload();
                }
            }
        });
    }

    /**
     * 本activity结束后给与回调
     */
    private void callbackActivityFinish(){
        // Close report with empty order fields and errorCode and the ENJOY payType; only the close
        // icon calls it.
        HashMap<String, String> payParams = new HashMap<String, String>();
        payParams.put("orderId", "");
        payParams.put("billId", "");
        payParams.put("payType", ZLPayCallbackListener.PayTypeEnum.ENJOY.getValue());
        payParams.put("errorCode", "");

        if(FennoLorSDK.mPayListener != null){
            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_PAGE_CLOSE, payParams);
        }
    }


    private void showConfirmSwitchGooglePayDialog(){
        final ZLDialog dialog = new ZLDialog(this);
        dialog.setContent(getResources().getString(getResources().getIdentifier("switch_enjoy_to_google_pay", "string", getPackageName())));
        dialog.setOnYesClickListener(new ZLDialog.OnYesClickListener() {
            @Override
            public void onYesClick() {
                // The flag is set before finishing; unlike the close icon, this path calls no
                // listener.
                EnjoyPayForLongZu.isSwitchedToGooglePay = true;
                dialog.dismiss();
                ZLEnjoyPayForLongZuActivity.this.finish();
            }
        });
        dialog.setOnNoClickListener(new ZLDialog.OnNoClickListener() {
            @Override
            public void onNoClick() {
                // Declining only closes the dialog and leaves the payment page open.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * lastY holds the previous event's raw Y for incremental moves; downY and upY hold the press
     * and release positions.
     */
    float lastY;
    float downY;
    float upY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v == imageViewGoogleSwitch){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the icon moves under the finger, and
                    // view-relative Y would shift with it.
                    lastY = event.getRawY();
                    downY = lastY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float y = event.getRawY();
                    float dy = y - lastY;
                    lastY = y;
                    // The icon is clamped between 0 and the screen height minus its own height.
                    // For example, with a 1920 screen and a 120 icon, maxY is 1800, so a move to
                    // 1850 stops at 1800.
                    int maxY = DisplayUtil.getScreenHeight(this) - imageViewGoogleSwitch.getHeight();
                    float toy = imageViewGoogleSwitch.getY() + dy;
                    if(toy < 0){
                        toy = 0;
                    }
                    if(toy > maxY){
                        toy = maxY;
                    }
                    imageViewGoogleSwitch.setY(toy);
                    break;
                case MotionEvent.ACTION_UP:
                    upY = event.getRawY();
                    // 抬起时位移很小视为点击
                    if(Math.abs(upY - downY) < 10){
                        imageViewGoogleSwitch.performClick();
                    }

                    break;
            }
            // Returning true consumes every event on the icon; events on other views are left
            // unhandled.
            return true;
        }else{
            return false;
        }
    }
}
