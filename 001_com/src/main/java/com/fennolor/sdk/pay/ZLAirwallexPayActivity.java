/*
 * Full-screen activity that shows an Airwallex payment page in a WebView. It loads the address
 * passed in the launching intent's "url" extra, hands outbound intents from the page to
 * startActivity on the UI thread, and provides close and refresh buttons. Leaving through the
 * close button or the back key reports PAY_PAGE_CLOSE to FennoLorSDK.mPayListener with empty order
 * and bill ids; this activity reports no payment result itself.
 */
package com.fennolor.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.util.HashMap;

public class ZLAirwallexPayActivity extends Activity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        if(decorView!=null){
            // Hides the status and navigation bars in immersive mode so the payment page fills the
            // screen.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        // 解决关于刘海屏的适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On API 28 and above, the content may extend into the short-edge display cutout area.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // The layout and views are looked up by name in the host app's package at runtime, so the
        // resource names must match exactly.
        setContentView(getResources().getIdentifier("zl_airwallex_pay_layout", "layout", getPackageName()));

        initWebView();
        initListener();
    }

    private void initWebView() {
        mWebView = findViewById(getResources().getIdentifier("pay_webview", "id", getPackageName()));
        // Intents the page wants to open elsewhere are started on the UI thread, because apply may
        // be called from another thread.
        EnjoyPayViewConfiguration.init(mWebView, true,new EnjoyPayViewConfiguration.EnjoyOutJumpHandler(){

            @Override
            public void apply(final Intent intent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                });
            }
        });

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires a "url" extra; if the intent has no extras, getExtras returns null and this
        // line throws.
        String url = bundle.getString("url");

        mWebView.loadUrl(url);
    }

    private void initListener() {
        ImageView closeBtn = findViewById(getResources().getIdentifier("pay_close", "id", getPackageName()));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The WebView is stopped and destroyed before finish, so the page stops loading
                // before the activity goes away.
                if (mWebView != null) {
                    mWebView.stopLoading();
                    mWebView.getSettings().setJavaScriptEnabled(false);
                    mWebView.clearHistory();
                    mWebView.clearView();
                    mWebView.removeAllViews();
                    mWebView.destroy();
                }

                finish();
                callbackActivityFinish();
            }
        });

        //刷新按钮
        ImageView refreshBtn = findViewById(getResources().getIdentifier("pay_refresh", "id", getPackageName()));
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
    }

    private void callbackActivityFinish() {
        // All values are empty because this activity does not know which order was open; listeners
        // must treat the event as a page close only.
        HashMap<String, String> retPayMap = new HashMap<>();
        retPayMap.put("orderId", "");
        retPayMap.put("billId", "");
        retPayMap.put("payType", ZLPayCallbackListener.PayTypeEnum.AIRWALLEX.getValue());
        retPayMap.put("errorCode", "");

        if (FennoLorSDK.mPayListener != null) {
            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_PAGE_CLOSE, retPayMap);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back press reports the same close event as the close button, after the activity has
        // finished through super.
        callbackActivityFinish();
    }
}
