/*
 * Shows the SDK's agreement page in a full-screen WebView, loaded without cache from the URL that
 * HttpConstant supplies. onCreate picks the layout by name plus the SDK's layout postfix. It wires
 * the return and close buttons to finish the activity through FennoLorSDK, and attaches a page
 * client, a chrome client and a JavaScript bridge named "agreement". The page client shows a
 * loading dialog when each page starts and hides it when the page finishes, on an SSL error, or
 * after a 15 second timer. The chrome client turns page alert and confirm calls into native
 * dialogs, and onDestroy calls FennoLorSDK.dismiss.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fennolor.log.ZLLog;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.util.ViewUtil;

import java.net.URLDecoder;

public class ZLAgreementWebActivity extends Activity {

    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.setFullScreen(this);
        // A result of zero or less means no layout was found by that name, so the activity
        // finishes at once without setting any content.
        int resource = FennoLorSDK
                .getResourceId("sdk_agreement_webview" + FennoLorSDK.getLayoutPostfix(), "layout");
        if (resource <= 0) {
            finish();
        } else {
            super.setContentView(resource);
            // Registering with the SDK lets FennoLorSDK.finishActivity and clearActivitys close
            // this screen later.
            FennoLorSDK.addActivity(this);
            // 添加按钮
            Button button = (Button) findViewById(FennoLorSDK.getResourceId("button_return"));
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FennoLorSDK.finishActivity(ZLAgreementWebActivity.class);
                }
            });

            // The close button behaves exactly like the return button: both finish this activity
            // by class through the SDK.
            button = (Button) findViewById(FennoLorSDK.getResourceId("button_close"));
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FennoLorSDK.finishActivity(ZLAgreementWebActivity.class);
                }
            });

            mWebview = ((WebView) findViewById(FennoLorSDK
                    .getResourceId("webview_sdk_agreement")));
            // No-cache mode together with clearCache(true) makes the agreement page be requested
            // fresh each time rather than served from an earlier cached copy.
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebview.clearCache(true);
            mWebview.setWebViewClient(new MyWebViewClient());
            mWebview.setWebChromeClient(new MyWebChromeClient());
            // JavaScript must be enabled for the page to reach the "agreement" bridge, for example
            // by calling agreement.close().
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.addJavascriptInterface(new ObjectForJS(), "agreement");
            mWebview.loadUrl(HttpConstant.getAgreementUrl(), null);

            ZLLog.getInstance().d("ZLAgreementWebActivity start");
            ZLLog.getInstance().d("20000011", "");

        }

    }

    /**
     * 按返回键时直接关闭当前Activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and not passed to super, so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FennoLorSDK.finishActivity(this);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FennoLorSDK.dismiss();
    }

    // 隐藏进度条
    private void dismissProgressDialog() {
        FennoLorSDK.closeDialog();
    }

    private void showProgressDialog() {
        // The loading dialog reuses the SDK message "info_msg_paying"; it is shown from
        // onPageStarted.
        FennoLorSDK.showDialogLoading(ZLAgreementWebActivity.this, FennoLorSDK.getResourceMsg("info_msg_paying"));

    }

    /**
     * loadingflag records whether the current load is unfinished. onPageStarted sets it to true,
     * while onPageFinished and onReceivedSslError set it to false, and the timeout only acts while
     * it is still true.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressDialog();
            // Clearing the flag makes any pending timeout do nothing when it fires.
            loadingflag = false;
        }

        /**
         * These are replaced on every page start; the runnable reads these fields rather than its
         * own copies, so a firing timer sees the latest handler and runnable.
         */
        private Handler mHander;
        private Runnable mTimer;
        private boolean loadingflag = true;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ZLLog.getInstance().d("ZLAgreementWebActivity" + url);
            showProgressDialog();
            loadingflag = true;
            mHander = new Handler();
            // 加载超时后关闭加载框
            mTimer = new Runnable() {

                @Override
                public void run() {
                    // Example: if a page starts at 0 s and finishes at 3 s, the flag is false at
                    // 15 s and nothing happens. If it is still loading at 15 s, the timer drops
                    // its callbacks, clears both fields and closes the dialog.
                    if (loadingflag) {
                        if (mHander != null) {
                            mHander.removeCallbacks(mTimer);
                            mHander = null;
                        }
                        if (mTimer != null) {
                            mTimer = null;
                        }
                        FennoLorSDK.closeDialog();
                    }

                }
            };
            // 15 * 1000 = 15000 milliseconds.
            mHander.postDelayed(mTimer, 15 * 1000);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {

            loadingflag = false;

            // Cancelling refuses the certificate, so the page load stops instead of proceeding.
            handler.cancel();

            // Whatever status the error dialog reports, its callback finishes this activity.
            FennoLorSDK.showDialogError(ZLAgreementWebActivity.this,
                    FennoLorSDK.getResourceString("error_ssl_certificate"),
                    "", new ZLCallbackListener() {
                        @Override
                        public void onResponse(ZLSDKStatusCode statusCode,
                                               String message) {
                            FennoLorSDK.finishActivity(ZLAgreementWebActivity.this);
                        }
                    });

        }

        /**
         * This returns true only for URLs containing "order/ret.do". It URL-decodes the URL, takes
         * the text after the first "?", splits it on "&" and parses the value of the first part
         * containing "code=". For example, "…/order/ret.do?x=1&code=200" gives parts "x=1" and
         * "code=200", and 200 is parsed. Without a "?", indexOf gives -1 and the whole URL is
         * used.
         */
        public boolean urlIntercept(WebView view, String url) {
            boolean urlIntercept = false;
            if (url.contains("order/ret.do")) {
                urlIntercept = true;
                try {
                    url = URLDecoder.decode(url);
                    String useString = url.substring(url.indexOf("?") + 1);
                    String[] contents = useString.split("\\&");
                    if (contents != null && contents.length > 0) {
                        for (String string : contents) {
                            if (string.contains("code=")) {
                                // A non-numeric value throws NumberFormatException, which the
                                // catch below logs.
                                Integer.parseInt(string.substring(string.indexOf("=") + 1));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "", e);
                }

                // Loading is stopped for every matching URL, even when parsing failed.
                view.stopLoading();
            }
            return urlIntercept;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        /**
         * The result is confirmed right after show(), so the page's alert() returns without
         * waiting for the user to tap the button; returning true marks the alert as handled.
         */
        public boolean onJsAlert(WebView view, String url, String message,
                                 final android.webkit.JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    ZLAgreementWebActivity.this);
            builder.setMessage(message).setPositiveButton(
                    FennoLorSDK.getResourceString("plugin_tip_sure"), null);
            AlertDialog dialog = builder.create();
            dialog.show();

            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final android.webkit.JsResult result) {
            // The page's confirm() gets true when the positive button calls result.confirm() and
            // false when the negative button calls result.cancel().
            new AlertDialog.Builder(ZLAgreementWebActivity.this).setMessage(message)
                    .setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(FennoLorSDK.getResourceString("plugin_tip_cancel"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.cancel();
                                }
                            }).create().show();
            return true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Exposed to page scripts as "agreement". close() clears every activity the SDK tracks, not
     * only this one.
     */
    private class ObjectForJS {
        @JavascriptInterface
        public void close() {
            ZLLog.getInstance().d("ZLPayWebActivity    close web pay!");
            FennoLorSDK.clearActivitys();
        }
    }
}
