/*
 * Hosts a payment web page in a full-screen WebView and loads the URL passed in the launching
 * intent's "url" extra. EnjoyPayViewConfiguration.init connects the page to two handlers. One
 * starts the intents the page asks to open. The other turns the page's JSON result into a
 * ZLSDKStatusCode and a parameter map for the static FennoLorSDK.mPayListener. The close icon, the
 * back key and the page's close signal each report PAY_PAGE_CLOSE to that same listener with empty
 * order fields.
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

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于承载enjoy支付页的activity
 */
public class ZLEnjoyPayActivity extends Activity {
    /**
     * Assigned in initWebView, which must run after setContentView; the button listeners check it
     * for null before using it.
     */
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /****全屏操作start******/
        final View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // These flags hide the status and navigation bars and lay the content out beneath
            // them; with IMMERSIVE, an edge swipe brings the bars back and clears the flags.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        /****全屏操作 end******/

        //此段代码针对刘海屏做的全屏处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On API 28 and above, SHORT_EDGES lets the window extend into the display cutout, so
            // the full-screen page is not pushed below a notch.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }


        // The layout is looked up by name at runtime; getIdentifier returns 0 for an unknown name,
        // and setContentView would then throw.
        setContentView(getResources().getIdentifier("zl_enjoy_pay_layout", "layout", getPackageName()));

        // Both calls look up views by id, so they must follow setContentView.
        initWebView();
        initListener();
    }





    /**
     * 初始化webView
     */
    private void initWebView(){
        mWebView = findViewById(getResources().getIdentifier("enjoy_pay_webview", "id", getPackageName()));
        EnjoyPayViewConfiguration.init(mWebView, true, new EnjoyPayViewConfiguration.EnjoyOutJumpHandler() {
            @Override
            public void apply(final Intent intent) {
                // runOnUiThread runs the start immediately when already on the UI thread and posts
                // it otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                });
            }
        }, new EnjoyPayViewConfiguration.PayCallBack() {
            @Override
            public void onCallBack(String jsonData) {
                // With no listener registered, the page's result is dropped.
                if(FennoLorSDK.mPayListener != null){
                    HashMap<String, String> payParams = new HashMap<String,String>();
                    payParams.put("payType", "server");
                    payParams.put("resJson", jsonData == null ? "" : jsonData);

                    ZLSDKStatusCode payStatusCode;
                    try {
                        // An empty string makes JSONObject throw, so null or empty data lands in
                        // the catch as PAY_FAIL. getString also throws if any of the three keys is
                        // missing, so a result without billId fails even when retcode is "0".
                        // Example: {"retcode":"0","orderNumber":"A1","billId":"B2"} gives
                        // PAY_CONSUME_SUCCESS with orderId A1 and billId B2.
                        JSONObject jsonObject = new JSONObject(jsonData == null ? "" : jsonData);
                        String retCode = jsonObject.getString("retcode");
                        String orderId = jsonObject.getString("orderNumber");
                        String billId = jsonObject.getString("billId");

                        // Only the exact string "0" counts as success; "1" or any other value is
                        // PAY_FAIL.
                        if("0".equals(retCode)){
                            payStatusCode = ZLSDKStatusCode.PAY_CONSUME_SUCCESS;
                            ZLLog.getInstance().i("30000014", jsonData);
                        }else{
                            payStatusCode = ZLSDKStatusCode.PAY_FAIL;
                            ZLLog.getInstance().w("30000011", jsonData);
                        }

                        payParams.put("orderId", orderId);
                        payParams.put("billId", billId);

                    } catch (JSONException e) {
                        payStatusCode = ZLSDKStatusCode.PAY_FAIL;
                        ZLLog.getInstance().w("30000011", e.getMessage() + " | jsonData: "+ (jsonData == null ? "" : jsonData));
                    }


                    // orderId and billId are in the map only when parsing succeeded; payType here
                    // is "server", not the ENJOY value used by the close report.
                    FennoLorSDK.mPayListener.onResponse(payStatusCode, payParams);
                }
            }

            @Override
            public void onClose() {
                // This reports the close but does not finish the activity.
                callbackActivityFinish();
            }
        });

        //初始化url
        Bundle extras = getIntent().getExtras();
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
                    // Stop loading and disable JavaScript first so no script runs during teardown;
                    // after destroy the WebView must not be used again.
                    mWebView.stopLoading();
                    mWebView.getSettings().setJavaScriptEnabled(false);
                    mWebView.clearHistory();
                    mWebView.clearView();
                    mWebView.removeAllViews();
                    mWebView.destroy();
                }
                //结束本页面,返回支付逻辑
                ZLEnjoyPayActivity.this.finish();
                // finish only schedules destruction, so the close report is still sent.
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
        // Close report: order fields and errorCode are empty, and payType comes from the ENJOY
        // enum.
        HashMap<String, String> payParams = new HashMap<String, String>();
        payParams.put("orderId", "");
        payParams.put("billId", "");
        payParams.put("payType", ZLPayCallbackListener.PayTypeEnum.ENJOY.getValue());
        payParams.put("errorCode", "");

        if(FennoLorSDK.mPayListener != null){
            FennoLorSDK.mPayListener.onResponse(ZLSDKStatusCode.PAY_PAGE_CLOSE, payParams);
        }
    }

    @Override
    public void onBackPressed() {
        // By default super finishes the activity, so back leaves the page even when the WebView
        // has history, and then the close report is sent.
        super.onBackPressed();
        callbackActivityFinish();
    }
}
